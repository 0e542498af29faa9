package zalritia.dm.connections.bluetooth;

import java.io.File;
import java.util.Vector;

/**
 * A table of known Bluetooth devices, keyed by their addresses and kept in a file.
 */
public interface IBluetoothDataManager {

	/**
	 * Adds a device to the table, or updates the entry already there for its address.
	 */
	public abstract void add(BluetoothDeviceInformation deviceInformation);

	/**
	 * Returns the file the table is kept in.
	 */
	public abstract File getFile();

	/**
	 * Returns the name of the file the table is kept in.
	 */
	public abstract String getFilename();

	/**
	 * Returns the device id of the device with the given address, or null if it is unknown.
	 */
	public abstract String getDeviceID(String bluetoothAddress);

	/**
	 * Returns the information on the device with the given address, or null if it is unknown.
	 */
	public abstract BluetoothDeviceInformation getDeviceInformation(String bluetoothAddress);

	/**
	 * Returns the device ids of all devices in the table.
	 */
	public abstract Vector<String> getDeviceIdList();

}
