package zalritia.dm;

import zalritia.dm.ui.OSdetection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Reads the zalriTia.ini file and provides methods for accessing 
 * individual properties.
 */
public class ApplicationProperties {
	public static final String CPS = "CPS";
	public static final String RESPONSE = "Response";
	public static final String WORKSPACE = "Workspace";
	public static final String WHITEBOARD_MODE = "WhiteboardMode";
	
	private final static Logger logger = Logger.getLogger (ApplicationProperties.class.getName ());
	
	/**
	 * Created eagerly, but the map is loaded only on the first getApplicationMap() call.
	 */
	private static ApplicationProperties applicationProperties = new ApplicationProperties();
	private static Map<String, String> applicationMap;
	private static String workspaceUpdater;
	
	public static ApplicationProperties getApplicationProperties () {
		return applicationProperties;
	}
	
	public Map<String, String> getApplicationMap () {
		// getValue() loads the map through here too. After loading, an absent key returns null.
		if (applicationMap == null) {
			readFile();
		}
		return applicationMap;
	}
	
	/**
	 * Reads the .ini file from the appropriate location based on OS.
	 */
	private void readFile() {
		try {
			// Assigned before reading, so a failed read leaves an empty map that is never re-read.
			applicationMap = new LinkedHashMap<String, String> ();
			String iniFilePath = "";
			if (OSdetection.isWindowsOS()) {
				// If CommonProgramFiles is unset, getenv returns null and the path becomes "null"
				// followed by the separator and file name.
				iniFilePath = System.getenv("CommonProgramFiles") + File.separator + "zalriTia.ini";
			} else {
				iniFilePath = "/etc/zalriTia.ini";
			}
			logger.info("Reading zalriTia.ini @ " + iniFilePath);
			readFromFile(iniFilePath);
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Could not read zalriTia.ini file. ", e);
		}
	}
	
	/**
	 * Reads the file and adds to map the applications whose paths exist.
	 * @param filePath the full path+filename of the .ini file
	 */
	private void readFromFile(String filePath) {
		BufferedReader br = null;
		
		try {
			br = new BufferedReader(new FileReader (filePath));
			String currentLine = null;
			
			while ((currentLine = br.readLine()) != null) {
				addToMap(currentLine);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();

		} finally {
			try {
				if (br != null) br.close();
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Adds the line (application name and path) to the map if the application
	 * can be found in the path.
	 * @param line the application name + path.
	 */
	private void addToMap(String line) {
		// Section headers and # comment lines are skipped.
		if (!line.startsWith("[") && !line.startsWith("#")) {
			// Splits at the first '=' only. For example, "CPS=C:\a=b" gives key "CPS" and value
			// "C:\a=b". Neither part is trimmed.
			int separatorIndex = line.indexOf("=");
			/* Skip lines without a key/value separator, such as blank lines */
			if (separatorIndex < 0) return;
			String appName = line.substring(0, separatorIndex);
			logger.info("key: " + appName);
			String appValue = line.substring(separatorIndex+1,line.length());
			// Only entries whose path exists on this machine are kept.
			if (validateValue(appValue)) {
				logger.info("value: " + appValue);
				applicationMap.put(appName, appValue);
				if (appName.equalsIgnoreCase(WORKSPACE)) setWorkspaceUpdater(appValue);
			}
		}
	}

	/**
	 * Validate a path value before it is returned
	 * @param value the full path of the application
	 * @return if the application's path was found on the specified system.
	 */
	private boolean validateValue(String value) {
		boolean validValue = false;
		try {
			File f = new File(value);
			validValue = f.exists();
		}  catch (Exception e) {
		}
		return validValue;
	}
	
	public String getValue(String appName) {
		String value = "";
		try {
			value = getApplicationMap().get(appName);
		} catch (Exception e) {}
		
		return value;
	}
	
	private void setWorkspaceUpdater(String appPath) {
		// Looks only for backslashes. For example, "C:\W\ws.exe" yields "C:\W" + separator +
		// "WebUpdate.exe". index > 0 skips a path with only a leading backslash.
		int index = appPath.lastIndexOf("\\");
		if (index > 0) {
			workspaceUpdater =  appPath.substring(0,index) + 
			File.separator + "WebUpdate.exe";
			logger.info("workspaceUpdater " + workspaceUpdater);
		}
	}
	
	public static String getWorkspaceUpdater() {
		return workspaceUpdater;
	}
}
