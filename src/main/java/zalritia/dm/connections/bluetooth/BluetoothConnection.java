package zalritia.dm.connections.bluetooth;

import zalritia.dm.BitUtils;
import zalritia.dm.InterfaceType;
import zalritia.dm.connections.DisconnectedDeviceIO;
import zalritia.dm.connections.IDeviceConnection;
import zalritia.dm.connections.IDeviceIO;
import zalritia.dm.connections.StreamDevice;
import zalritia.dm.types.ConnectionType;
import zalritia.dm.types.DeviceType;
import zalritia.dm.validation.CommandValidator;
import zalritia.dm.validation.ConfigurationModeValidation;
import zalritia.dm.validation.ICommandSender;
import zalritia.dm.validation.ProductIdValidation;
import zalritia.dm.validation.Validation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.bluetooth.BluetoothConnectionException;
import javax.microedition.io.StreamConnection;

import org.simpleframework.xml.Element;

/**
 * This class is responsible for bluetooth device connections.
 */
public class BluetoothConnection implements IDeviceConnection
{
	private StreamConnection con;
	private InputStream input;
	private OutputStream output;
	private boolean isConnected = false;
	private DeviceType deviceType = DeviceType.UNKNOWN;
	private String deviceUrl;
	private String friendlyName;

	private static final Logger logger = Logger.getLogger(
			BluetoothConnection.class.getName());

	@Element(required = false)
	private final ConnectionType CONNECTION_TYPE = ConnectionType.BLUETOOTH;

    /**
     * Connect to a bluetooth device given its bluetooth address. This converts 'unknown'
     * device types into known ones.
     * @param bluetoothAddress Address of bluetooth device
     * @return IDeviceIO for bluetooth device
     * @throws IOException
     */
    @Override
	public IDeviceIO connect(String bluetoothAddress) throws IOException
	{
    	// Returns a live device on success, a DisconnectedDeviceIO when a known type fails to
    	// link, and null otherwise.
    	IDeviceIO device = null;
    	boolean queriedForType = false;

    	// Reset first so a failed attempt never reports connected from an earlier call.
    	this.isConnected = false;

    	try
    	{
    		// The type is resolved before the stream opens, so the IOException handler can tell
    		// whether a DisconnectedDeviceIO can be built.
    		this.deviceType = this.extractDeviceType(bluetoothAddress);
    		// getStreamConnection reuses an existing con, so a connection set through
    		// setStreamConnection is used instead of opening a new one.
    		this.con = this.getStreamConnection(bluetoothAddress);
			input = this.con.openInputStream();
	    	output = this.con.openOutputStream();

	    	// Querying writes commands to the device, so it runs only when neither the discovery
	    	// cache nor the name gave a type.
	    	if (this.deviceType.isUnknown())
	    	{
	    		// we don't know this device so query it
	    		// so we can find out who we're connecting to
		    	this.deviceType = this.queryDeviceForType(this.input, this.output);
		    	queriedForType = true;
	    	}

	    	// The local adapter's address serves as the host id; it is null if the local device
	    	// cannot be read.
	    	device = this.createStreamDevice(BluetoothDeviceDiscovery.getLocalHostAddress());

	    	// Stores the resolved type against the bare address, so a later extractDeviceType
	    	// finds it without querying.
	    	BluetoothDeviceDiscovery.update(BluetoothDeviceDiscovery.extractBluetoothAddress(bluetoothAddress), device.getDeviceType());

	    	// Only set the friendly name if the device type had to be queried
    		if (queriedForType == true)
    		{
				// Otherwise the friendly name stays as the raw string stored in extractDeviceType.
				this.friendlyName = this.getFriendlyName(bluetoothAddress, device);
    		}

			if (device == null)
			{
				logger.log(Level.SEVERE, "Was unable to create device for " + this.deviceUrl + ". \r\n");

				throw new BluetoothConnectionException(BluetoothConnectionException.UNACCEPTABLE_PARAMS, "Unable to create device for " + this.deviceUrl);

			}
			this.isConnected = true;
			logger.log(Level.INFO, "Successfully connected to " + this.deviceUrl);
    	}
    	catch (IOException ex)
    	{
    		// IOException is thrown when the device cannot be reached
    		// or its stream connection has been closed
    		if (this.deviceType.isUnknown())
    		{
    			// We can't very well have a disconnected device when we don't know the device type
    			device = null;
    		}
    		else
    		{
    			// A known type yields a placeholder device instead of null, so callers still see
    			// what kind of device failed.
    			device = new DisconnectedDeviceIO(this.deviceType);
    		}



    		// Closes whichever of the connection and streams were opened before the failure.
    		this.disconnect();

    		logger.log(Level.INFO, "Unable to connect to device " + this.deviceUrl + ". \r\n" + ex.getMessage());
        }
    	catch (IllegalArgumentException ex)
    	{
    		// We couldn't evaluate the given string to a bluetooth device type.
    		this.disconnect();
    		// The string could not be mapped to a device type, so the address is also dropped from
    		// discovery.
    		device = null;
    		logger.log(Level.INFO, "Disconnecting from an unknown device " + this.deviceUrl + ". \r\n" + ex.getMessage());
    		BluetoothDeviceDiscovery.remove(BluetoothDeviceDiscovery.extractBluetoothAddress(bluetoothAddress));
        }
    	catch (Exception ex)
    	{
    		// Any other failure disconnects and returns null, whatever the device type.
    		this.disconnect();
    		device = null;
    		logger.log(Level.INFO, "Disconnecting from a device " + this.deviceUrl + ". \r\n" + ex.getMessage());
    	}


		return device;
	}

