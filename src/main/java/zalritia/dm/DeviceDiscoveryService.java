package zalritia.dm;

import zalritia.dm.connections.serial.SerialDeviceDiscovery;
import zalritia.dm.connections.usb.USBConnection;
import zalritia.dm.connections.usb.USBDeviceDiscovery;
import zalritia.dm.types.ConnectionType;
import zalritia.dm.types.DeviceType;
import zalritia.dm.ui.InputDeviceListModel;
import zalritia.dm.ui.OSdetection;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * This class is responsible for device discovery and handling hot-plug events.
 * 
 */
public class DeviceDiscoveryService {

	/**
	 * Reference to the list model that stores the list of discover devices
	 */
	private InputDeviceListModel listModel;

	/** 
	 * Identifier contained in the device string of an RFComm hub
	 */
	private static final String RFCOMMHUBIDENTIFIER = "060a";

	/**
	 * Our logger
	 */
	private static final Logger logger = Logger.getLogger(DeviceDiscoveryService.class.getName());
	
	/**
	 * List of currently attached RFCommHubs to the system
	 */
	private static List<RFCommHub> rfCommHubs = new ArrayList<RFCommHub>();
	
	/**
	 * Main instance of the DeviceDiscoveryService. This is a reference to a
	 * DeviceDiscoveryService object that is listening for hotplug events. 
	 */
	private static DeviceDiscoveryService mainInstance;

	/**
	 * Mutex to prevent overlapping device discovery operations. 
	 */
	public static final Object discoverMutex = new Object();
	
	/**
	 * Construct a new DeviceDiscoveryService instance. Changes to the 
	 * listModel are made on the event dispatch thread through
	 * SwingUtilities.invokeLater.
	 *  
	 * @param listModel Reference to the list of devices for device discovery
	 */
	public DeviceDiscoveryService(InputDeviceListModel listModel) {
		this.listModel = listModel;
	}

	/**
	 * Sets the main instance of the device discovery service. The main instance
	 * is the DeviceDiscoverService which is listening for hotplug events. Note
	 * that if this method is called a second time, it will simply overwrite 
	 * the reference into the new instance - the old instance will not cleanly
	 * unregister from receiving hotplug events for example. Don't set a new 
	 * instance unless you know for sure that you're going to be cleanly
	 * disconnecting the old one soon afterward.
	 * 
	 * @param mainInstance the main instance for device discovery and hotplug
	 * events
	 */
	public static void setMainInstance(DeviceDiscoveryService mainInstance) {
		// Overwrites any earlier instance without unregistering it.
		DeviceDiscoveryService.mainInstance = mainInstance;
	}

	/**
	 * This handles a USB hotplug event, and is called when a USB device is 
	 * disconnected or reconnected.
	 */
	public static void handleUSBHotPlugEvent() {
		// Log a warning if this method is called without a mainInstance set
		if (mainInstance == null) {
			// With no main instance set, the event is dropped, not queued.
			logger.warning("Received a USB hot plug event but we are ignoring " +
					"it because no mainInstance has been set. See javadocs for " +
					"DeviceDiscoveryService.setMainInstance for information.");
		}
		else {
			// Otherwise, we can use the mainInstance instance to actually 
			// handle the event
			mainInstance.discoverAndConnectAllDevices();
		}
	}
	
	/**
	 * This discovers and connects to all the valid devices attached to the 
	 * system. 
	 */
	public void discoverAndConnectAllDevices() {
		logger.info("Discovering devices...");
		
		// Prevent overlapping device discovery operations
		synchronized (discoverMutex) {
			// discoverMutex is static and public, so every instance and any outside holder share
			// one lock. A hotplug discovery waits here until a running pass ends.
			logger.info("Inside discovery...");
			// With no listModel, discovery is skipped entirely and no started or finished events
			// fire.
			if (listModel != null) {
				try {
					// Indicate that discovery has started
					DiscoveryManager.fireDiscoveryStarted();
					
					// Discover the USB devices
					discoverUsbDevices();
					
					// Only discover the serial devices if this is not a 
					// Macintosh
					if (!OSdetection.isMacOS()) {
						discoverSerialDevices();
					}
				} catch (Exception e) {
					// An exception during USB discovery also skips serial discovery. The finally
					// block still fires finished, so listeners always get a matching pair of
					// events.
					logger.log(Level.SEVERE, "Cannot connect to device.", e);
				} finally {
					// Indicate that device discovery has finished
					DiscoveryManager.fireDiscoveryFinished();
				}
			}
			logger.info("Leaving discovery...");
		}
	}

