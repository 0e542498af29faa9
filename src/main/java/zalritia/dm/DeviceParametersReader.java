package zalritia.dm;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.load.Persister;

/**
 * 
 * Reads device parameters from xml file. 
 *
 */
public class DeviceParametersReader {
	private final static Logger logger = Logger.getLogger(DeviceParametersReader.class.getName());

	/**
	 * Returns the filename (including path) used to store the application
	 * parameters.
	 */
	protected static String getStorageFilename() {
		// Fully qualify the filename with user's home directory
		String filename = System.getProperty("user.home");
		if(!filename.endsWith(File.separator)) {
			filename += File.separator;
		}
		// Stored directly in the user's home directory under a fixed name.
		filename += ".ExampleCoDeviceManagerParameters.xml";

		return filename;
	}
	
	/**
	 * 
	 * @return The DeviceParameters loaded from the file, or the default
	 * parameters if the file could not be read or loaded.
	 */
	public DeviceParameters retrieveParameters() {
		DeviceParameters deviceParameters = null;
		
		try {
			File xmlFile = new File(getStorageFilename());
			// A missing or unreadable file skips parsing without logging. Only parse errors are
			// logged.
			if(xmlFile.canRead()) {
				Serializer serializer = new Persister();
				deviceParameters = serializer.read(DeviceParameters.class, xmlFile);
			}
		}
		catch (Exception e) {
			logger.log(Level.SEVERE, "Failed to load stored devices; initializing new empty set instead", e);
		}
		
		// Factory defaults apply only when nothing was read; a parsed file keeps its own values
		// even when elements are missing.
		if(deviceParameters == null)
			deviceParameters = DeviceParametersFactory.createDefaultParameters();
		
		return deviceParameters;
	}
}
