/*
 * Front end for Bluetooth discovery. It keeps two BluetoothDataManager tables: a user table that
 * feeds the list shown to the user, and an application table that maps addresses to device ids.
 * getInstance must be called first, because discover runs the static strategy that it sets through
 * createStrategy. Every discovered or updated record is added to both tables.
 * loadDiscoveredDevices merges the user table into the application table and saves the result, and
 * saveDiscoveredDevices writes both tables. All state is static and shared.
 */
package zalritia.dm.connections.bluetooth;

import zalritia.dm.DeviceManager;
import zalritia.dm.types.DeviceType;
import zalritia.dm.ui.InputDeviceListModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.microedition.io.StreamConnection;

public class BluetoothDeviceDiscovery {

	private static final Logger logger = Logger.getLogger( BluetoothDeviceDiscovery.class.getName() );

	public static enum StrategyType {
		DISCOVER_DEVICE, DISCOVER_DEVICES;
	}

	public static enum FilterType {
		BLUETOOTH_ADDRESS, LAST_FOUR_BLUETOOTH_ADDRESS, INTERWRITE_DEVICE;
	}

	/**
	 * Replaced on every getInstance call, so all holders of the instance use the most recent
	 * strategy. Calling discover before any getInstance dereferences null.
	 */
	private static DiscoveryStrategy strategy;
	private static BluetoothDeviceDiscovery instance = new BluetoothDeviceDiscovery();

	/**
	 * All connection, server and strategy helpers here delegate to this one implementation.
	 */
	private static BluetoothImplementation bluetoothImplementation = new AvetanaBluetoothImplementation();

	// The "user" devices table is used to construct the device list presented to the
	// user. It is saved to the file "dm.user" + ".zalriTiaDiscoveredDevices.xml"
	private static BluetoothDataManager userDataManager = new BluetoothDataManager();

	// The "application" devices table is used to map bluetooth addresses to device ids.
	// It is kept separate from the user's list. It is saved to the file "dm.user" + ".zalriTiaAppDiscoveredDevices.xml"
	private static BluetoothDataManager applicationDataManager;
	
	static {
		// Runs at class load, so the "dm.user" property must be available by then.
		String apDiscDevFile = DeviceManager.getProperty("dm.user") + ".zalriTiaAppDiscoveredDevices.xml";
		applicationDataManager = new BluetoothDataManager(apDiscDevFile);
	}

	public static BluetoothDeviceDiscovery getInstance(StrategyType strategyType, FilterType filterType, Object filters) {
		strategy = createStrategy(strategyType, filterType, filters);
		return instance;
	}

	public static boolean deviceAttached() {
		return bluetoothImplementation.deviceAttached();
	}

	public static String getLocalHostAddress() {
		return bluetoothImplementation.getLocalHostAddress();
	}
	
	public static StreamConnection open(String serverURI) throws IOException {
		return bluetoothImplementation.open(serverURI);
	}

	public static void startRemoteConnectionServer(InputDeviceListModel inputDeviceListModel) {
		bluetoothImplementation.startRemoteConnectionServer(inputDeviceListModel);
	}
	
	public static String getActiveBluetoothStackName() {
		return bluetoothImplementation.getActiveBluetoothStackName();
	}

	/**
	 * Discover devices using the current strategy.
	 * 
	 * @return List of discovered devices
	 */
	public List<BluetoothDeviceInformation> discover() {
		List<BluetoothDeviceInformation> deviceInformationList = new ArrayList<BluetoothDeviceInformation>();
		strategy.discover(deviceInformationList);

		// Copy the newly discovered devices to the device lists
		for (BluetoothDeviceInformation deviceInformation : deviceInformationList) {
			// When neither table has the key, both store this same object, so later changes to it
			// through either table show in both.
			userDataManager.add(deviceInformation);
			applicationDataManager.add(deviceInformation);
		}

		return deviceInformationList;
	}
	
	public static void remove(String deviceId) {
		// Accepts a full device id or a bare address. A bare address has no "(" or "//", so
		// extraction returns it unchanged.
		userDataManager.remove(extractBluetoothAddress(deviceId));
		applicationDataManager.remove(extractBluetoothAddress(deviceId));
	}

	public static DiscoveryStrategy createStrategy(StrategyType strategyType, FilterType filterType, Object filters) {
		// Defaults to InterwriteDeviceFilter.
		Filter filter = new InterwriteDeviceFilter();
		
		// A null filterType throws here. For the two address filters, filters must be a String, or
		// the cast throws.
		switch (filterType) {

		case BLUETOOTH_ADDRESS:
			filter = new BluetoothAddressFilter((String)filters);
			break;
		case LAST_FOUR_BLUETOOTH_ADDRESS:
			filter = new LastFourBluetoothAddressFilter((String)filters);
			break;
		case INTERWRITE_DEVICE:
			break;
		default:
			break;
		}
		
		return bluetoothImplementation.createStrategy(strategyType, filter);
	}

