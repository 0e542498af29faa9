/*
 * Implements BluetoothImplementation on the avetana JSR-82 stack. It probes the local adapter,
 * reports the adapter's address and the active stack name, opens serial stream connections to
 * channel 1 of a remote address, starts a remote connection server, and passes discovery to a
 * DiscoveryStrategy. createStrategy only builds and returns a strategy, so discover does nothing
 * until the caller hands that strategy to setStrategy. Errors and exceptions from the stack are
 * caught and turned into false, null or "Unknown" instead of being thrown.
 */
package zalritia.dm.connections.bluetooth;

import de.avetana.bluetooth.connection.Connector;
import de.avetana.bluetooth.stack.BlueZ;

import zalritia.dm.ui.InputDeviceListModel;

import java.io.IOException;
import java.util.List;
import java.util.logging.Logger;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;
import javax.microedition.io.StreamConnection;

/**
 * This is a class implementation of the blue tooth implementation. This implementation is
 * built based on the avetana bluetooth api
 *
 */
public class AvetanaBluetoothImplementation implements BluetoothImplementation {
	/**
	 * Codes compared with the value from BlueZ.getActiveStack(); any value outside 1 to 7 makes
	 * getActiveBluetoothStackName return "Unknown".
	 */
	private static final int WIDCOMM = 1;
	private static final int WIDCOMMCE = 2;
	private static final int MSCE = 3;
	private static final int MS = 4;
	private static final int TOSHIBA = 5;
	private static final int APPLE = 6;
	private static final int BLUEZ = 7;

	private final static Logger logger = Logger.getLogger(AvetanaBluetoothImplementation.class.getName());

	/**
	 * Channel used when opening a connection to a device
	 */
	private static final int BT_PORT = 1;

	/**
	 * Stays null until setStrategy is called; while it is null, discover returns without
	 * searching.
	 */
	private DiscoveryStrategy strategy;

	public DiscoveryStrategy getStrategy() {
		return strategy;
	}

	public void setStrategy(DiscoveryStrategy strategy) {
		this.strategy = strategy;
	}

	/* (non-Javadoc)
	 * @see zalritia.dm.connections.bluetooth.BluetoothImplementation#deviceAttached()
	 */
	@Override
	public boolean deviceAttached() {
		// Any Error or Exception from getLocalDevice counts as no adapter attached; only a normal
		// return gives true.
		try {
			// check if a bluetooth device is attached
			LocalDevice.getLocalDevice();

		} catch (Error error) {
			return false;
		} catch (Exception exception) {
			return false;
		}
		return true;
	}

	/* (non-Javadoc)
	 * @see zalritia.dm.connections.bluetooth.BluetoothImplementation#getLocalHostAddress()
	 */
	@Override
	public String getLocalHostAddress() {
		try {
			// Every failure path returns null, so callers must check for null before using the
			// address.
			return LocalDevice.getLocalDevice().getBluetoothAddress();
		} catch (BluetoothStateException e) {
			logger.info("Throws a BluetoothStateException when getting the bluetooth address from local device!!");
			return null;
		} catch (Error error) {
			logger.info("Throws a error when getting the bluetooth address from local device!");
			return null;
		} catch (Exception exception) {
			logger.info("Throws an Exception when getting the bluetooth address from local device!!");
			return null;
		}
	}

	/* (non-Javadoc)
	 * @see zalritia.dm.connections.bluetooth.BluetoothImplementation#open(java.lang.String)
	 */
	@Override
	public StreamConnection open(String deviceName) throws IOException
	{
		String devUrl = "btspp://" + BluetoothDeviceDiscovery.extractBluetoothAddress(deviceName);
		return (StreamConnection) Connector.open(devUrl + ":" + BT_PORT);
	}

	/* (non-Javadoc)
	 * @see zalritia.dm.connections.bluetooth.BluetoothImplementation#startRemoteConnectionServer(zalritia.dm.ui.InputDeviceListModel)
	 */
	@Override
	public void startRemoteConnectionServer(
			final InputDeviceListModel modelToUpdate) {
		// Each call builds and starts a new server object bound to the given list model.
		BluetoothRemoteConnectionServer connectionServer = new BluetoothRemoteConnectionServer(
				modelToUpdate);
		connectionServer.start();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * zalritia.dm.connections.bluetooth.BluetoothImplementation#getActiveBluetoothStackName
	 * ()
	 */
	@Override
	public String getActiveBluetoothStackName() {
		try {
			// Errors and exceptions thrown by getActiveStack are logged and then fall through to
			// "Unknown".
			switch (BlueZ.getActiveStack()) {
			case MS:
				return "Microsoft";
			case WIDCOMM:
				return "Widcomm";
			case MSCE:
				return "Microsoft CE";
			case WIDCOMMCE:
				return "Widcomm CE";
			case BLUEZ:
				return "BlueZ";
			case APPLE:
				return "Apple";
			case TOSHIBA:
				return "Toshiba";
			default:
				break;
			}
		} catch (Error error) {
			logger
					.info("Throws an Error when getting the active stack!");
		} catch (Exception exception) {
			logger
					.info("Throws an Exception when getting the active stack!");
		}
		return "Unknown";
	}

	@Override
	public void discover(List<BluetoothDeviceInformation> deviceList) {
		if (strategy != null) {
			strategy.discover(deviceList);
		}
	}

	/**
	 * Create a discovery strategy for this device discovery.
	 * @param type
	 * @param filter
	 * @return the created discovery strategy
	 */
	@Override
	public DiscoveryStrategy createStrategy(BluetoothDeviceDiscovery.StrategyType type, Filter filter) {
		AvetanaBluetoothDiscoveryStrategy strategy = null;
		// Only DISCOVER_DEVICE yields DiscoverDeviceStrategy; every other type yields
		// DiscoverDevicesStrategy. The local variable shadows the field, so the result is not
		// installed; pass it to setStrategy.
		switch(type) {
			case DISCOVER_DEVICE:
				strategy = new DiscoverDeviceStrategy(filter);
				break;
			default:
				strategy = new DiscoverDevicesStrategy(filter);
				break;
		}

		return strategy;
	}
}
