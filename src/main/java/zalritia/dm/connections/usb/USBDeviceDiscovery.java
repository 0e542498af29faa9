package zalritia.dm.connections.usb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Logger;

/**
 * The USBDeviceDiscovery's job is to discover
 * all possible connected USB devices to the system.
 */
public class USBDeviceDiscovery {
	
	// MEMBERS
	
	private final static Logger logger = Logger
			.getLogger(USBDeviceDiscovery.class.getName());

	protected native String discoverUSBInputDevices();
    
	// METHODS
	
	public USBDeviceDiscovery() {
		
	}
	
	/**
	 * Finds all the USB devices connected to the system and returns
	 * the list of device urls.
	 * The native layer reports the devices separated by |.
	 */
	public List<String> discoverDevices() {
		String discoveredUsbDevices = discoverUSBInputDevices();
		// split takes a regex, so the bar is escaped. Trailing empty entries are dropped, and an
		// empty report yields an empty list.
		String[] devicesArray = discoveredUsbDevices.split("\\|");
		List<String> discoveredUsbDevicesList = new ArrayList<String>(); 
		if (!discoveredUsbDevices.equals(""))
			discoveredUsbDevicesList.addAll(Arrays.asList(devicesArray));
		return discoveredUsbDevicesList;
	}
}
