package zalritia.dm.workspace.struct;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Logger;

/**
 * This is a generic struct for sending commands from API to IWB Device Management
 * 
 */
public class CommandStruct {
	private static final Logger logger = Logger.getLogger(CommandStruct.class.getName());
	//0-3 is DeviceID
	private int deviceId;
	//4-7 is a value
	private int value;
	
	protected CommandStruct(int deviceId, int value) {
		this.deviceId = deviceId;
		this.value = value;
	}

	/**
	 * Encodes 8 bytes little-endian, deviceId then value. For example, deviceId 3 with value 1
	 * gives 03 00 00 00 01 00 00 00.
	 */
	public byte[] toByteArray() {
		byte[] bytes = null;
		try {
			ByteBuffer bb = ByteBuffer.allocate(8);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			bb.putInt(deviceId);
			bb.putInt(value);
			bytes = bb.array();
		} catch (Exception e) {
			logger.severe(e.toString());
		}
		return bytes;

	}

	/**
	 * Reads bytes 0-3 as a little-endian int. A null or shorter array is logged and yields -1.
	 */
	public static int getDeviceId(byte[] bytes) {
		int id = -1;
		try {
			ByteBuffer bb = ByteBuffer.allocate(4);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			byte[] iBytes = bb.array();
			iBytes[0] = bytes[0];
			iBytes[1] = bytes[1];
			iBytes[2] = bytes[2];
			iBytes[3] = bytes[3];
			id = bb.getInt();
		} catch (Exception e) {
			logger.severe(e.toString());
		}
		return id;
	}

	/**
	 * Works like getDeviceId but over bytes 4-7, so the array needs at least 8 bytes.
	 */
	public static int getValue(byte[] bytes) {
		int value = -1;
		try {
			ByteBuffer bb = ByteBuffer.allocate(4);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			byte[] iBytes = bb.array();
			iBytes[0] = bytes[4];
			iBytes[1] = bytes[5];
			iBytes[2] = bytes[6];
			iBytes[3] = bytes[7];
			value = bb.getInt();
		} catch (Exception e) {
			logger.severe(e.toString());
		}
		return value;
	}
	
	
	/**
	 * Retrieve the device id from an API request message, or -1 if the message is too short.
	 */
	public static int getDeviceIDFromAPIRequestMessage(byte[] bytes ) {
		// Only the single byte at index 4 is read, and it is sign-extended, so 0x80-0xFF come back
		// as -128 to -1.
		if (bytes != null && bytes.length > 4) {
			return bytes[4];
		}
		return -1;
	}
}
