package zalritia.dm.connections;

/**
 * Parser for the USB reports of digitizer pads, which use the small-format report layout.
 */
public class DigitizerUsbParser extends SmallFormatUsbParser {
}
