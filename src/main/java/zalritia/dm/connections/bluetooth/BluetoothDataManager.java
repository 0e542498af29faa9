/*
 * Keeps a table of Bluetooth device records and saves it to an XML file with the Simple XML
 * framework. Records are keyed by the last four characters of their address, upper-cased. Adding a
 * record whose key is already present merges it into the stored object instead of replacing it.
 * Every change sets listChanged, and saveToFile writes only while that flag is set. Static helpers
 * split a "name ( address ) " device id back into its name and address.
 */
package zalritia.dm.connections.bluetooth;

import zalritia.dm.DeviceManager;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.load.Persister;

@Root(name = "discoveredDevices")
public class BluetoothDataManager implements IBluetoothDataManager {

	private final static Logger logger = Logger.getLogger( BluetoothDataManager.class.getName() );

	/**
	 * Entries are written inline as "devices" elements. The LinkedHashMap keeps insertion order,
	 * so getDeviceIdList returns devices in the order they were first added.
	 */
	@ElementMap(required=false, entry="devices", key="key", keyType=String.class, valueType=BluetoothDeviceInformation.class, inline=true)
	private Map<String, BluetoothDeviceInformation> discoveredDevices = new LinkedHashMap<String, BluetoothDeviceInformation>();

	/**
	 * Set by add, remove, clear and copy. Cleared after a successful load or write, and saveToFile
	 * does nothing while it is false.
	 */
	private boolean listChanged = false;

	private String fileName;

	/**
	 * Built from the "dm.user" property once, when the class is initialized.
	 */
	private static String defaultFileName = DeviceManager.getProperty("dm.user") + ".zalriTiaDiscoveredDevices.xml";

	public BluetoothDataManager() {
		this.fileName = defaultFileName;
	}

	public BluetoothDataManager(String fileName) {
		this.fileName = fileName == null ? defaultFileName: fileName;
	}

	@Override
	public void add(BluetoothDeviceInformation deviceInformation) {
		if (deviceInformation == null) {
			return;
		}

		String bluetoothAddress = deviceInformation.getBluetoothAddress();
		// Different addresses can share a key: "0012AB34CD56" and "99887766CD56" both map to
		// "CD56", so adding the second merges into the first record.
		String key = extractKey(bluetoothAddress);

		BluetoothDeviceInformation bdi = getDeviceInformation(bluetoothAddress);

		if (bdi == null) {
			discoveredDevices.put(key, deviceInformation);
		} else {
			// The stored object is kept, so references returned earlier by getDeviceInformation
			// see the new name and type. The stored address is not changed.
			bdi.copy(deviceInformation);
			discoveredDevices.put(key, bdi);
		}

		// Set even when the merge changed nothing, so the next save will write.
		listChanged = true;
	}

	public void remove(String bluetoothAddress) {
		String key = extractKey(bluetoothAddress);
		// A null address gives a null key, so nothing is removed and the flag is left unchanged.
		if (key == null) {
			return;
		}
		discoveredDevices.remove(key);
		listChanged = true;
	}

	/**
	 * Removes all of the elements from the list of discovered devices.
	 */
	public void clear() {
		synchronized (discoveredDevices) {
			discoveredDevices.clear();
			listChanged = true;
		}
	}

	/**
	 * Merges each record of the other table through add, so records with matching keys merge
	 * rather than duplicate.
	 */
	public void copy(BluetoothDataManager that) {
		if (that == null) {
			return;
		}

		for (Map.Entry<String, BluetoothDeviceInformation> entry : that.discoveredDevices.entrySet()) {
			this.add(entry.getValue());
		}
	}

	/**
	 * Extracts the bluetooth address from a device identifier.
	 * The address is delimited by parentheses and may be
	 * preceded by the string "//".
	 * 
	 * @param deviceId
	 *		The string that identifies the bluetooth device.
	 * @return
	 * 		The bluetooth address.
	 */
	public static String extractBluetoothAddress(String deviceId) {
		if (deviceId == null) {
			return deviceId;
		}

		if (deviceId.contains("(")) {
			// "Pen ( //0012ab34cd56 ) " becomes "//0012ab34cd56" here and "0012ab34cd56" after the
			// "//" step. A "(" with no ")" after it makes substring throw.
			deviceId = deviceId.substring(deviceId.indexOf("(") + 1, deviceId.lastIndexOf(")")).trim();
		}

		if (deviceId.contains("//")) {
			deviceId = deviceId.substring(deviceId.indexOf("//") + 2);
		}

		return deviceId;
	}

