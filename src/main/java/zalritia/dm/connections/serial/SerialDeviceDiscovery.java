package zalritia.dm.connections.serial;

import Serialio.SerialPortLocal;

import zalritia.dm.DeviceBuilder;
import zalritia.dm.DeviceManager;
import zalritia.dm.IDevice;
import zalritia.dm.IDeviceListener;
import zalritia.dm.InputDevice;
import zalritia.dm.connections.IDeviceConnection;
import zalritia.dm.types.ConnectionType;
import zalritia.dm.types.DeviceStateChange;
import zalritia.dm.types.TabletTransducer;
import zalritia.dm.ui.InputDeviceListModel;
import zalritia.dm.ui.OSdetection;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.load.Persister;

/**
 * The SerialDeviceDiscovery's job is to discover and create
 * all possible connected serial devices to the system. This singleton
 * keeps and persists the list of serial ports already in use.
 */
@Root(name="ports")
public class SerialDeviceDiscovery implements IDeviceListener {
	
	// MEMBERS


	private final static Logger logger = Logger.getLogger(SerialDeviceDiscovery.class.getName());

	// For serialization
	@ElementList(inline=true, required=false)
	private static List<String> usedPorts = new ArrayList<String>();
	
	/**
	 * Assigned in the static block below, so getInstance never returns null once the class is
	 * loaded.
	 */
	private static SerialDeviceDiscovery instance = null;
	
	// the port name list of possible names on linux box
	private static final String[] LINUX_SERIAL_PORTS = {"/dev/ttyS0", "/dev/ttyS1", "/dev/ttyS2", "/dev/ttyS3"}; 	

	static {
	     // The instance must exist before loadUsedPorts runs, because saving serializes this
	     // instance.
	     instance = new SerialDeviceDiscovery();
	     InputDeviceListModel.addDeviceListener(instance);
	     if(OSdetection.isLinuxOS()) {
		     // must be added before we load used ports
	    	 buildLinuxPortList();
	     }
	     loadUsedPorts();
	}
	
	
	// METHODS
	
	private SerialDeviceDiscovery() { }
	
	public static SerialDeviceDiscovery getInstance() {
		return instance;
	}

	private static void buildLinuxPortList() {
		for(String portName : LINUX_SERIAL_PORTS){
			SerialPortLocal.addPortName( portName );
		}
	}

	/**
	 * Returns the serial port names reported by the system.
	 */
	public String [] getPortList() {
		String[] ports = null;
		try {
			ports = SerialPortLocal.getPortList();
			String s = "";
			for (String port : ports) { 
				s += port + " ";
			}			
			logger.info("Serial ports reported by system: " + s);
		} catch (IOException e) {
			logger.severe("IOException thrown when acquiring serial port lists.");
		}
		return ports;
	}
	
	
	
	/**
	 * Ports already marked as used are skipped, so a second discovery pass does not rebuild
	 * existing devices. A null port list gives an empty result.
	 */
	public List<InputDevice> discoverDevices() {
		List<InputDevice> tempList = new ArrayList<InputDevice>();	
		String[] physicalSerialPorts = getPortList();

		// find all the com ports in the system
		if(physicalSerialPorts == null){
			return tempList;
		}
		for (String portString : physicalSerialPorts) {			
				// Use the device factory to create the appropriate instruction device 
				// types based on the port string							
				if(!isPortUsed(portString)){
					DeviceBuilder iBuilder = new DeviceBuilder();
					if(iBuilder.createDevice(ConnectionType.SERIAL, portString)){
						tempList.add(iBuilder.getDevice());
						// add to the used port list
						addUsedPort(portString);
						// The file is rewritten after each new device, so earlier finds are
						// persisted even if a later probe fails.
						saveUsedPorts();
					}
				}
		}
		return tempList;
	}
		
	/**
	 * Ignores duplicates, so each port name appears at most once.
	 */
	public static void addUsedPort(String portStr){
		// synchronize read and write to the list of used ports
		synchronized (usedPorts) {
			if(!usedPorts.contains(portStr)){
				usedPorts.add(portStr);
			}
		}
	}
	
	/**
	 * No effect if the port is not in the list.
	 */
	public static void removeUsedPort(String portStr){
		// synchronize read and write to the list of used ports
		synchronized (usedPorts) {
			usedPorts.remove(portStr);
		}
	}
	
	public static boolean isPortUsed(String portStr){
		// synchronize read and write to the list of used ports
		synchronized (usedPorts) {
			return usedPorts.contains(portStr);
		}
	}
	
	/**
	 * Only the removal of a device on a serial connection frees its port. Null devices and other
	 * states are ignored.
	 */
	@Override
	public void handleDeviceStateChanged(IDevice newDevice,
			DeviceStateChange state) {
		IDeviceConnection connection = (newDevice != null) ? newDevice.getConnection() : null;
		// remove the used port when device gets disconnected
		if(state == DeviceStateChange.REMOVED && connection != null && connection.getConnectionType().isSerial()){
			removeUsedPort(newDevice.getDeviceUrl());
			// save the used port
			saveUsedPorts();
		}
		
		
	}

	@Override
	public void activeDevice(IDevice newDevice, TabletTransducer active) {
		
	}

	public static void saveUsedPorts() {
		saveUsedPorts(getDefaultFile());
    }
	
	public static void loadUsedPorts() { 
	    loadUsedPorts(getFile());
    }
	
	/**
	 * A missing file is created first; an existing read-only file is skipped without an error.
	 * Failures are logged, never thrown.
	 */
	protected static void saveUsedPorts(File xmlFile) {		

		try {
			if (xmlFile.createNewFile() || xmlFile.canWrite()) { 
				// serializing
				logger.log(Level.INFO, "Serializing " + usedPorts.toString() + " to file at " + xmlFile.getAbsolutePath());
				Serializer serializer = new Persister();
				// synchronize read and write of the used ports 
				synchronized (usedPorts) {
					serializer.write(instance, xmlFile);
				}
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Failed to save used port lists!", e);
		}
	}
	
	/**
	 * An unreadable or missing file leaves the list as it is.
	 */
	protected static void loadUsedPorts(File xmlFile) {		

		try {
			if (xmlFile.canRead()) { 
				Serializer serializer = new Persister();
				// synchronize read and write of the used ports 
				synchronized (usedPorts) {
					serializer.read(SerialDeviceDiscovery.class, xmlFile);
				}
			}
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Failed to load used ports file!", e);
		}
	}

	public static File getDefaultFile() {
		return new File(getDefaultFilename());
    }
	
	/**
	 * The profile from "dm.user" is prefixed directly onto the file name.
	 */
	public static String getDefaultFilename() {
        String profile = DeviceManager.getProperty("dm.user");
        return new String(profile + ".zalriTiaUsedPorts.xml");
    }
	
	/**
	 * Filename without the profile name in XML filename
	 * 
	 * @return the used ports file path in the user's home directory
	 */
	private static String getOldFilename() {
        // Example: a home of "/home/u" gives "/home/u/.zalriTiaUsedPorts.xml".
        String userHome = System.getProperty("user.home");
        if (!userHome.endsWith(File.separator)) {
            userHome += File.separator;
        }
        return new String(userHome + ".zalriTiaUsedPorts.xml");
    }
	
	/**
	 * Get the most appropriate file: the default file if it exists, otherwise the old one.
	 * @return the file to load the used ports from
	 */
	private static File getFile() {
		File oldFile = new File(getOldFilename());
		File defaultFile = getDefaultFile();
		if (defaultFile.exists()) {
			// default file is set
			return defaultFile;
		} else {
			// old file might exists
			return oldFile;
		}		
    }

	
}
