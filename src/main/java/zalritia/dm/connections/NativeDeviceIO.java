package zalritia.dm.connections;

import zalritia.dm.types.DeviceType;

import java.util.logging.Logger;

import org.simpleframework.xml.Element;

/**
 * Direct interface to native code that handles device I/O.
 * 
 */

public abstract class NativeDeviceIO implements IDeviceIO {

	/**
	 * Reference to native library instance.
	 */
	protected long nativeInstanceHandle;

	protected static final Logger logger = Logger
					.getLogger(NativeDeviceIO.class.getName());

	/**
	 * Requests current raw USB state from native code.
	 * 
	 * @param nativeInstanceHandle
	 * @return raw state data.
	 */
	protected native byte[] readNativeUsbState(long nativeInstanceHandle);

	/** No-argument constructor required. */
	protected NativeDeviceIO() {
	}

	public NativeDeviceIO(long nativeInstanceHandle) {

		this.nativeInstanceHandle = nativeInstanceHandle;

	}

	public void write(int b) {

	}

	public void write(byte[] b) {
	}

	/**
	 * Gets next message from the device, or null if none is available.
	 */
	public abstract DeviceMessage getMessage();

	/**
	 * Sends byte array to device.
	 */
	public abstract void sendMessage( byte[] message);

	/*
	 * (non-Javadoc)
	 * @see
	 * zalritia.dm.connections.IDeviceIO#beep()
	 */
	public void beep() {
	}

	/**
	 * Type of product
	 */
	@Element( required = false)
	private DeviceType deviceType;

	/**
	 * Setter for Type of product
	 */
	public void setDeviceType( DeviceType deviceType) {
		this.deviceType = deviceType;
	}
	
	/**
	 * Getter for Type of product
	 */
	public DeviceType getDeviceType() {
		// A missing type reads as UNKNOWN here, while getProductName returns null for the same
		// state.
		if ( deviceType == null)
			return DeviceType.UNKNOWN;
		return deviceType;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * zalritia.dm.connections.IDeviceIO#getProductName()
	 */
	public String getProductName() {
		if ( deviceType != null)
			return deviceType.getDisplayName();
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * zalritia.dm.connections.IDeviceIO#getDeviceSizeDisplayString()
	 */
	public String getDeviceSizeDisplayString() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * zalritia.dm.connections.IDeviceIO#getManufacturer()
	 */
	public String getManufacturer() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * zalritia.dm.connections.IDeviceIO#getAddress()
	 */
	public String getAddress() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * zalritia.dm.connections.IDeviceIO#getBatteryLevel()
	 */
	public int getBatteryLevel() {
		// Always -1; no battery level is ever reported.
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * zalritia.dm.connections.IDeviceIO#getFirmWareVersion()
	 */
	public String getFirmWareVersion() {
		return null;
	}

	/**
	 * 
	 * @param b
	 *            Byte array of length 4.
	 * @return Return integer, assuming the bytes are in big-endian order.
	 */
	protected static final int byteArrayToInt( byte[] b) {
		// Needs at least 4 bytes. Only b[0] is left signed, so its top bit makes the result
		// negative. For example, {0x00, 0x00, 0x01, 0x02} gives 258.
		int result = (b[0] << 24) + ((b[1] & 0xFF) << 16) + ((b[2] & 0xFF) << 8) + (b[3] & 0xFF);
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * zalritia.dm.connections.IDeviceIO#appendName(java.lang.String)
	 */
	@Override
	public void appendName( String newName) {
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * zalritia.dm.connections.IDeviceIO#setInactivityTime(int)
	 */
	@Override
	public void setInactivityTime( int inactivityTime) {
	}

	@Element( required = false)
	protected boolean locked;

	/*
	 * (non-Javadoc)
	 * @see zalritia.dm.connections.IDeviceIO#isLocked()
	 */
	@Override
	public boolean isLocked() {
		return locked;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * zalritia.dm.connections.IDeviceIO#setLock(boolean)
	 */
	@Override
	public void setLock( boolean locked) {
		this.locked = locked;
		// Pending messages are drained after the lock changes, so input queued under the old state
		// is not delivered.
		flushBuffer();

	}

	/**
	 * Flushes all waiting messages for device 
	 */
	private void flushBuffer() {
		// Always makes exactly BUFFER_COUNT calls, even after getMessage starts returning null.
		// Any messages beyond that count stay queued.
		for ( int i = 0; i< BUFFER_COUNT; i++){
			getMessage();
		}

	}

	private static final int BUFFER_COUNT = 50;

}
