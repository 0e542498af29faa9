package zalritia.dm.workspace.struct;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Logger;

/**
 * TABLET INIT STRUCT
 * 
 * Defines the data required to set initial parameters for new clients.
 * 
 */
public class InitializeDeviceStruct {
	private static final Logger logger = Logger.getLogger(InitializeDeviceStruct.class.getName());
	private StringBuilder iwdmVersionBuilder = new StringBuilder(32);
	private StringBuilder blueToothServiceNameBuilder = new StringBuilder(32);

	//0-31 the iwb device management version.
	private String iwdmVersion;
	//32-35 Log Level
	private int logLevel;
	//36-39 the active locked/unlocked state of the bt mouse/pen API.
	private int globalLock;
	//40-43 the active master and shared devices of the bt mouse/pen API.
	private int globalMasterDevice;
	//44-75 the bluetooth service name
	private String blueToothServiceName;

	protected InitializeDeviceStruct(final int globalLock, final int globalMasterDevice, final int logLevel,
			final String iwdmVersion, final String blueToothServiceName) {
		this.iwdmVersion = iwdmVersion;
		this.logLevel = logLevel;
		this.globalLock = globalLock;
		this.globalMasterDevice = globalMasterDevice;
		this.blueToothServiceName = blueToothServiceName;
	}

	public byte[] toByteArray() {
		byte[] bytes = null;
		try {
			// The 76 bytes are 32 for the version, three 4-byte ints and 32 for the service name.
			ByteBuffer bb = ByteBuffer.allocate(76);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			// The write order is the byte layout: version, logLevel, globalLock,
			// globalMasterDevice, then service name. This differs from the constructor's argument
			// order.
			bb.put(buildString(iwdmVersionBuilder, iwdmVersion));
			bb.putInt(logLevel);
			bb.putInt(globalLock);
			bb.putInt(globalMasterDevice);
			bb.put(buildString(blueToothServiceNameBuilder, blueToothServiceName));
			bytes = bb.array();
		} catch (Exception e) {
			logger.severe("Can not convert InitializeDeviceStruct toByteArray: " + e.toString());
		}
		return bytes;
	}

	/**
	 * Pads the value with NUL chars up to the builder's capacity, which is read before appending.
	 * A null value becomes an all-NUL field. The builder is emptied first, so each call builds the
	 * field anew.
	 */
	private byte[] buildString(StringBuilder sb, String value) {
		sb.setLength(0);
		int l = sb.capacity();
		if (value == null) {
			value = "";
		}
		sb.append(value);
		// A value longer than 32 chars gives a negative array size, so toByteArray catches the
		// exception and returns null.
		sb.append(new char[l - value.length()]);
		// getBytes uses the platform charset, so the field stays exactly 32 bytes only when every
		// char encodes to one byte.
		return sb.toString().getBytes();
	}
}