	/**
	 * This method is used to get the device friend name depending on which device.
	 * 	1. if the device type for this connection is PAD_SP400, or PAD_MP400, get its friend name from the device.
	 * 	2. if the device type for this connection is PAD_SCHOOLPAD or PAD_MEETINGPAD, set "IW SchoolPad".
	 * 	3. if the device type for this connection is whiteboard, set a friend name for the device.
	 * @param bluetoothAddress
	 * @param device
	 * @return the friendly name
	 */
	private String getFriendlyName(String bluetoothAddress, IDeviceIO device) {
		device.getProductName();
		String address = BluetoothDeviceDiscovery.extractBluetoothAddress(bluetoothAddress);

		// These names start with "IW", which matches the filter in
		// AvetanaBluetoothDiscoveryStrategy.deviceDiscovered, so renamed devices keep passing
		// discovery.
		if (this.deviceType.equals(DeviceType.PAD_SP400) || this.deviceType.equals(DeviceType.PAD_MP400)) {
			return BluetoothDeviceDiscovery.update(address, device.getProductName());

		} else {
			if (this.deviceType.equals(DeviceType.PAD_SCHOOLPAD) || this.deviceType.equals(DeviceType.PAD_MEETINGPAD) ) {
				return BluetoothDeviceDiscovery.update(address, "IW SchoolPad");
			} else {
				if (this.deviceType.isWhiteboard()) {
					return BluetoothDeviceDiscovery.update(address, "IW WB " + address);
				} else {
					// Other types get a display string only; the discovery entry is not updated.
					return " ( " + address + " ) ";
				}
			}
		}
	}

	/**
	 * This method is used to get a stream connection to the device.
	 *
	 * @param bluetoothAddress
	 * @return StreamConnection
	 * @throws IOException
	 */
	private StreamConnection getStreamConnection(String bluetoothAddress)
			throws IOException {
		// deviceUrl is set even when an existing con is reused, so log messages name the current
		// target.
		this.deviceUrl = "btspp://" + BluetoothDeviceDiscovery.extractBluetoothAddress(bluetoothAddress);
		if (this.con == null) {
			return BluetoothDeviceDiscovery.open(bluetoothAddress);
		} else {
			return this.con;
		}
	}

	/**
	 * Queries a device that has failed the discovery protocol for a device type
	 * by issuing a series of queries to the device.
	 *
	 * @param in
	 *            - device input stream
	 * @param out
	 *            - dvice output stream
	 * @return the device type of the specified device
	 * @throws IOException
	 */
	@SuppressWarnings("boxing")
	private DeviceType queryDeviceForType(InputStream in, OutputStream out)
		throws IOException
	{
		// The sender uses this connection's input and output, and it flushes pending input before
		// each command.
		CommandSender commandSender = new CommandSender();
		CommandValidator commandValidator = new CommandValidator(
				commandSender, BitUtils.CMD_CTRL_A, 32);

		Validation validation = new ConfigurationModeValidation(3);

		// First probe: a whiteboard passes the configuration-mode check, and ESC is sent before
		// its type is returned.
		commandValidator.check(validation);

		if (validation.isValid()) {
			commandSender.send(BitUtils.CMD_ESC);

			return DeviceType.WHITEBOARD_SCHOOLBOARD;
		}

		// Second probe reads the product id. Data is enabled only when the id is valid, but the
		// validation's type is returned either way.
		commandValidator = new CommandValidator(commandSender, BitUtils.CMD_CALCOMP_PRODUCTID, 32);

		ProductIdValidation productIdValidation = new ProductIdValidation(3);

		commandValidator.check(productIdValidation);

		if (productIdValidation.isValid()) {
			commandSender.send(BitUtils.CMD_BTP_DATA_ENABLE);
		}

		return productIdValidation.getDeviceType();
	}

