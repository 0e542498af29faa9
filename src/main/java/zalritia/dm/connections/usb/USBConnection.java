/*
 * Opens a USB device through native calls and picks the IO object that suits its type. connect
 * creates a native handle and connects it to the URL. It then reads the vendor ID, product ID and
 * xMax value through validateDevice, which maps them to a DeviceType kept in the deviceType field.
 * That type chooses the IO class and then the message parser. disconnect destroys the handle and
 * sets it to zero, so a second call only logs.
 */
package zalritia.dm.connections.usb;

import zalritia.dm.DeviceManager;
import zalritia.dm.DeviceMessageParserFactory;
import zalritia.dm.InterfaceType;
import zalritia.dm.connections.IDeviceConnection;
import zalritia.dm.connections.IDeviceIO;
import zalritia.dm.connections.RFRFCommDeviceIO;
import zalritia.dm.connections.USBDeviceIO;
import zalritia.dm.connections.USBRFCommDeviceIO;
import zalritia.dm.types.ConnectionType;
import zalritia.dm.types.DeviceType;

import java.io.IOException;
import java.util.logging.Logger;

import org.simpleframework.xml.Element;

/**
 * Represents a USB connection to the system
 */
public class USBConnection implements IDeviceConnection {
	private final static Logger logger = Logger.getLogger(DeviceManager.class.getName());
	
	// handle to the native USB instance, 0 when not connected
	private long nativeInstanceHandle;
	
	private String deviceUrl;
	private boolean isConnected = false;
	/**
	 * Overwritten by every validateDevice call and read by getDeviceType and getFriendlyName; it
	 * is null until the first such call.
	 */
	private DeviceType deviceType;
	private int vendorID = -1;
	private int productID = -1;
	@Element(required = false)
	private final ConnectionType CONNECTION_TYPE = ConnectionType.USB;

	protected native long createNativeUsbInstance();
	protected native void destroyNativeUsbInstance(long nativeInstanceHandle);
	protected native boolean connectNativeUsb(long nativeInstanceHandle, String deviceUrl);
	protected native short getNativeUsbVid(long nativeInstanceHandle);
	protected native short getNativeUsbPid(long nativeInstanceHandle);
	public native short getNativeUsbVidDirect(String deviceUrl);
	public native short getNativeUsbPidDirect(String deviceUrl);
	protected native short getNativeUsbxMax(long nativeInstanceHandle);
	protected native String getNativeUsbProductName(long nativeInstanceHandle);
	protected native String getNativeUsbFirmwareVersion(long nativeInstanceHandle);
	
	public USBConnection() {
		
	}
		
	@Override
	public IDeviceIO connect(String deviceUrl) throws IOException {
		IDeviceIO deviceIO = null;
		nativeInstanceHandle = 0;
		// Stored before any native call, so getDeviceUrl reports this URL even when the connect
		// fails.
		this.deviceUrl = deviceUrl;
		boolean connected = false;
	
		nativeInstanceHandle = createNativeUsbInstance();
		// A zero handle means no native instance was made; connect then returns null and leaves
		// isConnected unchanged.
		if (nativeInstanceHandle != 0) {
			// attempt to connect to it
			connected = connectNativeUsb(nativeInstanceHandle, deviceUrl);						
			DeviceType returnDeviceType = this.validateDevice();
			// Dual whiteboards and Mobi devices get the RFComm IO and are marked connected even
			// when connectNativeUsb returned false, because this branch does not test connected.
			if(returnDeviceType.isDualWhiteboard() || returnDeviceType.isMobi() ){
				deviceIO = new USBRFCommDeviceIO(nativeInstanceHandle);
				deviceIO.setDeviceType(returnDeviceType);
				deviceIO.initializeDevice(); // attempt to lock the device
				isConnected = true;
			}
			else if(connected && returnDeviceType.isRFCommHub()){
				deviceIO = new RFRFCommDeviceIO(nativeInstanceHandle);
				deviceIO.setDeviceType(returnDeviceType);
			}
			else if( returnDeviceType != DeviceType.UNKNOWN && !returnDeviceType.isRFCommHub()){
				
				String firmwareVersion = this.getNativeUsbFirmwareVersion(nativeInstanceHandle);
				// USB device connected via native means  
				deviceIO = new USBDeviceIO(nativeInstanceHandle, firmwareVersion);
				deviceIO.setDeviceType(returnDeviceType);
				deviceIO.initializeDevice(); // attempt to lock the device
				isConnected = true;
			}
			else{
				logger.info("No usb device on port: "+deviceUrl);
			}
			if(deviceIO!=null){
				// The parser is built from the type that validateDevice just stored and the
				// maximum X reported by the new IO, so every branch that made an IO gets one.
				deviceIO.setDeviceMessageParser(DeviceMessageParserFactory.createUSBDeviceMessageParser(
					getDeviceType(),
					deviceIO.getMaxX()));
			}

		}

		return deviceIO;
	}
	
	@Override
	public ConnectionType getConnectionType() {
		return CONNECTION_TYPE;
	}
	

	// Disconnects from the device.
	public void disconnect() {
		logger.info("Disconnecting from " + nativeInstanceHandle);
		// A zero handle means never connected or already destroyed, so each native instance is
		// freed at most once.
		if(nativeInstanceHandle != 0){
			destroyNativeUsbInstance(nativeInstanceHandle);
			logger.info("Disconnected from " + nativeInstanceHandle);
			nativeInstanceHandle = 0;
		}
		else{
			logger.info("Already disconnected, so ignoring disconnect");
		}
		isConnected = false;
	}

	public String getDeviceUrl() {
		return this.deviceUrl;
	}

	/**
	 * Maps the IDs and product length to a type without needing a native handle, and still
	 * overwrites deviceType as a side effect.
	 */
	public DeviceType validateDevice(short vendorId, short productId, int productLength) {
		deviceType = DeviceType.getDeviceType(vendorId, productId, productLength);
		return deviceType;		
	}
	
	private DeviceType validateDevice() {
		short vendorId = getNativeUsbVid(nativeInstanceHandle);
		short productId = getNativeUsbPid(nativeInstanceHandle);
		// The short xMax value is widened to int for the lookup.
		int productLength = getNativeUsbxMax(nativeInstanceHandle);
		return validateDevice(vendorId, productId, productLength);
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	@Override
	public boolean isConnected() {
		return isConnected;
	}

	@Override
	public String getFriendlyName() {
		return deviceType.toString();
	}
	
	@Override
	public int getInterfaceTypeID() {
		return InterfaceType.USB.getTypeID();
	}

	public int getVID() {
		return this.vendorID;
	}

	public int getPID() {
		return this.productID;
	}
	
	
	
}
