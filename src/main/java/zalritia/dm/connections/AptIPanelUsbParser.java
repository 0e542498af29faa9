/*
 * Decodes an 8-byte report into a DeviceMessage that is always tagged as the pen-stylus
 * transducer. Coordinates, buttons, proximity and pressure come from fixed byte positions, and
 * pressure is then forced to 511 or 0 based on the button state. The iSkip counter carries over
 * between calls, so each instance keeps state across a stream of reports.
 */
package zalritia.dm.connections;

import zalritia.dm.types.TabletTransducer;

import java.util.logging.Logger;

/**
 * Implementation of the IDeviceMessage parser interface that parses iPanel
 * messages.
 */
public class AptIPanelUsbParser implements IDeviceMessageParser {

    private static final Logger logger = Logger.getLogger(AptIPanelUsbParser.class.getName());
    private int iSkip = 0;

    public DeviceMessage parseMessage(byte[] message) {

        DeviceMessage deviceMessage = new DeviceMessage();

        // Each signed byte is widened to 0..255; for example (byte)0xF0, which is -16, becomes
        // 240. An array shorter than eight bytes throws ArrayIndexOutOfBoundsException.
        int byte0 = message[0] < 0 ? 255 & message[0] : message[0];
        int byte1 = message[1] < 0 ? 255 & message[1] : message[1];
        int byte2 = message[2] < 0 ? 255 & message[2] : message[2];
        int byte3 = message[3] < 0 ? 255 & message[3] : message[3];
        int byte4 = message[4] < 0 ? 255 & message[4] : message[4];
        int byte5 = message[5] < 0 ? 255 & message[5] : message[5];
        int byte6 = message[6] < 0 ? 255 & message[6] : message[6];
        int byte7 = message[7] < 0 ? 255 & message[7] : message[7];

        // X and Y are little-endian 16-bit values; for example byte1=0x34 and byte2=0x12 give
        // x=0x1234.
        int x = (byte2 << 8) | byte1;
        int y = (byte4 << 8) | byte3;
        // For byte5=0x05, buttons is 1 and the pen is in proximity; bit 1 of byte5 is not read.
        int buttons = byte5 >> 2;
        boolean inProximity = (byte5 & 0x01) >= 1;

        int pressure;
        if (buttons == 1)
            pressure = (byte7 << 8) | (byte6 >> 4);
        else
            pressure = 0;

        deviceMessage.setTransducer(TabletTransducer.TABLET_TRANSDUCER_PSTYLUS);
        deviceMessage.setX(x);
        deviceMessage.setY(y);
        deviceMessage.setButtons(buttons);
        deviceMessage.setProximity(inProximity);
        deviceMessage.setPressure(pressure);

        // A pressed tip without reported pressure gets a fixed pressure value
        if (deviceMessage.getButtons() == 1 && deviceMessage.getPressure() == 0) {
            deviceMessage.setPressure(511);
        }

        if (deviceMessage.getButtons() != 1) {
            deviceMessage.setPressure(0);
        }

        // Trace for a report at (2,1): iSkip becomes 2, and the block below immediately drops it
        // to 1. So this report and exactly one following report come out of proximity, and the
        // report after that is normal.
        if (deviceMessage.getX() == 2 && (deviceMessage.getY() == 2 || deviceMessage.getY() == 1)
                ) {
            // Suppress the following iSkip messages after a report at this position
            iSkip = 2;
            deviceMessage.setProximity(false);
        }

        if( iSkip > 0) {
            // Report out of proximity while skipping
            iSkip--;
            deviceMessage.setProximity(false);
        }


        return deviceMessage;
    }
}
