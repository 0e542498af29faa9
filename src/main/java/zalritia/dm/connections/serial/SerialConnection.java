package zalritia.dm.connections.serial;

import Serialio.SerInputStream;
import Serialio.SerOutputStream;
import Serialio.SerialConfig;
import Serialio.SerialPortLocal;

import zalritia.dm.InterfaceType;
import zalritia.dm.connections.IDeviceConnection;
import zalritia.dm.connections.IDeviceIO;
import zalritia.dm.connections.StreamDevice;
import zalritia.dm.types.ConnectionType;
import zalritia.dm.types.DeviceType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.Element;

public class SerialConnection implements IDeviceConnection {

	private InputStream input;
	private OutputStream output;
	private boolean isConnected = false;
	private String deviceUrl;
	private SerialPortLocal serialPort = null;
	private static final Logger logger = Logger.getLogger(SerialConnection.class.getName());
	
	/**
	 * Fixed at SERIAL; getConnectionType always returns this value.
	 */
	@Element(required = false)
	private final ConnectionType CONNECTION_TYPE = ConnectionType.SERIAL;

	public SerialConnection() {
	}

	@Override
	public IDeviceIO connect(String deviceUrl) throws IOException {
		// Stays null on every failure path, so callers get null when no device is found.
		StreamDevice aDevice = null;
		try {
			
			// Create the serial port
			SerialConfig aSerialConfig = new SerialConfig(deviceUrl);

			// Let's configure our device
			aSerialConfig.setBitRate(7);
			aSerialConfig.setDataBits(3);
			aSerialConfig.setStopBits(0);
			aSerialConfig.setParity(0);

			// The port opened here is closed below on every path that does not return a device.
			serialPort = new SerialPortLocal(aSerialConfig);

			// test if the device is connected on this port
			if (isDeviceConnected()) {

				// We need to provide a way for our device to "talk" to us
				// by creating a stream to the outside world
				output = new SerOutputStream(serialPort);
				// Both streams wrap the same port, so closing the port affects both.
				input = new SerInputStream(serialPort);

				// Now attempt to create the appropriate instruction type of
				// device
				aDevice = DeviceType.WHITEBOARD_SCHOOLBOARD.createStreamDevice(
						input, output, null);

				// If we have a valid device...
				if (aDevice != null) {
					// Port and URL are recorded only after a device is created, so a failed probe
					// never marks the port as used.
					logger.log(Level.INFO, "Successfully connected to "
							+ deviceUrl);
					this.deviceUrl = deviceUrl;
					isConnected = true;
					SerialDeviceDiscovery.addUsedPort(deviceUrl);
					return aDevice;
				}

				// If we don't have a valid device, then get us out of here.
				logger.log(Level.SEVERE, "Was unable to create device for "
						+ deviceUrl + ". \r\n");

			}
			else {
				logger.log(Level.INFO, "Device is not connected on this port: "
						+ deviceUrl);
			}
			
			// Reached when no device answers or when device creation returns null. Closing the
			// port keeps the next probe from finding it still open.
			serialPort.close();

		} catch (UnsatisfiedLinkError e) {
			// UnsatisfiedLinkError is an Error, not an Exception, so it is rethrown without
			// disconnect.
			logger.log(Level.INFO, "Unable to connect to device " + deviceUrl
					+ ". \r\n" + e.getMessage());
			throw e;
		} catch (IOException e) {
			disconnect();
			logger.log(Level.INFO, "Unable to connect to device " + deviceUrl
					+ ". \r\n" + e.getMessage());
			// IOException is rethrown after cleanup; any other Exception is logged and turned into
			// a null return.
			throw e;
		} catch (Exception e) {
			disconnect();
			aDevice = null;
			logger.log(Level.INFO, "Unable to connect to device " + deviceUrl
					+ ". \r\n" + e.getMessage());
		}

		// If we got here, it failed
		return aDevice;
	}

	/**
	 * CTS and DSR must both be asserted. With no port open, the answer is false without touching
	 * hardware.
	 */
	private boolean isDeviceConnected() throws IOException {
		if (serialPort == null)
			return false;

		return serialPort.sigCTS() && serialPort.sigDSR();
	}

	// Disconnects from the device.
	public void disconnect() {
		try {
			if (input != null)
				input.close();
			if (output != null)
				output.close();
			if (serialPort != null)
				serialPort.close();
			serialPort = null;
			isConnected = false;
		} catch (IOException ex) {
			logger.log(Level.SEVERE,
					"Exception thrown while trying to close serial connection\r\n + "
							+ ex.getMessage());
		}

	}

	@Override
	public ConnectionType getConnectionType() {
		return CONNECTION_TYPE;
	}

	@Override
	public String getDeviceUrl() {
		return deviceUrl;
	}

	@Override
	public String getFriendlyName() {
		return null;
	}

	/**
	 * Overwrites the cached flag with a live line-signal check. An IOException counts as not
	 * connected.
	 */
	@Override
	public boolean isConnected() {
		isConnected = false;
		try {
			isConnected = this.isDeviceConnected();
		} catch (IOException ioex) {
			logger.log(Level.FINEST,
					"Exception thrown when checking if a device is connected on a port\r\n + "
							+ ioex.getMessage());
		}
		return isConnected;
	}

	@Override
	public int getInterfaceTypeID() {		
		return InterfaceType.SERIAL.getTypeID();
	}

}
