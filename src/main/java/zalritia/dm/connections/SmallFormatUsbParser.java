/*
 * Turns a raw device buffer into a DeviceMessage based on its first byte: type 1 gives position,
 * buttons, proximity and transducer, type 2 gives a soft key number, and any other type returns
 * null. An exception while parsing is logged and also returns null.
 */
package zalritia.dm.connections;

import zalritia.dm.types.TabletTransducer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Logger;

public class SmallFormatUsbParser implements IDeviceMessageParser {
	
	private static final Logger logger = Logger
			.getLogger(SmallFormatUsbParser.class.getName());
	
	@Override
	public DeviceMessage parseMessage(byte[] deviceBuffer) {
		DeviceMessage deviceMessage = null;
		try {
			ByteBuffer buffer = ByteBuffer.wrap(deviceBuffer);
			// Only single bytes are read from this buffer, so the byte order set here does not
			// change the values read.
			buffer.order(ByteOrder.LITTLE_ENDIAN);
			byte messageType = buffer.get();
			switch(messageType) {
				// tablet XY data
				case 1:
					deviceMessage = parseTabletData(deviceBuffer);
					break;
				// soft key
				case 2:
					deviceMessage = new DeviceMessage();
					// The byte after the type is masked to 0..255, so a raw 0xFF gives soft key
					// 255 rather than -1.
					deviceMessage.setSoftkeys(buffer.get() & 0xFF);
					break;
				default:
					break;
			}
		} catch (Exception e) {
			// An empty buffer, or a type-1 buffer shorter than 7 bytes, throws on the read; the
			// result stays null.
			logger.severe(e.toString());
		}
		return deviceMessage;
	}

	/**
	 * Reads bytes 0 to 6 of the whole buffer, so b1 is the type byte itself and the fields start
	 * at b2.
	 */
	private DeviceMessage parseTabletData(byte[] deviceBytes) {

		// unsigned values stored in signed bytes
		int o = 0;
		int b1 = (deviceBytes[o + 0] < 0 ? (0xFF & deviceBytes[o + 0])
				: deviceBytes[o + 0]);
		int b2 = (deviceBytes[o + 1] < 0 ? (0xFF & deviceBytes[o + 1])
				: deviceBytes[o + 1]);
		int b3 = (deviceBytes[o + 2] < 0 ? (0xFF & deviceBytes[o + 2])
				: deviceBytes[o + 2]);
		int b4 = (deviceBytes[o + 3] < 0 ? (0xFF & deviceBytes[o + 3])
				: deviceBytes[o + 3]);
		int b5 = (deviceBytes[o + 4] < 0 ? (0xFF & deviceBytes[o + 4])
				: deviceBytes[o + 4]);
		int b6 = (deviceBytes[o + 5] < 0 ? (0xFF & deviceBytes[o + 5])
				: deviceBytes[o + 5]);
		int b7 = (deviceBytes[o + 6] < 0 ? (0xFF & deviceBytes[o + 6])
				: deviceBytes[o + 6]);

		int x, y, buttons, transducer;
		boolean isInProximity;

		// X and Y are unsigned 16-bit low-byte-first pairs: b2=0x34, b3=0x12 gives x=0x1234=4660.
		x = (b3 << 8) | b2;
		y = (b5 << 8) | b4;
		// The low four bits are the buttons and 0x20 is the proximity flag: b6=0x25 gives buttons
		// 5 and in proximity.
		buttons = b6 & 0x0F;
		isInProximity = (b6 & 0x20) > 0;
		transducer = b7;

		DeviceMessage deviceMessage = new DeviceMessage();
		deviceMessage.setX(x);
		deviceMessage.setY(y);
		deviceMessage.setButtons(buttons);
		deviceMessage.setProximity(isInProximity);
		deviceMessage.setTransducer(TabletTransducer.getTabletTransducer(transducer));
		
		return deviceMessage;
	}

	
}
