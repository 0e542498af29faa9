package zalritia.dm.connections;

import zalritia.dm.devices.ICalibrateListener;
import zalritia.dm.types.DeviceType;
import zalritia.dm.ui.languages.DmResourceBundle;

import java.awt.Point;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Logger;

import org.simpleframework.xml.Element;

/**
 * Device I/O for an RF device that is connected through a hub.
 *
 *
 */
public class RFCommHubDeviceIO implements IDeviceIO {

	protected static final Logger logger = Logger
					.getLogger(NativeDeviceIO.class.getName());

	/**
	 * Instantiates a new RF device io.
	 */
	@SuppressWarnings("unused")
	private RFCommHubDeviceIO() {
	}

	/**
	 * Instantiates a new RF device io for the rf device associated with
	 * deviceAddress.
	 *
	 * @param messageBuffers
	 *            deviceaddress to mesages map
	 * @param deviceAddress
	 *            the device address of the mobi
	 * @param deviceType
	 *            Device type of the device
	 * @param maxX
	 *            max X of the device
	 * @param maxY
	 *            max Y of the device
	 * @param hubDeviceIO
	 *            device io of the hub through which the device is connected
	 */
	public RFCommHubDeviceIO( HashMap<Integer, DeviceMessage> messageBuffers, int deviceAddress, DeviceType deviceType,
					int maxX, int maxY, RFRFCommDeviceIO hubDeviceIO) {
		// The map is shared with whatever fills it; this object only reads and clears the entry
		// for its own address.
		this.messageBuffers = messageBuffers;
		this.deviceAddress = deviceAddress;
		this.deviceType = deviceType;
		this.maxX = maxX;
		this.maxY = maxY;
		this.hubDeviceIO = hubDeviceIO;
		// Computed once from the constructor values; setMaxX and setMaxY do not update it later.
		setDeviceSizeDisplayString();
		this.isLocked = false;

	}

	/**
	 * Map of device number to message buffer where messages will be kept from
	 * the devices until they are read.
	 */
	private HashMap<Integer, DeviceMessage> messageBuffers;

	
	/**
	 * The device address of the RF device.
	 */
	private int deviceAddress;

	@Element( required = false)
	private DeviceType deviceType;

	private int maxX;

	private int maxY;

	private String deviceSizeDisplayString;

	/**
	 * Device io of the hub that messages are sent through.
	 */
	private RFRFCommDeviceIO hubDeviceIO;	

	private boolean isLocked;

	public void setDeviceMessageParser( IDeviceMessageParser devicePacketParser) {
	}

