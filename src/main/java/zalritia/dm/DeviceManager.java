package zalritia.dm;

import zalritia.dm.applications.WorkSpaceApplication;
import zalritia.dm.ui.InputDeviceListModel;
import zalritia.dm.ui.OSdetection;
import zalritia.dm.workspace.WorkspaceListenerThread;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This is the base class for the device manager application. The class is
 * also responsible for the creation of properties which represent the
 * locations on the disk file system used by the application.
 * 
 */
public class DeviceManager {
	private static final Logger logger = Logger.getLogger(DeviceManager.class.getName());
	 
	/**
	 * Always replaced by getVersionNumber in the static block, so this literal is never visible
	 * after class load.
	 */
	public static String VERSION = "5.01.${tcbuild.number}";
	// If you change the Version String, change this date also
	public final static String DATE = "02/07/2009 - 22:53";
	
	protected static final IDeviceClient workspaceApplication;
	
	/**
	 * Thread which polls all the devices
	 */
	protected InputThread inputThread;
	
	/**
	 * Thread which runs the RFComm stack
	 */
	protected RFCommStackThread rfCommStackThread;
	
	/**
	 * Thread which listens for workspace connections
	 */
	protected WorkspaceListenerThread workspaceListenerThread;
	
	private DeviceParameters deviceParameters;
	
	/**
	 * The company name of the organization which wrote this application
	 */
	private static String companyName = "ExampleCo";

	/**
	 * The name of this application
	 */
	private static String applicationName = "Device Manager";

	/**
	 * The map of properties used by the application for getting directory
	 * paths relative to where the application is installed (ie. the jre
	 * directory location, help file location, etc).
	 */
	private static Map<String, String> propertiesMap = new LinkedHashMap<String, String>();
	
	static {
		// Must stay below the declarations of companyName, applicationName and propertiesMap.
		// Static initializers run in source order, so createPropertiesMap would otherwise see null
		// fields.
		workspaceApplication = WorkSpaceApplication.getInstance();
		
		// Calculate the application version number
		VERSION = getVersionNumber();
		
		// Create the properties map
		createPropertiesMap();
	}

	/**
	 * Gets the version number and date and returns the combined text.
	 * 
	 * @return the combined version number and date
	 */
	public static String getVersion() {
		StringBuilder version = new StringBuilder();
		// A version read from the file ends with a line separator. A file holding one line X gives
		// X, then the separator, then a space and DATE. The fallback 5.00 has no separator.
		return version.append(VERSION).append(" ").append(DATE).toString();
	}

	/**
	 * Gets the verison number from the <code>.version</code> file
	 * 
	 * @return the version number of the application
	 */
	private static String getVersionNumber() {
		StringBuilder version = new StringBuilder();
		
		try {
        	// Get the version number from the version file
			File file = new File(".version");
			// A relative path, resolved against the working directory.
			BufferedReader dataInput = new BufferedReader(new FileReader(file));
			try {
				String line;
				while( (line = dataInput.readLine()) != null) {
					version.append(line);
					// Every line, the last included, is followed by a separator, and all lines are
					// concatenated.
					version.append(System.getProperty("line.separator"));
				}
			} finally {
				dataInput.close();
			}
        } catch(IOException e) {
        	logger.info("Failed to load the version file!" + e.getMessage());
        	// If reading fails after some lines, 5.00 is appended to whatever was already read.
        	version.append("5.00"); 
        }
		
		return version.toString();
	}
	
	/**
	 * Constructs the DeviceManager with a specified List Model for the devices
	 * and a WorkSpaceApplication which allows communication with the Workspace.
	 * @param devicesModal List of devices connected to the system
	 * @param workSpaceApplication Reference to a WorkSpaceApplication object
	 */
	public DeviceManager(InputDeviceListModel devicesModal,
			WorkSpaceApplication workSpaceApplication){
		logger.log(Level.INFO, "New DeviceManager created");
		inputThread = new InputThread(devicesModal.getInputDeviceList());
	}
	
	/**
	 * Does nothing; polling is not started here.
	 */
	public void startInputDevicePollingThread() {
	}
	
	/**
	 * Does nothing; no threads are shut down here.
	 */
	public void shutdown() {
	}
	
	/**
	 * This returns the value of a specified property.
	 * 
	 * @param property The name of the property to get the value for
	 * @return the value of the specified property
	 */
	public static String getProperty(String property) {
		// Unknown keys give null.
		if (propertiesMap.containsKey(property)) 
			return propertiesMap.get(property);

		return null;
	}
	
	/**
	 * This creates the folder for a specified property
	 * 
	 * @param property The name of the property for which to create the folder
	 */
	public static void createFolder(String property) {
		String location = getProperty(property);
		File folder = new File(location);
		try {
			folder.mkdirs();
		} catch( SecurityException e) {
			logger.log(Level.INFO, "Failed to create folder: " + location 
						+ ", access is denied");
		}
	}

	/**
	 * This builds the properties map for the application
	 */
	private static void createPropertiesMap() {
		// Set the user's preferences directory location
		String key = "dm.user";
		// getSystemPath guarantees a trailing separator, so names are appended directly. For a
		// home of /home/u on macOS this gives /home/u/Library/Application Support/<company>/Device
		// Manager/.
		String value = getSystemPath("user.home");
		
		if (OSdetection.isMacOS()) {
			value += "Library" + File.separator + "Application Support" 
				+ File.separator + companyName + File.separator + applicationName;
		} else {
			value += companyName + File.separator + applicationName; 
		}
		
		// Every path in the map ends with a separator; dm.dir gets its separator from
		// getSystemPath.
		propertiesMap.put(key, value + File.separator);
		
		// Set the application's installation directory location
		value = getSystemPath("user.dir");
			
		key = "dm.dir";
		propertiesMap.put(key, value);
			
		// Set the help directory location
		value += "help";
		
		// value still holds dm.dir with its trailing separator, so help sits directly under the
		// working directory.
		key = "dm.help";
		propertiesMap.put(key, value + File.separator);
		
		// Set the JRE directory location
		value = getSystemPath("user.dir");
		// Reloaded from user.dir because value was extended with help above.
		value += "jre";
			
		key = "dm.jre";
		propertiesMap.put(key, value + File.separator);
		
		// Set the Bluetooth directory location
		value = getSystemPath("user.dir");
		value += "bluetooth";
		
		key = "dm.bluetooth";
		propertiesMap.put(key, value + File.separator);
	}

	/**
	 * This returns a locations path as a String followed by a trailing 
	 * File separator if one is not present.
	 * 
	 * @param property The name of the property to get the path for
	 * @return A String representing the path location for the property
	 */
	private static String getSystemPath(String property) {
		String location = System.getProperty(property);
		if (!(location.endsWith(File.separator))) {
			location += File.separator;
		}
		
		return location;
	}
	
}
