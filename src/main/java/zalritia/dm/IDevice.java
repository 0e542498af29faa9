package zalritia.dm;

import zalritia.dm.connections.IDeviceConnection;
import zalritia.dm.connections.IDeviceIO;
import zalritia.dm.devices.Calibrate;
import zalritia.dm.devices.DeviceInputProcessor;
import zalritia.dm.devices.ICalibrateListener;
import zalritia.dm.devices.ICommandMap;
import zalritia.dm.devices.InputProcessor;
import zalritia.dm.types.ConnectionType;
import zalritia.dm.types.DeviceStateChange;
import zalritia.dm.types.DeviceType;
import zalritia.dm.types.TabletTransducer;

import java.io.IOException;

/**
 * Defines the interface for interacting with generic input devices.
 *  
 * Each IDevice supports integration with a particular input device via an
 * {@link IDeviceIO} implementation.  Additional clients can be hooked into a device
 * using the {@link IDeviceClient} interface.
 */
public interface IDevice
{
	/** The number of milliseconds between iterations of the processInput()
	 * loop while in hijack mode.
	 */
	public static final int HIJACKED_ACTIVE_DEVICE_THREAD_INTERVAL = 1;

	/**
	 * The number of milliseconds between iterations of the processInput()
	 * while in inking mode
	 */
	public static final int ACTIVE_DEVICE_THREAD_INTERVAL = 1;

	/** The number of milliseconds between iterations of the processInput()
	 * while not in inking mode
	 */
	public static final int INACTIVE_DEVICE_THREAD_INTERVAL = 1;

	/**
	 * @return the URL of the device
	 */
	public String getDeviceUrl();
	
	/**
	 * @return the unique number representing this device
	 */
	public int getDeviceId();

	/**
	 * The command map is what the default InputProcessor is built from, as the tests do with
	 * PadCommandMap.
	 */
	public void setCommandMap(ICommandMap commandMap);

	public ICommandMap getCommandMap();
	
	/**
	 * Processes available input from the device and translates it into calls on
	 * the cursor.
	 */
	public void processInput() throws IOException;

	/**
	 * Tests expect isConnected to change right after each of these calls, with no IO attempt in
	 * between.
	 */
	public void connect();	
	public void disconnect();
	
	/**
	 * @return connected if any IO operations have been 
	 * successful since disconnect was last called.  No attempt is made to detect if the 
	 * underlying connection has gone bad without an IO attempt.
	 */
	public boolean isConnected();
	
	/**
	 * A new device defaults to connecting on startup, as InputDeviceTest asserts before changing
	 * it.
	 */
	public void setConnectOnStartup(boolean connectSetting);
	public boolean connectOnStartup();

	/**
	 * A String that uniquely identifies this device specific to events such as
	 * restoring from database, selection within the GUI, etc. This is composed
	 * of the Device Manufacturer, Product Name and Address.
	 */
	public String toString();
	
	public String getManufacturer();	
	public void setDisplayName(String displayName);	
	/**
	 * setLock(true) must make isLocked return true; the mock passes its constructor flag straight
	 * through here.
	 */
	public boolean isLocked();
	public void setLock(boolean locked);
	
	/**
	 * @return  A String that a user should be able to correlate to a
	 * physical device.
	 */
	public String getDisplayName();
	
	public String getFirmware();
	/**
	 * Stub device IOs report -1 for battery level, so callers must handle negative values.
	 */
	public int getBatteryStatus();
	/**
	 * Follows the current connection: after setConnection with a BluetoothConnection this returns
	 * BLUETOOTH.
	 */
	public ConnectionType getConnectionType();
	
	public void setInactivityTime(int newInactivityTime);
	public int getInactivityTime();
	
	/**
	 * @return true if this device should span the entire virtual environment
	 */
	public boolean isMapEntireScreen();
	
	/**
	 * Sets whether or not the device should span the entire virtual environment
	 *
	 * @param mapEntireScreen true if this device should span the entire virtual environment
	 */
	public void setMapEntireScreen(boolean mapEntireScreen);

	/**
	 * Sets the screenID of the screen that is to be spanned by this device
	 * 
	 * @param screenID the screenID of the screen to be spanned by this device
	 */
	public void setSelectedScreenID(String screenID);
	
	/**
	 * @return ID of the selected screen for this device to span
	 */
	public String getSelectedScreenID();
	
	/**
	 * setConnection replaces the connection that getConnectionType reports on.
	 */
	public IDeviceConnection getConnection();
	public void setConnection(IDeviceConnection connection);
	
	/**
	 * @return the InputProcessor to be used for handling input for this device
	 */
	public InputProcessor getDefaultInputProcessor();
	