	/**
	 * This retrieves the list of RFCommHubs currently attached to the system.
	 * Note that this will be an empty list if no RFCommHubs are currently 
	 * attached.
	 * @return List of currently attached RFCommHubs
	 */
	public List<RFCommHub> getRfCommHubs() {
		// Returns the live static list shared by all instances, not a copy.
		return rfCommHubs;
	}

	/**
	 * This handles USB device discovery
	 */
	private void discoverUsbDevices() {
		/** 
		 * Add devices and/or rfComms
		 * 
		 * Detect ALL devices. 
		 * Devices whose URL is not yet in the list model are added, RFComm
		 * hubs are handed to addRFHubs, and USB devices that are no longer
		 * present are removed.
		 */
		
		// For each device string that discovered plugged in
		List<String> discoveredDeviceStringList = new USBDeviceDiscovery().discoverDevices();
		// Iterate over all the discovered devices
		for (String discoveredDeviceString : discoveredDeviceStringList) {
			// Log that we're discovering a device with the provided URL
			logger.info("Discovering [" + discoveredDeviceString + "]");
			// These stay -1 off Linux or when the native lookup throws, so the VID/PID half of the
			// hub check below can only match on Linux after a successful lookup.
			short discoveredNativeUSBVID = -1; // obviously non-usable value
			short discoveredNativeUSBPID = -1; // as above
			// Starts true, so off Linux, or when native validation throws, every discovered string
			// goes on to be handled as a supported device.
			boolean supported = true;
			// Only validate the device natively on Linux
			if (OSdetection.isLinuxOS()) {
				USBConnection connection = new USBConnection();
				try {
					discoveredNativeUSBVID = connection.getNativeUsbVidDirect(discoveredDeviceString);
					discoveredNativeUSBPID = connection.getNativeUsbPidDirect(discoveredDeviceString);
					
					// Only an UNKNOWN result marks the device unsupported; unsupported strings are
					// neither added nor treated as hubs.
					DeviceType deviceType = connection.validateDevice(
							discoveredNativeUSBVID, 
							discoveredNativeUSBPID, 
							1024);
					
					supported = (deviceType !=  DeviceType.UNKNOWN);
				} catch (Exception e) {
					logger.log(Level.SEVERE, "Failed to connect to device " + discoveredDeviceString, e);
				}
			}
			
			// Hubs go to addRFHubs and are never added to listModel here. The check matches the
			// identifier anywhere in the string, or the exact VID/PID pair.
			if (supported) {
				// RFComm hubs are identified by their device string or by their VID/PID
				if (discoveredDeviceString.contains(RFCOMMHUBIDENTIFIER) 
						|| (discoveredNativeUSBVID == 1932 
								&& discoveredNativeUSBPID == 1546)) {
					addRFHubs(discoveredDeviceString);
				} else {
					// Is it in list? If so skip.
					boolean found = false;
					for (InputDevice inputDevice : listModel.getInputDeviceList()) {
						if (inputDevice.getDeviceUrl().equals(discoveredDeviceString)) {
							found = true;
							break;
						}
					}
					// Empty device strings are never added, even though discovery returned them.
					if (!found && !discoveredDeviceString.equals("")) {
						// Device Discovery is in it's own thread,
						// but it's still making changes to the model, will have to 
						// do this on the EDT. 
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								// The add runs later on the EDT, so an entry queued in this pass
								// is not yet in getInputDeviceList while this method is still
								// running.
								listModel.addElement(ConnectionType.USB, discoveredDeviceString);
							}
						});
						
					}
					
					// todo should really check the serial is different (multiple usb adapter connectors on a board).
				}
			}
		}

		// Check for REMOVED local devices, remove them
		for (InputDevice inputDevice : listModel.getInputDeviceList()) {
			// A model entry survives if its URL equals any discovered string, including hub
			// strings and strings that were rejected as unsupported.
			boolean stillThere = false;
			for (String discoveredDeviceString : discoveredDeviceStringList) {
				if (inputDevice.getDeviceUrl().equals(discoveredDeviceString)) {
					stillThere = true;
				}
			}
			if (!stillThere) {
				// Only USB devices are removed from the model here
				if (inputDevice.getConnection().getConnectionType().isUSB()){
					// Serial entries never match a USB string, so the isUSB check is what keeps
					// them out of this removal.
					removeDevice(inputDevice);
				}
			}
		}

		// Check for REMOVED RFComm hubs, remove them and their RF devices
		for (RFCommHub rfCommHub : new ArrayList<RFCommHub>(rfCommHubs)) {
			if (!discoveredDeviceStringList.contains(rfCommHub.getInputDevice().getDeviceUrl())) {
				rfCommHub.getInputDevice().getConnection().disconnect();
				for (InputDevice inputDevice : rfCommHub.getInputDevices()) {
					removeDevice(inputDevice);
				}
				rfCommHubs.remove(rfCommHub);
			}
		}

		// Now for all the RFHubs, need to sync them with the serial ports etc of what's in active list
		for (RFCommHub rfCommHub : rfCommHubs) {
			// Runs after the USB pass so each hub reconciles its devices against the updated
			// model.
			rfCommHub.clearRemovedDevices();
		}
	}

	/**
	 * The device is disconnected on this thread before its removal from the model is queued.
	 */
	private void removeDevice(final InputDevice inputDevice) {
		inputDevice.disconnect();
		if(inputDevice == InputDevice.activeDevice) {
			// Cleared so nothing keeps using a device that has just been disconnected.
			InputDevice.activeDevice = null;
		}
		// Removal is deferred to the EDT, so the caller's loop does not change the list it is
		// iterating.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				listModel.removeElement(inputDevice);
			}
		});
	}

	/**
	 * This appends the discovered device string to the currently detected 
	 * RFCommHub USB devices.
	 * @param discoveredDeviceString Discovered device string to append to the
	 * current list of RFCommHub USB devices.
	 */
	private void addRFHubs(String discoveredDeviceString) {
		boolean found = false;
		
		// Hubs are matched by their input device URL, so the same string never creates a second
		// hub.
		for(RFCommHub hub: rfCommHubs) {
			if(hub.getInputDevice().getDeviceUrl().equals(discoveredDeviceString)) {
				found = true;
			}
		}
		if (!found ) {
			// The hub is created on this thread, not on the UI thread
			DeviceBuilder deviceBuilder = new DeviceBuilder();
			// When creation fails, nothing is stored, so the next discovery pass tries this string
			// again.
			if(deviceBuilder.createDevice(ConnectionType.USB, discoveredDeviceString)) {
				RFCommHub rfCommHub = new RFCommHub(deviceBuilder.getDevice(), listModel); 
				// Polling starts before the hub is listed, so it is already running once
				// getRfCommHubs can see it.
				rfCommHub.startPolling();
				rfCommHubs.add(rfCommHub);
			} else {
				logger.log(Level.SEVERE, "Cannot create rfComm device.");
			}
		}
	}

	/**
	 * This handles discovering serial port based devices.
	 */
	private void discoverSerialDevices() {
		// Serial discovery runs on the calling thread; only the changes to the model are moved to
		// the EDT.
		final List<InputDevice> devices = SerialDeviceDiscovery.getInstance().discoverDevices();
		// Device Discovery is in it's own thread, but it's
		// still making changes to the model, will have to do this on the EDT. 
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				for (InputDevice inputDevice : devices) {
					listModel.addElement(inputDevice);
				}
			}
		});
	}

}