	public static String getDeviceID(String bluetoothAddress)  {
		// Only the application table is searched. A device found there is also added to the user
		// table so it appears in the visible list.
		BluetoothDeviceInformation bdi = applicationDataManager.getDeviceInformation(bluetoothAddress);
		
		if (bdi == null) {
			return null;
		}
		
		// Add the device to the visible list
		userDataManager.add(bdi);
		
		return bdi.getDeviceId();
	}
	
	public static DeviceType getDeviceType(String bluetoothAddress) {
		BluetoothDeviceInformation bdi = applicationDataManager.getDeviceInformation(bluetoothAddress);
		if (bdi == null) {
			return DeviceType.UNKNOWN;
		}
		
		return bdi.getDeviceType();
	}
	
	public static String update(String bluetoothAddress, String friendlyName) {
		// Renames the existing application record, or creates a new one, which throws for a null
		// or empty address.
		BluetoothDeviceInformation bdi = getBluetoothDeviceInformation(bluetoothAddress, friendlyName);
		return update(bdi);
	}

	public static void update(String bluetoothAddress, DeviceType deviceType) {
		BluetoothDeviceInformation bdi = applicationDataManager.getDeviceInformation(bluetoothAddress);
		// Unknown addresses are ignored, so this never creates a record.
		if (bdi == null) {
			return;
		}
		
		bdi.setDeviceType(deviceType);
		update(bdi);
	}
	
	public static String update(String bluetoothAddress, String friendlyName, DeviceType deviceType) {
		BluetoothDeviceInformation bdi = getBluetoothDeviceInformation(bluetoothAddress, friendlyName);
		
		// Could be a new device or an existing one.
		bdi.setDeviceType(deviceType);
		
		return update(bdi);
	}
	
	public static String update(BluetoothDeviceInformation bdi) {
		if (bdi == null) {
			return null;
		}
		
		// Add the device to both lists
		userDataManager.add(bdi);
		applicationDataManager.add(bdi);

		return bdi.getDeviceId();
	}
	
	private static BluetoothDeviceInformation getBluetoothDeviceInformation(String bluetoothAddress, String friendlyName) {
		BluetoothDeviceInformation bdi = applicationDataManager.getDeviceInformation(bluetoothAddress);
		if (bdi == null) {
			bdi = new BluetoothDeviceInformation(bluetoothAddress, friendlyName);
		} else {
			bdi.setFriendlyName(friendlyName);
		}
		return bdi;
	}

	public static String extractBluetoothAddress(String deviceId) {
		return BluetoothDataManager.extractBluetoothAddress(deviceId);
	}
	
	public static String extractFriendlyName(String deviceId) {
		return BluetoothDataManager.extractFriendlyName(deviceId);
	}
	
	public static Vector<String> getDeviceIdList() {
		return userDataManager.getDeviceIdList();
	}
	
	public static void clearList() {
		userDataManager.clear();
	}

	public static void saveDiscoveredDevices() {
		logger.log(Level.INFO, "Saving application level discovered bluetooth devices.");
		applicationDataManager.saveToFile();
		
		logger.log(Level.INFO, "Saving user level discovered bluetooth devices.");
		userDataManager.saveToFile();
	}

	public static void loadDiscoveredDevices() {
		logger.log(Level.INFO, "Loading application level discovered bluetooth devices.");
		applicationDataManager.loadFromFile();

		logger.log(Level.INFO, "Loading user level discovered bluetooth devices.");
		// May be the legacy file in the home directory when the user table's own file does not
		// exist yet.
		File file = getFile();
		userDataManager.loadFromFile(file);
		
		// Combine the two tables.
		applicationDataManager.copy(userDataManager);
		applicationDataManager.saveToFile();
	}

	
	public static BluetoothDataManager getUserDataManager() {
		return userDataManager;
	}
	
	public static BluetoothDataManager getApplicationDataManager() {
		return applicationDataManager;
	}
	
	private static String getOldFilename() {
		String directory = System.getProperty("user.home");
        if (!directory.endsWith(File.separator)) {
            directory = directory + File.separator;
        }
        // The legacy location is the home directory with exactly one trailing separator, followed
        // by the fixed name.
        String filename = new String(directory + ".zalriTiaDiscoveredDevices.xml");
        return filename;
	}
	
	private static File getFile() {
        File file = new File(getOldFilename());
        File newFile = userDataManager.getFile();

        // Use the new file if it exists, otherwise fall back to the
        // old file in the home directory.
        if (newFile.exists()) { 
            file = newFile;
        } 
        return file;
    }
}
