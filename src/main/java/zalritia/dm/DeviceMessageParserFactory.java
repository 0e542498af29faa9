package zalritia.dm;

import zalritia.dm.connections.AptIPanelUsbParser;
import zalritia.dm.connections.DigitizerUsbParser;
import zalritia.dm.connections.IDeviceMessageParser;
import zalritia.dm.connections.LargeFormatUsbParser;
import zalritia.dm.connections.SmallFormatUsbParser;
import zalritia.dm.connections.UclIPanelUsbParser;
import zalritia.dm.types.DeviceType;

import java.util.logging.Logger;

public class DeviceMessageParserFactory {
	/**
	 * Uses DeviceBuilder's logger name, so these warnings appear under that logger.
	 */
	private static final Logger logger = Logger.getLogger(DeviceBuilder.class.getName());

	/**
	 * Present a cleaner factory method to create specific device type message parser
	 * @param deviceType The type of the device
	 * @param resolutionX The horizontal resolution of the device
	 * @return The message parser for the device
	 */
	public static IDeviceMessageParser createUSBDeviceMessageParser(DeviceType deviceType, int resolutionX) {
		IDeviceMessageParser usbDeviceParser;
		try {
			// The type checks come first; the resolution threshold only decides for other types.
			// resolutionX 69000 gives LargeFormat, 68999 gives SmallFormat.
			if(deviceType.isIPanelAPT()) {
				usbDeviceParser = new AptIPanelUsbParser();
			} else if(deviceType.isIPanelUCL()) {
				usbDeviceParser = new UclIPanelUsbParser();
			} else if(deviceType.isDigitizer()) {
				usbDeviceParser = new DigitizerUsbParser();
			} else if(resolutionX >= 69000) {
				usbDeviceParser = new LargeFormatUsbParser();
			} else {
				usbDeviceParser = new SmallFormatUsbParser();
			}
		} catch (Exception e) {
			logger.warning("Cannot create device parser.");
			// A null deviceType throws NullPointerException inside the try and also ends here. The
			// cause is not attached.
			throw new IllegalStateException("Was unable to create IDeviceMessageParser");
		}
		return usbDeviceParser;
	}
}
