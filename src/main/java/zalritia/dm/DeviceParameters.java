package zalritia.dm;

import java.util.Locale;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 
 * This represents the parameters that can be set for this application.
 */
@Root
public class DeviceParameters {
	/**
	 * All elements are optional. A missing one leaves its field at the Java default: false for the
	 * lock, null for the rest, not the factory defaults.
	 */
	@Element(required = false)
	private boolean globalDeviceLock;
	
	@Element(required = false)
	private LogSettings logSetting;
	
	@Element(required = false)
	private String versionNumber;
	
	@Element(required = false)
	private Locale locale;
	
	/**
	 * Default no-args constructor for object serialization
	 */
	public DeviceParameters() {
		
	}
	
	/**
	 * Constructs a DeviceParameters object from the provided parameters.
	 * @param globalDeviceLock Whether the devices are locked
	 * @param logSetting The logging level
	 * @param versionNumber The version number of the application
	 * @param locale The default locale for the application
	 */
	public DeviceParameters(boolean globalDeviceLock, LogSettings logSetting, String versionNumber, Locale locale) {
		// Values are stored as given; nulls are kept.
		this.globalDeviceLock = globalDeviceLock;
		this.logSetting = logSetting;
		this.versionNumber = versionNumber;
		this.locale = locale;
	}
	
	/**
	 * Whether the devices are locked
	 * @return True if the devices are locked
	 */
	public boolean areAllDevicesLocked() {
		return this.globalDeviceLock;
	}
	
	/**
	 * The set logging level for the application
	 * @return The set logging level
	 */
	public LogSettings getLogSettings() {
		return this.logSetting;
	}
	
	/**
	 * The application version number
	 * @return The application version number
	 */
	public String getVersionNumber() {
		return this.versionNumber;
	}
	
	/**
	 * The default locale
	 * @return The default locale
	 */
	public Locale getLocale() {
		return this.locale;
	}
}