	public IDeviceMessageParser getDeviceMessageParser() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zalritia.dm.connections.IDeviceIO#beep()
	 */
	public void beep() {
		// Commands go out through the hub. The address is passed big-endian and the hub reverses
		// it into wire order.
		hubDeviceIO.beep(intToByteArray(deviceAddress));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zalritia.dm.connections.IDeviceIO#calibrate(zalritia.dm.devices.ICalibrateListener)
	 */
	public void calibrate( ICalibrateListener listener) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zalritia.dm.connections.IDeviceIO#getAddress()
	 */
	public String getAddress() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zalritia.dm.connections.IDeviceIO#getBatteryLevel()
	 */
	public int getBatteryLevel() {
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zalritia.dm.connections.IDeviceIO#getCalibrationPoints()
	 */
	public List<Point> getCalibrationPoints() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zalritia.dm.connections.IDeviceIO#getDeviceType()
	 */
	public DeviceType getDeviceType() {
		// Returns the constructor value as is, which may be null; setDeviceType does not change
		// it.
		return deviceType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zalritia.dm.connections.IDeviceIO#getFirmWareVersion()
	 */
	public String getFirmWareVersion() {
		try {
			// A device with no config packet seen returns null here. The localised UNKNOWN string
			// is used only when the call throws.
			return hubDeviceIO.getFirmwareForRFDevice(deviceAddress);
		} catch ( Exception e) {
			return DmResourceBundle.getString("UNKNOWN");
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zalritia.dm.connections.IDeviceIO#getFriendlyName()
	 */
	public String getFriendlyName() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zalritia.dm.connections.IDeviceIO#getManufacturer()
	 */
	public String getManufacturer() {
		return "GTCO/Calcomp";
	}

	/**
	 * Sets the max x.
	 *
	 * @param maxX
	 *            the new max x
	 */
	public void setMaxX( int maxX) {
		this.maxX = maxX;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zalritia.dm.connections.IDeviceIO#getMaxX()
	 */
	public int getMaxX() {
		return maxX;
	}

	/**
	 * Sets the max y.
	 *
	 * @param maxY
	 *            the new max y
	 */
	public void setMaxY( int maxY) {
		this.maxY = maxY;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zalritia.dm.connections.IDeviceIO#getMaxY()
	 */
	public int getMaxY() {
		return maxY;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zalritia.dm.connections.IDeviceIO#getMessage()
	 */
	public DeviceMessage getMessage() throws IOException {

		DeviceMessage message = null;
		try {
			if ( messageBuffers != null){
				// The map holds one message per address, so a newer message overwrites an unread
				// one. Reading sets the entry back to null, so each message is returned once; null
				// means nothing new.
				message = messageBuffers.get(deviceAddress);
				messageBuffers.put(deviceAddress, null);
			}
		} catch ( Exception e) {
			// Errors are logged and reported as no message rather than thrown.
			logger.warning("Exception getting RF device message.");
		}
		return message;

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zalritia.dm.connections.IDeviceIO#getProductName()
	 */
	public String getProductName() {
		if ( deviceType != null)
			return deviceType.getDisplayName();
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zalritia.dm.connections.IDeviceIO#getXtransformation()
	 */
	public Double[][][] getXtransformation() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zalritia.dm.connections.IDeviceIO#getYtransformation()
	 */
	public Double[][][] getYtransformation() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zalritia.dm.connections.IDeviceIO#hasInput()
	 */
	public boolean hasInput() {
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zalritia.dm.connections.IDeviceIO#initializeDevice()
	 */
	public void initializeDevice() throws IOException {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zalritia.dm.connections.IDeviceIO#sendMessage(byte[])
	 */
	public void sendMessage( byte[] message) {
		// The hub may hold this in its software buffer instead of sending it at once.
		hubDeviceIO.sendMessage(intToByteArray( this.deviceAddress), message);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zalritia.dm.connections.IDeviceIO#setDeviceType(zalritia.dm.types.DeviceType)
	 */
	public void setDeviceType( DeviceType deviceType) {
	}

	/**
	 * Sets the device size display string.
	 */
	private void setDeviceSizeDisplayString() {
		String cmText = null;
		String inchText = null;
		{
			if ( maxX > 0 && maxY > 0) {
				inchText = (maxX / 1000) + "x" + (maxY / 1000) + "(in)";
				cmText = ((maxX / 1000) * 2.54) + "x" + ((maxY / 1000) * 2.54) + "(cm)";
				setDeviceSizeDisplayString( inchText + ", " + cmText);
			}
		}
	}

	/**
	 * Sets the device size display string.
	 *
	 * @param deviceSizeDisplayString
	 *            the device size display string
	 */
	private void setDeviceSizeDisplayString( String deviceSizeDisplayString) {
		this.deviceSizeDisplayString = deviceSizeDisplayString;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zalritia.dm.connections.IDeviceIO#getDeviceSizeDisplayString()
	 */
	public String getDeviceSizeDisplayString() {
		return deviceSizeDisplayString;
	}

	/**
	 * Converts an int to a 4-byte big-endian array, filling only the bytes the value needs.
	 */
	private byte[] intToByteArray(int intValue)
	{
		int val = intValue;
	    // Same encoding as in RFCommDeviceIO: 0x1234 gives {0, 0, 0x12, 0x34}.
	    int i = (40 - Integer.numberOfLeadingZeros(val < 0 ? ~val : val)) / 8;
	    byte[] res = new byte[4];

	    for (int j = 0; j < i; ++j)
	        res[3 - j] = (byte) (val >>> (j * 8));
	    return res;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see zalritia.dm.connections.IDeviceIO#isLocked()
	 */
	@Override
	public boolean isLocked() {
		return isLocked;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * zalritia.dm.connections.IDeviceIO#setLock(boolean)
	 */
	@Override
	public void setLock( boolean isLocked) {
		this.isLocked = isLocked;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * zalritia.dm.connections.IDeviceIO#appendName(java.lang.String)
	 */
	@Override
	public void appendName( String newName) {
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * zalritia.dm.connections.IDeviceIO#setInactivityTime(int)
	 */
	@Override
	public void setInactivityTime( int inactivityTime) {
	}

}
