/*
 * Declares what a Bluetooth backend must provide: building discovery strategies from a type and
 * filter, and detecting a local adapter. It must also open stream connections by device name, run
 * discovery into a caller's list, start a server that feeds incoming devices into a list model,
 * and report its stack name.
 */
package zalritia.dm.connections.bluetooth;

import zalritia.dm.ui.InputDeviceListModel;

import java.io.IOException;
import java.util.List;

import javax.microedition.io.StreamConnection;

/**
 * An interface class used for Bluetooth related code.
 */
public interface BluetoothImplementation {

	/**
	 * Builds an instance-specific DiscoveryStrategy object.
	 */
	public abstract DiscoveryStrategy createStrategy(BluetoothDeviceDiscovery.StrategyType type, Filter filter);


	/**
	 * Determines if a bluetooth device is attached to this computer.
	 */
	public abstract boolean deviceAttached();
	
	/**
	 * Returns the local host address.
	 */
	public abstract String getLocalHostAddress();
	
	/**
	 * Uses the appropriate connection code to open a connection to a Bluetooth device.
	 */
	public abstract StreamConnection open(String deviceName) throws IOException;
	
	/**
	 * Starts the discovery process using the given device information
	 */
	public abstract void discover(List<BluetoothDeviceInformation> devices);
	
	/**
	 * Starts a remote connection server
	 */
	public abstract void startRemoteConnectionServer(InputDeviceListModel model);
	
	public abstract String getActiveBluetoothStackName();
	
}
