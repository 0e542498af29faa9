package zalritia.dm.connections;

import zalritia.dm.types.TabletTransducer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Logger;

/**
 * Implementation of the IDeviceMessage parser interface that parses Large Format
 * messages.
 */
public class LargeFormatUsbParser implements IDeviceMessageParser {

	/* TODO: Figure out error handling (logger) 
	 * TODO: Add more error handling
	 */
    private static final Logger logger = Logger.getLogger(LargeFormatUsbParser.class.getName());

    public LargeFormatUsbParser() {
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.IDeviceMessageParser#parseMessage(byte[])
     */
    public DeviceMessage parseMessage(byte[] message) {
        DeviceMessage deviceMessage = null;
        try {
            ByteBuffer inByteBuffer = ByteBuffer.wrap(message);
            inByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // The first byte selects the packet type: 0x01 is tablet data and 0x02 is softkeys.
            // Any other id returns null.
            byte packetId = inByteBuffer.get();
            switch (packetId) {
                case 0x01: {
                    deviceMessage = this.parseTabletData(message);
                    break;
                }
                case 0x02: {
                    deviceMessage = new DeviceMessage();
                    deviceMessage.setSoftkeys(inByteBuffer.get() & 0xFF);
                    break;
                }
            }
        } catch (Exception e) {
            // Null or short input ends up here: the error is logged and null is returned.
            logger.severe(e.toString());
        }
        return deviceMessage;
    }

    /**
     * Parses tablet data from the byte stream.
     *
     * @param message Byte stream to be parsed.
     */
    private DeviceMessage parseTabletData(byte[] message) {

        // Needs at least 7 bytes. x has 17 bits: byte1 low, byte2 middle and bit 0 of byte3 on
        // top, so 0x10, 0x27, 0x01 give 75536.
        int byte0 = message[0] < 0 ? 255 & message[0] : message[0];
        int byte1 = message[1] < 0 ? 255 & message[1] : message[1];
        int byte2 = message[2] < 0 ? 255 & message[2] : message[2];
        int byte3 = message[3] < 0 ? 255 & message[3] : message[3];
        int byte4 = message[4] < 0 ? 255 & message[4] : message[4];
        int byte5 = message[5] < 0 ? 255 & message[5] : message[5];
        int byte6 = message[6] < 0 ? 255 & message[6] : message[6];

		/*
         * Parse out the X and Y coordinates, buttons, and general state of
		 * proximity and tip contact.
		 */
        int x = ((byte2 << 8) | byte1) | ((byte3 & 0x01) << 16);
        // y has 16 bits, from byte3 bits 1-7, byte4 and bit 0 of byte5: byte3 0x02, byte4 0x01 and
        // byte5 0x00 give 129.
        int y = ((byte4 << 7) | (byte3 >> 1)) | ((byte5 & 0x01) << 15);
        // Buttons take bits 1-4 of byte5 (0 to 15), since bit 0 belongs to y.
        int buttons = (byte5 >> 1) & 0x0F;
        boolean inProximity = (byte5 & 0x40) > 0 ? true : false;

        /*
         * Determine which AptDeviceType of TabletTransducer this is
		 */
        int transducerId = byte6;
        // Pressure and softkeys are not set, so they keep 0 and -1.
        DeviceMessage deviceMessage = new DeviceMessage();

        deviceMessage.setX(x);
        deviceMessage.setY(y);
        deviceMessage.setButtons(buttons);
        deviceMessage.setProximity(inProximity);
        deviceMessage.setTransducer(TabletTransducer.getTabletTransducer(transducerId));

        return deviceMessage;
    }
}
