package zalritia.dm;

import java.util.Locale;

/**
 * 
 * Handles creation of device parameters to avoid blank parameter file dependency.
 */
public class DeviceParametersFactory {
	/*
	 * Returns the parameters with default values set.
	 */
	public static DeviceParameters createDefaultParameters() {
		// Used whenever nothing was read: unlocked, LogSettings.Zero, version "1,0", English.
		return new DeviceParameters(false, LogSettings.Zero, "1,0", Locale.ENGLISH);
	}	
}