	/**
	 * This method is used to create a device with the appropriate input/output streams
	 * and the host id.
	 * @param hostId - the client id of the localhost
	 * @return IDeviceIO
	 * @throws IOException
	 */
	private StreamDevice createStreamDevice(String hostID) throws IOException
	{
		// The device type decides which StreamDevice is built around the shared streams.
		return this.deviceType.createStreamDevice(this.input, this.output, hostID);
	}

	public StreamConnection getStreamConnection()
	{
		return this.con;
	}

	public void setStreamConnection(StreamConnection con)
	{
		this.con = con;
	}

    /**
     * Determine the device type given the bluetooth address. Update discovered
     * devices value
     * @param bluetoothAddress Address of bluetooth device to extract type from
     * @return the device type from the given information
     */
	private DeviceType extractDeviceType(String bluetoothAddress)
	{
		DeviceType deviceType = DeviceType.UNKNOWN;

		// Null or empty input skips the lookup and returns UNKNOWN, which makes connect query the
		// device.
		if (bluetoothAddress != null && !bluetoothAddress.equals(""))
		{
			// The raw argument becomes the friendly name until a queried type replaces it.
			this.friendlyName = bluetoothAddress;
			// The discovery cache is checked by bare address first. Only on a miss is the whole
			// string parsed; an IllegalArgumentException from that parse is handled in connect.
			deviceType = BluetoothDeviceDiscovery.getDeviceType(BluetoothDeviceDiscovery.extractBluetoothAddress(bluetoothAddress));

    		if (deviceType.isUnknown())
    		{
    			deviceType = DeviceType.getDeviceType(bluetoothAddress);
    		}

			logger.log(Level.INFO, "Device type: " + deviceType.getDisplayName());

		}
		return deviceType;
	}

	public String getDeviceUrl()
	{
		return this.deviceUrl;
	}

	public String getFriendlyName()
	{
		return this.friendlyName;
	}

	public ConnectionType getConnectionType() {
		return this.CONNECTION_TYPE;
	}

	public void disconnect()
	{
		try
		{
			// Each part is closed only if present, so disconnect can run after a connect that
			// failed part way.
			if (this.con != null)
			{
				this.con.close();
			}

			if (this.input != null) {
				this.input.close();
			}

			if (this.output != null) {
				this.output.close();
			}
		}
		catch (IOException ex)
		{
			logger.log(Level.SEVERE, "Exception thrown while trying to close bluetooth device \r\n + " + ex.getMessage());
		}
		finally
		{
			// Cleared even when a close fails, so the next connect opens a new connection.
			this.con = null;
			this.isConnected = false;
		}
	}

	public boolean isConnected() {
		return this.isConnected;
	}

	public int getInterfaceTypeID() {
		return InterfaceType.BLUETOOTH.getTypeID();
	}

	private class CommandSender implements ICommandSender<byte[]> {
		/**
		 * A 25 ms pause after each command gives the device time to respond before the next
		 * receive.
		 */
		protected static final long sleepTime = 25;

		@Override
		public int receive(byte [] result) throws IOException {

			// Non-blocking: returns 0 when nothing is buffered instead of waiting, and may read
			// fewer bytes than result holds.
			if ( input.available() > 0 ) {
				return input.read(result);
			}

			return 0;
		}

		@Override
		public void send(byte [] commandOpCode) throws IOException {
			// Stale bytes are discarded first so the next reply read belongs to this command.
			this.flushBuffer();
			output.write(commandOpCode);

			try {
				// give the device time to handle the command
				Thread.sleep(sleepTime);
			} catch ( InterruptedException e ) {
				e.printStackTrace();
			}
		}

		@Override
		public void flushBuffer() throws IOException {
			// Drains in 256-byte chunks until available() reports 0.
			while(input.available() > 0)
			{
				// clear input buffer
				input.read(new byte[256]);
			}
		}
	}
}
