/*
 * Starts the application. Loading the class prepares the user folder, the single-instance service
 * and the native library. main then sets the look and feel and, on the Swing event thread, loads
 * preferences, logging, saved devices and the tray, and starts discovery and the network
 * listeners. The loaded device list is kept in a static field that saveDevices later writes out.
 */
package zalritia.dm.ui;

import com.gtcocalcomp.secondinstanceservice.SecondInstanceService;
import com.jgoodies.looks.Options;
import com.jgoodies.looks.plastic.Plastic3DLookAndFeel;
import com.jgoodies.looks.plastic.PlasticLookAndFeel;
import com.jgoodies.looks.plastic.theme.ExperienceRoyale;

import zalritia.dm.ApplicationListener;
import zalritia.dm.BluetoothAvailabiltyScheduler;
import zalritia.dm.DeviceBuilder;
import zalritia.dm.DeviceDiscoveryService;
import zalritia.dm.DeviceManager;
import zalritia.dm.DeviceParameters;
import zalritia.dm.DeviceParametersFactory;
import zalritia.dm.InputDevice;
import zalritia.dm.connections.bluetooth.BluetoothDeviceDiscovery;
import zalritia.dm.serialization.DeviceSerializer;
import zalritia.dm.ui.languages.DmResourceBundle;
import zalritia.dm.ui.serialization.StoredPreferences;
import zalritia.dm.ui.serialization.StoredPreferencesManager;
import zalritia.dm.workspace.WorkspaceListenerThread;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/**
 * The Device Manager application.
 */
public class Main {
    private static final Logger logger = Logger.getLogger(Main.class.getName());

    private static final int SECOND_INSTANCE_SERVER_PORT = 30101;
    
    /**
     * saveDevices writes whatever this field holds, and it is null until the startup runnable has
     * loaded it.
     */
    private static List<InputDevice> devices;
    
	static {
    DeviceManager.createFolder("dm.user");//creates the Device Manager folder for the user's files

        // This is part of the static initializer, so it runs when the class loads, before main.
        SecondInstanceService.getInstance().begin(SECOND_INSTANCE_SERVER_PORT);
        
		logger.info("Loading native support lib...");
		try {
			// PowerPC Macs load a separate library build; every other platform loads
			// NativeSupport.
			if (OSdetection.isMacOS() && OSdetection.isPPCArchitecture()) {
				System.loadLibrary("PPCNativeSupport");
			}
			else {
				System.loadLibrary("NativeSupport");
			}
			logger.info("Native support lib loaded");
		}
		catch (UnsatisfiedLinkError e) {
			// A failure is only logged and startup continues. A later call to either native method
			// then throws UnsatisfiedLinkError.
			logger.log(Level.SEVERE, "Failed to load NativeSupport lib due to unsatisfied link error", e);
		}
	}
	
	protected static native void subscribeUSBChangeEvents();
    protected static native void unsubscribeUSBChangeEvents();
    
	public static void main(String[] args) {
        String lafName = UIManager.getSystemLookAndFeelClassName();
        try {
            UIManager.setLookAndFeel(lafName);
            // On Linux the system look and feel is replaced by JGoodies Plastic 3D with the
            // ExperienceRoyale theme and popup drop shadows.
            if (OSdetection.isLinuxOS()) {
                PlasticLookAndFeel.setPlasticTheme(new ExperienceRoyale());
                UIManager.setLookAndFeel(new Plastic3DLookAndFeel());
                Options.setPopupDropShadowEnabled(true);
                UIManager.put("jgoodies.popupDropShadowEnabled", Boolean.TRUE);
            }
        } catch(InstantiationException e) {
            // Look-and-feel errors are printed, and startup continues with whichever look and feel
            // is in place.
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedLookAndFeelException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        SwingUtilities.invokeLater(new Runnable() {
			public void run() {
                StoredPreferences storedPreferences = StoredPreferencesManager.getPreferences();
                // The locale is set before any window is built, so every later string lookup uses
                // it.
                DmResourceBundle.setResourceBundle(storedPreferences.getLocale());
				new LogConfigurator();
				// This must follow LogConfigurator, because reading a logging configuration resets
				// the handlers. The stored level is applied to the handlers that the configuration
				// installs.
				LogForm.setLogLevel(Utilities.getLogLevel(storedPreferences.getLogLevel()));
                logger.info("DeviceManager Version: " + DeviceManager.getVersion());
                devices = getDeviceList();
                // Devices are restored before the list model and discovery service wrap them. The
                // service is registered as the main instance before discovery starts.
                new DeviceBuilder().restoreDevices(devices);
                InputDeviceListModel inputDeviceListModel = new InputDeviceListModel(devices);
                DeviceDiscoveryService discoveryService =new DeviceDiscoveryService(inputDeviceListModel);
                DeviceDiscoveryService.setMainInstance(discoveryService);
                discoveryService.discoverAndConnectAllDevices();
                if (!OSdetection.isMacOS()) {
                    subscribeUSBChangeEvents();
                }
                BluetoothDeviceDiscovery.loadDiscoveredDevices();
                DeviceManagerTray.INSTANCE.initializeUI(inputDeviceListModel);
                DeviceParameters params = DeviceParametersFactory.createDefaultParameters();
                //activate the WorkspaceListener Thread
                new WorkspaceListenerThread(9998, params, inputDeviceListModel).start();
                //activate the ApplicationListener Thread
                ApplicationListener appListener=new ApplicationListener(9999, inputDeviceListModel);
                appListener.start();
                //activate the Remote Connection Server
                BluetoothDeviceDiscovery.startRemoteConnectionServer(inputDeviceListModel);
                //activate the Bluetooth Availability Scheduler
                BluetoothAvailabiltyScheduler.getInstance().scheduleBluetoothDiscoveryTask();
            }
		});
    }

    private static List<InputDevice> getDeviceList() {
        List<InputDevice> inputDevices;
        try {
            // The cast is unchecked. Any exception while reading yields an empty list, so startup
            // continues with no saved devices.
            inputDevices = (List<InputDevice>) new DeviceSerializer().deserialize(DeviceSerializer.getFile());
        } catch (Exception e) {
            inputDevices = new ArrayList<InputDevice>();
        }
        return inputDevices;
    }

    public static void saveDevices(){
        // This writes to getDefaultFile, while getDeviceList reads from getFile.
        new DeviceSerializer(devices).serialize(DeviceSerializer.getDefaultFile());
    }
}