	/**
	 * Sets the InputProcessor that will be used to process input from this device
	 *
	 * @param newInputProcessor the InputProcessor object to be used
	 */
	public void setDefaultInputProcessor(DeviceInputProcessor newInputProcessor);
	
	/**
	 * @return the object used to communicate with the actual device
	 */
	public IDeviceIO getDeviceIO();
	
	/**
	 * Sets the object used to communicate with the actual device
	 * 
	 * @param deviceIO the IDeviceIO object used to communicate with the underlying device
	 */
	public void setDeviceIO(IDeviceIO deviceIO);
	
	
	/**
	 * Each getter returns exactly what its setter was given; tests rely on values such as 1234 not
	 * being clamped.
	 */
	public void setDoubleClickRadius(int radius);
	public int getDoubleClickRadius();

	public void setDoubleClickTimeout(int timeout);
	public int getDoubleClickTimeout();
	
	public void setIsPresenter(boolean isPresenter);
	public boolean isPresenter();

	/**
	 * @return the DeviceType for this device
	 */
	public DeviceType getDeviceType();

	/**
	 * Makes the device emit a "chirp" of sound
	 */
	public void beep();

	public String getProductName();
	public String getDeviceSizeDisplayString();

	/**
	 * Implementations must keep the two consistent: equal devices need equal hash codes.
	 */
	public boolean equals(Object other);
	public int hashCode();

	public String getAddress();
	
	/**
	 * @return The maximum x coordinate that makes sense for the connected
	 * device given it's current configuration
	 */
	public int getMaxX();
	
	/**
	 * @return The maximum y coordinate that makes sense for the connected
	 * device given it's current configuration.  Note devices that are rotated
	 * to a landscape orientation may result in a maximum y being smaller than
	 * the maximum x
	 */
	public int getMaxY();
	
	/**
	 * getCalibrate returns the Calibrate that cursor controllers use to map normalized coordinates
	 * to global screen coordinates.
	 */
	public void calibrate(ICalibrateListener callback);
	public void exitCalibration();
	public Calibrate getCalibrate();
	
	/** 
	 * Starts a new thread that listens for incoming connections for client
	 * applications to "hijack" the tablet device, receiving raw tablet messages.  
	 * 
	 * @return the port number on which the hijack listener accepts connections
	 */
	public int hijack() throws IOException;
	
	/**
	 * Stops the listener thread in charge of communicating this devices' raw 
	 * mouse signals to an external client application and returns the device
	 * to its default InputProcessor.
	 */
	public void unsetHijackMode();
	
	/**
	 * Returns the port number that this device is listening on for the secondary pen's
	 * "hijacking" client application to take input data.
	 * 
	 * @return the port number for the secondary pen's "hijacking" client application
	 */
	public int getSecondaryPenPort();
	
	/**
	 * Sets the InputProcessor to be used while the device is in hijack mode.
	 * 
	 * @param hijackInputProcessor the InputProcessor object to receive messages, if any
	 */
	public void setHijackInputProcessor(InputProcessor hijackInputProcessor);
	
	/**
	 * @return a friendly name, if one has been queried and assigned, for this device.
	 */
	public String getFriendlyName();
	
	/**
	 * @return a unique string generated to identify the device
	 */
	public String getID();
	
	/**
	 * @return the type of input device based on the type IDeviceIO
	 */
	public String getType();
	
	/**
	 * Adds the specified client to the list of clients subscribed to this device's input
	 * events.
	 * 
	 * @param client the client to be subscribed to input events
	 */
	public void subscribeClient(IDeviceClient client);
	
	/**
	 * Starts the thread that continuously processes input for this device
	 */
	public void startProcessInputThread();
	
	/**
	 * Signals the thread that continously processes input for this device to shut down
	 */
	public void stopProcessInputThread();
	
	/**
	 * A plain int; the mock connection reports 0, which InterfaceType numbers as UNKNOWN.
	 */
	public int getInterfaceTypeID();
	
	/**
	 * Each listener added here receives both IDeviceListener callbacks, one for each fire method
	 * below.
	 */
	public void addDeviceListener(IDeviceListener listener);
	public void removeDeviceListener(IDeviceListener listener);
	public void fireDeviceChanged(DeviceStateChange reason);
	public void fireActiveDevice(TabletTransducer transducer);
	
	public void setActiveDevice();
	public void clearActiveDevice();
	public boolean isActiveDevice();
	public IDevice getActiveDevice();
	
	/**
	 * The controller receives the setPosition and button calls that processInput produces from
	 * this device's input.
	 */
	public void setCursorController(ICursorController controller);
	public ICursorController getCursorController();
	
	public void broadcastMessage(byte[] bytes);
	public void sendMessageToDevice(byte[] message);
	
	/**
	 * Typed as Object, so callers can only synchronize on it or compare its identity.
	 */
	public Object getDeviceIOLock();
}