	/**
	 * Extracts the friendly name from a device identifier,
	 * i.e. the text before the opening parenthesis.
	 * 
	 * @param deviceId
	 *		The string that identifies the bluetooth device.
	 * @return
	 * 		The name of the bluetooth device.
	 */
	public static String extractFriendlyName(String deviceId) {
		if (deviceId != null && deviceId.contains("(")) {
			// Cuts one character before "(" to drop the space that getDeviceId inserts. "Pen (
			// 0012ab34cd56 ) " gives "Pen", and " ( 0012ab34cd56 ) " gives "". A "(" at index 0
			// makes substring throw.
			deviceId = deviceId.substring(0, deviceId.indexOf("(") - 1).trim();
		}
		return deviceId;
	}
	
	public static String extractKey(String bluetoothAddress) {
		if (bluetoothAddress == null) {
			return null; 
		}
		
		// Addresses of four characters or fewer are used whole ("ab1" gives "AB1"); longer ones
		// keep the last four ("0012ab34cd56" gives "CD56").
		if (bluetoothAddress.length() <= 4) {
			return bluetoothAddress.toUpperCase();
		}
		
		return bluetoothAddress.substring(bluetoothAddress.length() - 4).toUpperCase();
		
	}

	@Override
	public File getFile() {
		return new File(getFilename());
	}

	@Override
	public String getFilename() {
		return fileName;
	}
	
	public void setFilename(String filename) {
		if (!this.fileName.equals(filename)) {
			this.fileName = filename;
		}
	}

	@Override
	public String getDeviceID(String bluetoothAddress) {
		BluetoothDeviceInformation bdi = getDeviceInformation(bluetoothAddress);
		if (bdi == null) {
			return null;
		}

		return bdi.getDeviceId();
	}

	@Override
	public BluetoothDeviceInformation getDeviceInformation(String bluetoothAddress) {
		String key = extractKey(bluetoothAddress);
		if (key == null) {
			return null;
		}
		synchronized (discoveredDevices) {
			if (!discoveredDevices.containsKey(key)) {
				return null;
			}
			
			return discoveredDevices.get(key);
		}
	}

	@Override
	public Vector<String> getDeviceIdList() {
		Vector<String> deviceIdList = new Vector<String>();

		synchronized (discoveredDevices) {
			for (BluetoothDeviceInformation deviceInformation : discoveredDevices.values()) {
				deviceIdList.add(deviceInformation.getDeviceId());
			}
		}
		return deviceIdList;
	}

	public void loadFromFile() {
		File file = getFile();
		loadFromFile(file);
	}

	public void loadFromFile(File file) {
		try {
			if (file.canRead()) {
				// If a list of devices has previously been saved then load the list.
				Serializer serializer = new Persister();
				
				synchronized(discoveredDevices) {
					// Replaces the whole map with the one read from the file, so entries added
					// before loading are dropped. An unreadable file leaves the table untouched.
					discoveredDevices = serializer.read(BluetoothDataManager.class, file).discoveredDevices;
					listChanged = false;
				}
			}
		} catch (Exception e1) {
			// On failure the table already in memory is kept as it is.
			logger.log(Level.SEVERE, "Failed to load discovered devices; initializing new empty set instead", e1);
		}
	}

	public void saveToFile() {
		File file = getFile();
		saveToFile(file);
	}

	public void saveToFile(File file) {
		try {
			if (!listChanged) {
				return;
			}

			// createNewFile creates a missing file; an existing file needs write permission. If
			// neither holds, nothing is written and listChanged stays set, so a later save tries
			// again.
			if (file.createNewFile() || file.canWrite()) {
				logger.log(Level.INFO, "Serializing " + discoveredDevices.toString() + "\n to file at " + file.getAbsolutePath());

				Serializer serializer = new Persister();
				synchronized(discoveredDevices) {
					serializer.write(this, file);
					listChanged = false;
				}
			}
		}
		catch (Exception e) {
			logger.log(Level.SEVERE, "Failed to save discovered devices", e);
		}
	}

}
