/*
 * Serializes a DeviceParameters object into the named XML file with the Simple XML Persister; any
 * failure is logged and swallowed, so callers get no sign that the write failed.
 */
package zalritia.dm;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.load.Persister;

/**
 * 
 * Writes device parameters into xml file. 
 *
 */
public class DeviceParametersWriter {
	private final static Logger logger = Logger.getLogger(DeviceParametersWriter.class.getName());

	public void writeParameters(DeviceParameters parameters, String filename) {
		try {
			File xmlFile = new File(filename);
			Serializer serializer = new Persister();
			serializer.write(parameters, xmlFile);
		}
		catch (Exception e) {
			logger.log(Level.SEVERE, "Failed to save stored devices", e);
		}
	}
}
