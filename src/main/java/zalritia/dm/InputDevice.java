/*
 * Represents one input device, saved and loaded through Simple XML annotations, that opens an
 * IDeviceIO through its IDeviceConnection and runs a daemon input thread that polls it. That
 * thread passes each DeviceMessage to the current InputProcessor. A static active-device slot,
 * guarded by activeDeviceLock, is shared by all instances: setActiveDevice fills it and starts a
 * deactivate timer thread, which clears it after 500 ms without messages. The polling delay
 * processSleepTime switches between the device type's active and inactive intervals. hijack()
 * swaps in a hijack processor until unsetHijackMode(), and calibrate() suspends the input thread
 * while a side thread collects up to nine points. Registered listeners hear connection changes
 * through fireDeviceChanged and activation changes through fireActiveDevice.
 */
package zalritia.dm;

import zalritia.dm.connections.DeviceMessage;
import zalritia.dm.connections.IDeviceConnection;
import zalritia.dm.connections.IDeviceIO;
import zalritia.dm.deviceapi.xml.IService;
import zalritia.dm.devices.Calibrate;
import zalritia.dm.devices.DeviceInputProcessor;
import zalritia.dm.devices.ICalibrateListener;
import zalritia.dm.devices.ICommandMap;
import zalritia.dm.devices.InputProcessor;
import zalritia.dm.types.ConnectionType;
import zalritia.dm.types.DeviceStateChange;
import zalritia.dm.types.DeviceType;
import zalritia.dm.types.TabletTransducer;
import zalritia.dm.ui.Main;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class InputDevice implements IService, IDevice {
	/**
	 * An empty or whitespace-only name makes getDisplayName fall back to a Bluetooth-derived name
	 * or the device type's name.
	 */
	@Element(required=false)
	protected String displayName = "";
	/**
	 * Null until setConnection or deserialization supplies it; connect() throws when it is null.
	 */
	protected @Element(required=false) IDeviceConnection deviceConnection;
	/**
	 * Shared by every instance and read or written under activeDeviceLock in the active-device
	 * methods; hijack() also sets it to null directly.
	 */
	public static IDevice activeDevice = null;
	public static Object activeDeviceLock = new Object();

	private @Element(required=false) int deviceId;
	/**
	 * currentInputProcessor returns to this one in unsetHijackMode, and hijackInputProcessor takes
	 * its place during hijack().
	 */
	private InputProcessor defaultInputProcessor;
	protected InputProcessor currentInputProcessor;
	private InputProcessor hijackInputProcessor;
	/**
	 * Stored here and pushed to deviceIO by setInactivityTime.
	 */
	protected @Element(required=false)int inactivityTime = 24;
	protected @Element(required=false)ICursorController cursorController;
	/**
	 * The double-click settings reach the processor only when the default processor is a
	 * DeviceInputProcessor; otherwise they are only stored.
	 */
	private @Element(required=false)int doubleClickRadius = 500;
	private @Element(required=false)int doubleClickTimeout = 200;
	protected int logLevel;
	private @Element(required=false)boolean isPresenter;

	protected @Element(required=false) IDeviceIO deviceIO;
	private static final Logger logger = Logger.getLogger(InputDevice.class.getName());
	
	/**
	 * Identifies the device for equals and hashCode, and is the connect address unless the
	 * connection is Bluetooth.
	 */
	protected @Element(required=false)String deviceUrl;
	protected @Element(required=false)String bluetoothFriendlyName;
	private ClientList clientList;
	/**
	 * Outer lock in processInput, taken before DeviceDiscoveryService.discoverMutex.
	 */
	private Object deviceIOLock = new Object();
	public Object getDeviceIOLock() {
		return deviceIOLock;
	}


	@Element(required=false)
	private boolean connectOnStartup = true;	

	private @Element(required=false)ICommandMap commandMap;

	/**
	 * Saved with the device; restoreCalibration rebuilds the Calibrate from these points.
	 */
	@ElementList(required=false, type=Point.class)
	private List<Point> calibrationPoints;
	private Calibrate calibrate;

	/**
	 * One runnable is reused for every input thread this device starts; it recognises the current
	 * thread by identity.
	 */
	private ProcessInputRunnable processInputRunnable  = new ProcessInputRunnable(this);
	private Thread processInputThread;
	/**
	 * Milliseconds the input thread sleeps between polls; stays 50 until connect, activation or
	 * hijack sets a device-type interval.
	 */
	private int processSleepTime = 50;

	private DeactivateTimerRunnable deactivateTimerRunnable = new DeactivateTimerRunnable(this); 
	private Thread deactivateTimerThread;
	/**
	 * Time in ms of the last non-null message; 0 until the first message, so a device activated
	 * before any message is cleared on the timer's first check.
	 */
	private long deactivateTimer;
	private final long DEACTIVATE_TIME_INTERVAL = 500;

	/**
	 * Leaves the processors, cursor controller and deviceUrl unset; only the client list is
	 * created.
	 */
	private InputDevice(){
		clientList = new DeviceClientList();
	}

	/**
	 * Starts with the default processor current and a NativeHost cursor controller; nothing
	 * connects until setConnection and connect() are called.
	 */
	public InputDevice( String address, int deviceId, InputProcessor processor, InputProcessor hijackInputProcessor) {
		this.deviceId = deviceId;
		this.deviceUrl = address;
		this.cursorController = new NativeHost();
		
		this.defaultInputProcessor = processor;
		this.currentInputProcessor = defaultInputProcessor;
		this.hijackInputProcessor = hijackInputProcessor;
		clientList = new DeviceClientList();
	}
	
	public void setCurrentInputProcessor(InputProcessor proc){
		currentInputProcessor = proc;
		logger.info("Setting CurrentInputProcessor: " + proc +" for Device "+getDisplayName()+"["+deviceId+"]");
	}
	
	public String getDeviceUrl() {
		return deviceUrl;
	}

	public Calibrate getCalibrate(){
		return calibrate;
	}
	
	public String getBluetoothFriendlyName(){
		return bluetoothFriendlyName;
	}
	
	public void setBluetoothFriendlyName(String friendlyName){
		this.bluetoothFriendlyName = friendlyName;		
	}

	public int getDeviceId() {
		return this.deviceId;

	}

	public ICommandMap getCommandMap() {
		return commandMap;
	}
	public void setCommandMap(ICommandMap commandMap) {
		this.commandMap = commandMap;
	}

	/**
	 * The static slot is swapped under the lock, but the previous device is notified after the
	 * lock is released, so listener callbacks run without holding activeDeviceLock. If this device
	 * was already active, no deactivate event fires and only the timer thread is restarted.
	 */
	public void setActiveDevice(){
		IDevice previousActive = null;
		synchronized (activeDeviceLock){
			if(activeDevice != null && this != activeDevice){
				previousActive = activeDevice;
			}
			activeDevice = this;
			processSleepTime = getDeviceType().getActiveThreadInterval();
		}
		if(previousActive != null){
			// The previous device's own clearActiveDevice sees that the slot already holds this
			// device, so it leaves the slot alone and only switches its interval and stops its
			// timer.
			previousActive.clearActiveDevice();
			previousActive.fireActiveDevice(TabletTransducer.TABLET_TRANSDUCER_DEACTIVATE);
		}
		logger.info("SetActive Device: "+getDisplayName()+"["+getDeviceId()+"]"+"  ACTIVE_DEVICE_THREAD_INTERVAL: "+processSleepTime);
		startDeactivateTimerThread();
	}
	
	/**
	 * Nulls the slot only when this device holds it, but always switches to the inactive interval
	 * and stops the timer, even for a device that was not active.
	 */
	public void clearActiveDevice(){
		synchronized(activeDeviceLock){
			if(activeDevice == this)
				activeDevice = null;
			processSleepTime = getDeviceType().getInactiveThreadInterval();
		}
		logger.info("unsetActive Device: "+getDisplayName()+"["+getDeviceId()+"]"+"  ACTIVE_DEVICE_THREAD_INTERVAL Device: "+processSleepTime);
		stopDeactivateTimerThread();

	}

	public IDevice getActiveDevice(){
		synchronized (activeDeviceLock){
			return activeDevice;
		}
	}
	/**
	 * equals compares deviceUrl, so a different instance with the same URL also counts as active.
	 */
	public boolean isActiveDevice(){
		synchronized (activeDeviceLock){
			return equals(activeDevice);
		}
	}

	/**
	 * Reads at most one message per call. A null message is still passed to the processor but does
	 * not refresh deactivateTimer, so an idle device gets deactivated by the timer thread.
	 */
	public void processInput() throws IOException {
		try{
			// Lock order is the device IO lock, then the discovery mutex. A read error of the
			// device goes on to the input thread's disconnect handler; any other exception here,
			// including this null check, is printed and swallowed.
			synchronized(getDeviceIOLock()){
				synchronized(DeviceDiscoveryService.discoverMutex){
					if(deviceIO == null || currentInputProcessor == null)
						throw new NullPointerException("This InputDevice has a null DeviceInputProcessor or DeviceIO.");
					DeviceMessage msg = deviceIO.getMessage();
					if(msg != null)
						deactivateTimer = System.currentTimeMillis();
					currentInputProcessor.processMessage(msg, this);
				}			
			}
		}
		catch(IOException e){
			throw e;
		}
		catch(Exception e){
			System.out.println("processInput(): "+ e.getLocalizedMessage());
		}
	}


	/**
	 * Needs currentInputProcessor to be set, which the private constructor does not do.
	 */
	public boolean isHijacked(){
		return currentInputProcessor.isHijackProcessor();
	}

	/**
	 * Makes connect and disconnect run one at a time on this device.
	 */
	private Object connectDisconnectLock = new Object();
	public void connect(){
		synchronized(connectDisconnectLock){
			fireDeviceChanged(DeviceStateChange.CONNECTING);
			// Since && binds tighter than ||, this fails when there is no connection, or when a
			// non-RF connection already reports being connected; RF connections pass whatever
			// their state.
			if(deviceConnection == null || !(deviceConnection.getConnectionType().isRF()) && deviceConnection.isConnected()){
				fireDeviceChanged(DeviceStateChange.CONNECT_FAILED);
				logger.log(Level.SEVERE, "InputDevice has null IDeviceConnection: "+deviceUrl);
				throw new NullPointerException("This InputDevice has no IDeviceConnection to connect to.");
			}

			try{
				// A Bluetooth connection is reached by friendly name, any other type or a null
				// type by deviceUrl.
				String connectUrl = this.deviceUrl;
				ConnectionType connectionType = deviceConnection.getConnectionType();
				if(connectionType != null){
					if(connectionType.isBluetooth()){
						connectUrl = bluetoothFriendlyName;
					}
				}

				IDeviceIO inputComm = deviceConnection.connect(connectUrl);
				// Success is judged by isConnected() after the call, not by the returned
				// IDeviceIO. On failure, only a non-null non-RF type fires CONNECT_FAILED, so an
				// RF device stays at CONNECTING.
				if (deviceConnection.isConnected()) {
					deviceIO = inputComm;
					fireDeviceChanged(DeviceStateChange.CONNECT_SUCCEEDED);
					logger.log(Level.INFO, "Starting input thread for connected device from InputDevice.connect: " + getDisplayName());
					if( deviceIO.getDeviceType() != null)
					{
						// A freshly connected device polls at the inactive rate until it becomes
						// the active device.
						processSleepTime = deviceIO.getDeviceType().getInactiveThreadInterval();
						logger.info(getDisplayName()+"["+getDeviceId()+"]"+"  ACTIVE_DEVICE_THREAD_INTERVAL Device: "+processSleepTime);
					}
					// Replaces any running input thread, since startProcessInputThread stops the
					// old one first.
					startProcessInputThread();
				}else if(connectionType != null && !connectionType.isRF()){
					fireDeviceChanged(DeviceStateChange.CONNECT_FAILED);
				}
			} catch (IOException ioe) {
				logger.log(Level.INFO, "Unable to connect to device in InputDevice.connect: " + this.deviceUrl +" -- " + ioe.toString());
				fireDeviceChanged(DeviceStateChange.CONNECT_FAILED);
			}
		}
	}

	public void disconnect(){
		synchronized(connectDisconnectLock){
			// RF connections are disconnected even when they do not report being connected.
			if (deviceConnection != null && (deviceConnection.getConnectionType().isRF() || deviceConnection.isConnected())) {
				if(processInputThread != null){
					// Stops the input loop, waiting up to 5 s for it to end, before the connection
					// is closed.
					stopProcessInputThread();
				}
				deviceConnection.disconnect();
				fireDeviceChanged(DeviceStateChange.DISCONNECTED);
				logger.log(Level.INFO, "Disconnected from device: " + deviceUrl);
			}
			// A calibration in progress is told to end whether or not a disconnect took place.
			if(calibrateListener != null)
				calibrateListener.exitCalibration();
		}
	}	
	
	public boolean isConnected(){
		return deviceConnection != null && deviceConnection.isConnected();
	}
	
	public void setConnectOnStartup(boolean connectOnStartup) {
		this.connectOnStartup = connectOnStartup;
	}

	public boolean connectOnStartup() {
		return connectOnStartup;
	}

	public String toString() {
		return this.getClass().getSimpleName() + " [" + this.displayName + ";" + deviceUrl + "]";
	}

	public String getManufacturer(){
		return deviceIO.getManufacturer();
	}

	/**
	 * deviceIO is told only when the name differs from the one shown.
	 */
	public void setDisplayName(String name){
		// The comparison is with the shown name, which may be derived. With an empty stored name
		// that shows as "Board A1B2", setting "Board A1B2" stores nothing. A null name throws.
		if(!name.equals(getDisplayName())){
			this.displayName = name;
			if(deviceIO != null)
				deviceIO.appendName(this.displayName);
		}
	}	

	public boolean isLocked(){
		return deviceIO != null && deviceIO.isLocked();
	}

	public void setLock(boolean locked){
		if(deviceIO != null){
			deviceIO.setLock(locked);
			if(locked)
				clearActiveDevice();
		}
	}

	/**
	 * For a Bluetooth connection, a blank stored name gives the Bluetooth-derived name. Otherwise,
	 * a blank name with a deviceIO gives the type's display name when the type is non-null; every
	 * other case returns the stored name.
	 */
	public String getDisplayName(){
		if(deviceConnection != null && deviceConnection.getConnectionType() != null && deviceConnection.getConnectionType().isBluetooth()){
			if(displayName.trim().equalsIgnoreCase(""))
				return getBluetoothDisplayName();
			else
				return displayName;
		}
		else if( displayName.trim().equalsIgnoreCase("")&& deviceIO!=null )
		{
			DeviceType type= deviceIO.getDeviceType();
			if( null!=type)
				return type.getDisplayName();
			else
				return displayName;
		}  
		else {
			return displayName;
		}
	}

	/**
	 * Uses the last four characters of deviceUrl, so a URL shorter than four characters throws;
	 * returns "" when deviceIO is null. Example: a dual whiteboard whose URL ends in "A1B2" gives
	 * "DualBoard A1B2".
	 */
	private String getBluetoothDisplayName(){
		String displayName = "";
		if(deviceIO != null){
			String identification = deviceUrl.substring(deviceUrl.length()-4);

			if(getDeviceType().isDualWhiteboard())
				displayName = "DualBoard " + identification;
			else if(getDeviceType().isSingleWhiteboard())
				displayName = "Board " + identification;
			else if(getDeviceType().isPad()){
				displayName = "";
				String productName = deviceIO.getProductName();
				if(productName != null && productName.equals("") == false && !productName.equals("Unknown"))

					displayName = getPadDisplayName(productName);
				else
					displayName = "Pad " + identification;
			} else
				displayName = deviceIO.getProductName();
		}
		return displayName;
	}

	private String getPadDisplayName(String productName){
		// Keeps the text starting four characters after the first "400". Example: "XX400-1A2B3C"
		// has index 2, leaving "1A2B3C", which is hex and longer than 4, so it becomes "Pad 2B3C".
		// With no "400", the name comes back unchanged.
		int index = productName.indexOf("400");
		if(index >= 0){
			productName = productName.substring(index+4);
			if(isValidHexString(productName) == true){
				if(productName.length() <= 4)
					productName = "Pad " + productName;
				else
					productName = "Pad " + productName.substring(productName.length()-4);
			}

		}
		return productName;

	}

	/**
	 * Long.parseLong with radix 16 also accepts a leading sign and rejects an empty string or a
	 * value beyond the long range, so those count as not hex.
	 */
	private boolean isValidHexString(String maybeHex){
		boolean isHex;
		try{
			Long.parseLong(maybeHex, 16);
			isHex = true;
		}catch(NumberFormatException nfe){
			isHex = false;
		}
		return isHex;		
	}

	public String getFirmware(){
		return deviceIO.getFirmWareVersion();
	}

	public int getBatteryStatus(){
		return deviceIO.getBatteryLevel();
	}

	/**
	 * UNKNOWN stands in when there is no connection, so callers never get null from here.
	 */
	public ConnectionType getConnectionType(){
		if(deviceConnection != null)
			return deviceConnection.getConnectionType();
		else
			return ConnectionType.UNKNOWN;
	}

	public void setInactivityTime(int time){
		this.inactivityTime = time;
		// Requires deviceIO; the stored value is set before the call, so it stays set even if the
		// call throws.
		deviceIO.setInactivityTime(time);
	}

	public int getInactivityTime(){
		return this.inactivityTime;
	}

	public void setCursorController(ICursorController cursorController){
		this.cursorController = cursorController;
	}

	public ICursorController getCursorController(){
		return this.cursorController;
	}

	/**
	 * The screen-mapping settings live in cursorController and need it to be non-null.
	 */
	public boolean isMapEntireScreen() {
		return cursorController.isUseAllScreens();
	}

	public void setMapEntireScreen(boolean isMapEntireScreen) {
		cursorController.setUseAllScreens(isMapEntireScreen);
	}

	public void setSelectedScreenID(String screenId){
		cursorController.setSelectedScreenID(screenId);
	}

	public String getSelectedScreenID() {
		return cursorController.getSelectedScreenID();
	}

	public IDeviceConnection getConnection() {
		return deviceConnection;	
	}

	public void setConnection( IDeviceConnection deviceConnection ) {
		this.deviceConnection = deviceConnection;
	}

	public InputProcessor getDefaultInputProcessor() {
		return defaultInputProcessor;
	}

	public void setDefaultInputProcessor(DeviceInputProcessor defaultInputProcessor) {
		this.defaultInputProcessor = defaultInputProcessor;
	}

	public IDeviceIO getDeviceIO() {
		return deviceIO;
	}

	public void setDeviceIO(IDeviceIO deviceIO) {
		this.deviceIO = deviceIO;
	}

	public void setDoubleClickRadius(int radius){
		this.doubleClickRadius = radius;
		if(defaultInputProcessor instanceof DeviceInputProcessor)
			((DeviceInputProcessor)defaultInputProcessor).setDoubleClickRadius(radius);
	}

	public int getDoubleClickRadius(){
		return doubleClickRadius;
	}

	public void setDoubleClickTimeout(int timeout){
		this.doubleClickTimeout = timeout;
		if(defaultInputProcessor instanceof DeviceInputProcessor)
			((DeviceInputProcessor)defaultInputProcessor).setDoubleClickTimeout(timeout);
	}

	public int getDoubleClickTimeout(){
		return doubleClickTimeout;
	}		

	public void setIsPresenter(boolean isPresenter) {
		this.isPresenter = isPresenter;
	}

	public boolean isPresenter() {
		return this.isPresenter;
	}

	/**
	 * Never returns null; UNKNOWN covers a missing deviceIO or type, so callers such as
	 * setActiveDevice can call interval getters safely on the result.
	 */
	public DeviceType getDeviceType(){

		DeviceType devType = DeviceType.UNKNOWN;
		if(deviceIO != null && deviceIO.getDeviceType() != null)
			devType = deviceIO.getDeviceType();

		return devType;
	}


	public void beep(){
		if(deviceIO != null){
			deviceIO.beep();
		}
		else{
			logger.log(Level.SEVERE, "InputDevice has a null deviceIO while 'beep' function was enabled."+deviceUrl);
		}
	}

	public String getProductName(){
		return getDeviceType().getDisplayName();
	}

	public String getDeviceSizeDisplayString(){
		return deviceIO.getDeviceSizeDisplayString();
	}

	/**
	 * Equality is by exact class and deviceUrl, matching hashCode; comparing two distinct
	 * instances throws when this instance's deviceUrl is null.
	 */
	public boolean equals(Object o){
		if(o == null)
			return false;
		else if(this.getClass() != o.getClass())
			return false;
		else if(this == o)
			return true;
		
		InputDevice other = (InputDevice)o;
		return this.deviceUrl.equals(other.deviceUrl);
	}

	public int hashCode(){
		return deviceUrl.hashCode();
	}

	public String getAddress() {
		return deviceIO.getAddress();
	}

	public int getMaxX() {
		return deviceIO.getMaxX();
	}

	public int getMaxY() {
		return deviceIO.getMaxY();
	}
	/**
	 * Button bits from the last calibration message, used to detect presses; the value carries
	 * over into the next calibration.
	 */
	private int previousButtonState = 0;
	/**
	 * Volatile because exitCalibration and the calibration thread change it from different
	 * threads.
	 */
	private volatile boolean continueCalibrationInput = true;
	private ICalibrateListener calibrateListener;
	private Thread calibrateThread;

	/**
	 * Runs on a separate daemon thread and returns at once. The listener hears nextPoint,
	 * resetCalibration and exitCalibration, and a non-empty point list becomes the new calibration
	 * and is saved.
	 */
	public void calibrate(final ICalibrateListener listener){
		calibrateListener = listener;


		final List<Point> points = new ArrayList<Point>(9);


		calibrateThread = new Thread(){
			public void run(){
				try{
					// Suspending the input thread leaves the calibration thread as the only reader
					// of deviceIO. With no input thread this throws, and the catch block handles
					// it.
					processInputThread.suspend();
					// Ends after nine recorded points, on button 3, or when exitCalibration clears
					// the flag, which is checked about every 5 ms.
					while(continueCalibrationInput && points.size() != 9){
						if(deviceIO.hasInput()){
							DeviceMessage input = deviceIO.getMessage();
							Point p;
							// Only messages in proximity whose button bits differ from the last
							// ones count.
							if(input != null && input.getProximity() == true && previousButtonState !=  (int)input.getButtons()){
								p = new Point(input.getX(), input.getY());
								// button 1 records a point, button 2 restarts, button 3 aborts
								if(((previousButtonState & 0x01) != 0x01) && ((int)input.getButtons() & 0x01) == 0x01){
									points.add(p);
									listener.nextPoint();
								}
								else if(((previousButtonState & 0x02) != 0x02) && ((int)input.getButtons() & 0x02) == 0x02){
									points.clear();
									listener.resetCalibration();
								}
								else if(((previousButtonState & 0x04) != 0x04) && ((int)input.getButtons() & 0x04) == 0x04){
									points.clear();
									listener.exitCalibration();
									continueCalibrationInput = false;

								}

								previousButtonState = (int)input.getButtons();
							}
						}
						sleep(5);
					}

					processInputThread.resume();
					logger.info("Exiting Calibration While Loop");
					// An abort by button 3 clears the list, so nothing is saved. A stop through
					// exitCalibration saves whatever points were taken, for example 4.
					if(points.isEmpty() == false){
						calibrationPoints = points;
						calibrate = new Calibrate(points);
						cursorController.setCalibration(calibrate);
						// Saves the device list so that the new calibrationPoints are kept.
						Main.saveDevices();
					}
				}
				catch(Exception e){
					logger.severe("Can not calibrate device: "+e.toString());
					// The input thread runs on after a failed calibration too.
					if(processInputThread != null)
						processInputThread.resume();
				}
				// Reset so that the next calibrate() call enters its loop. The listener belongs to
				// this calibration only.
				continueCalibrationInput = true;
				if(calibrateListener == listener)
					calibrateListener = null;
			}
		};
		calibrateThread.setPriority(Thread.MIN_PRIORITY);
		calibrateThread.setDaemon(true);
		calibrateThread.start();
	}

	public void exitCalibration(){
		continueCalibrationInput = false;
	}

	/**
	 * Does nothing when no points were saved; otherwise it rebuilds the calibration and applies it
	 * to the cursor controller.
	 */
	public void restoreCalibration(){
		if(calibrationPoints == null || calibrationPoints.isEmpty())
			return;

		calibrate = new Calibrate(calibrationPoints);
		cursorController.setCalibration(calibrate);
	}

	/**
	 * Clears the shared active slot whichever device holds it, without firing a deactivate event,
	 * and stops this device's timer. The active polling interval is used while hijacked, and the
	 * caller gets the listener port.
	 */
	public synchronized int hijack() throws IOException{
		if(hijackInputProcessor != null){

			InputDevice.activeDevice = null;
			stopDeactivateTimerThread();
			processSleepTime = getDeviceType().getActiveThreadInterval();
			hijackInputProcessor.startHijackListenerThread();
			int hijackListenerPort = hijackInputProcessor.getHijackListenerPort();
			this.currentInputProcessor = hijackInputProcessor;
			this.logger.log(Level.INFO, "Device " + getDisplayName() +"["+this.deviceId+"] was hijacked on port["+hijackListenerPort+"] processSleepTime["+processSleepTime+"]");
			return hijackListenerPort;
		}
		else
			throw new NullPointerException("This InputDevice's hijack InputProcessor is null -- cannot hijack");
	}

	/**
	 * Stops the hijack listener, then restores the default processor and the inactive polling
	 * interval. The deactivate timer is not restarted here.
	 */
	public synchronized void unsetHijackMode(){
		// Listener threads are killed only when the current processor is a hijack processor, but
		// the interval and default processor are restored either way.
		if(isHijacked())
			currentInputProcessor.killHijackListenerThreads();
		processSleepTime = getDeviceType().getInactiveThreadInterval();
		this.currentInputProcessor = defaultInputProcessor;
		this.logger.log(Level.INFO, "Device " + getDisplayName() +"["+this.deviceId+"] was un-hijacked.  processSleepTime["+processSleepTime+"]");
	}

	/**
	 * Returns -1 when the processor throws IllegalStateException; a null hijackInputProcessor
	 * still throws.
	 */
	public synchronized int getSecondaryPenPort(){
		try{
			int port = hijackInputProcessor.getSecondaryPenConnectionPort();
			this.logger.log(Level.INFO, "Device " + getDisplayName() +"["+this.deviceId+"] was hijacked on secondary port["+port+"]");
			return port;

		}catch (IllegalStateException e) {
			this.logger.log(Level.WARNING, "Attempted to retrieve secondary pen connection port from a non-hijacked or single-pen device");
			return -1;
		}

	}

	public synchronized void setHijackInputProcessor(InputProcessor hijackInputProcessor){
		this.hijackInputProcessor = hijackInputProcessor;
		this.logger.log(Level.INFO, "Hijack Processor was set on Device " + getDisplayName() +"["+this.deviceId+"] hijackProcessor["+hijackInputProcessor+"]");
	}

	@Override
	public String getFriendlyName() {
		return this.displayName;
	}

	@Override
	public String getID() {
		return String.valueOf(this.getDeviceId());
	}

	@Override
	public String getType() {
		// Unlike getDeviceType, this needs deviceIO and its type to be non-null.
		return this.deviceIO.getDeviceType().toString();
	}


	public void subscribeClient(IDeviceClient client) {
		this.clientList.addClient(client);
	}

	private class ProcessInputRunnable implements Runnable{

		private volatile boolean continueInput = true;
		private volatile Thread processInputThread;
		private final InputDevice inputDevice;

		private ProcessInputRunnable(InputDevice inputDevice) {
			this.inputDevice = inputDevice;
		}

		/**
		 * Waits at most 5 s and then clears the reference even if the thread is still running;
		 * that thread then fails its identity check and leaves.
		 */
		public void stopThread(){
			if(processInputThread != null){
				try {
					continueInput = false;
					processInputThread.join(5000);
				} catch (InterruptedException e) {
					logger.info("Interrupted while attempting to shut down ProcessInputThread");
				}
				processInputThread = null;
			}
		}

		/**
		 * The flag is reset before start so that the new thread enters its loop.
		 */
		public void setThread(Thread processInputThread){
			this.processInputThread = processInputThread;
			continueInput = true;
			if(this.processInputThread != null)
				this.processInputThread.start();
		}

		@Override
		public void run() {
			logger.log(Level.INFO, "Starting input thread for "+getDisplayName()+" id: " + getID());
			Thread thisThread = Thread.currentThread();

			// Only the thread last given to setThread keeps looping, so an older thread exits on
			// its next pass.
			while(continueInput && thisThread == processInputThread) {
				// Same monitor as the synchronized hijack methods, so the processor cannot be
				// swapped during a processInput call.
				synchronized(inputDevice){
					if(!isLocked() && isConnected()){
						try{
							processInput();
						}catch (Exception e) {
							// processInput lets only IOException out, so only read failures lead
							// to a disconnect.
							logger.log(Level.INFO, "Exception thrown when getting input from device. Disconnecting device: "+ getDeviceUrl()+" " + e.toString());
							e.printStackTrace();
							disconnect();
						}
					}
				}
				try{
					// Sleeps outside the monitor so that the hijack methods can run between polls.
					Thread.sleep(processSleepTime);
				}
				catch(InterruptedException ie){
					logger.log(Level.INFO, "Input thread for "+getDisplayName()+" interrupted - quitting", ie);
					continueInput = false;
				}
			}
			logger.info("Input thread finished for "+getDisplayName()+" id: " + getID());
		}
	}

	/**
	 * Deactivates the device once deactivateTimer is at least DEACTIVATE_TIME_INTERVAL old.
	 */
	private class DeactivateTimerRunnable implements Runnable{
		private InputDevice inputDevice;
		private boolean isRunning = true;

		private volatile Thread timerThread;

		private DeactivateTimerRunnable(
				InputDevice inputDevice) {
			this.inputDevice = inputDevice;
		}

		/**
		 * Does not wait for the thread; it ends within about one 100 ms sleep.
		 */
		public void stopThread(){
			logger.log(Level.INFO, "Stopping deactivate timer thread for "+getDisplayName()+" id: " + getID());
			isRunning = false;
			timerThread = null;
		}

		public void setThread(Thread timerThread){
			this.timerThread = timerThread;
			isRunning = true;
			if(timerThread != null)
				timerThread.start();
		}
		@Override
		public void run() {
			logger.log(Level.INFO, "Starting deactivate timer thread for "+getDisplayName()+" id: " + getID());
			// This polls every 100 ms. Clearing the active device stops this runnable, so at most
			// one deactivation fires per start. A thread replaced by setThread() leaves on its next
			// check.
			while(isRunning && Thread.currentThread() == timerThread){
				// Example: last message at 1000 ms, check at 1520 ms gives 520, which is at least
				// 500, so the device is deactivated.
				long elapsedTime = System.currentTimeMillis() - deactivateTimer;
				if(elapsedTime >= DEACTIVATE_TIME_INTERVAL){
					this.inputDevice.clearActiveDevice();
					this.inputDevice.fireActiveDevice(TabletTransducer.TABLET_TRANSDUCER_DEACTIVATE);
				}

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					logger.severe("Interrupted Exception in Deactivate Timer thread.");
				}
			}

		}

	}

	/**
	 * A new Thread is made each time because a Java thread cannot be started twice; an
	 * IllegalThreadStateException is printed, not thrown.
	 */
	public void startProcessInputThread(){
		try	{
			if(processInputThread != null)
				stopProcessInputThread();

			processInputThread = new Thread(processInputRunnable);
			processInputThread.setDaemon(true);
			processInputRunnable.setThread(processInputThread);

		}
		catch(IllegalThreadStateException ex){
			System.out.println(ex);
		}
	}

	public void stopProcessInputThread(){
		processInputRunnable.stopThread();
	}

	public void startDeactivateTimerThread(){
		try	{
			if(deactivateTimerThread != null)
				stopDeactivateTimerThread();

			deactivateTimerThread = new Thread(deactivateTimerRunnable);
			deactivateTimerThread.setDaemon(true);
			// Maximum priority keeps the 100 ms checks close to on time while input threads are
			// busy.
			deactivateTimerThread.setPriority(Thread.MAX_PRIORITY);
			deactivateTimerRunnable.setThread(deactivateTimerThread);

		}
		catch(IllegalThreadStateException ex){
			System.out.println(ex.getMessage());
		}
	}

	public void stopDeactivateTimerThread(){
		deactivateTimerRunnable.stopThread();
	}

	/**
	 * Adding, removing and both fire methods synchronize on this list, and listeners are called
	 * while that monitor is held.
	 */
	private List<IDeviceListener> deviceListeners = new ArrayList<IDeviceListener>();

	public void addDeviceListener(IDeviceListener listener){
		synchronized(deviceListeners){
			deviceListeners.add(listener);
		}
	}

	public void removeDeviceListener(IDeviceListener listener){
		synchronized(deviceListeners){
			deviceListeners.remove(listener);
		}
	}

	public void fireDeviceChanged(DeviceStateChange stateChange){
		synchronized (deviceListeners) {
			for (IDeviceListener listener : deviceListeners) {
				listener.handleDeviceStateChanged(this, stateChange);
			}
		}
	}

	public void fireActiveDevice(TabletTransducer tabletTransducer){
		synchronized (deviceListeners) {
			for (IDeviceListener listener : deviceListeners) {
				listener.activeDevice(this, tabletTransducer);
			}
		}
	}

	/**
	 * Falls back to the UNKNOWN type ID when there is no connection.
	 */
	public int getInterfaceTypeID() {
		if(deviceConnection != null)
			return deviceConnection.getInterfaceTypeID();
		else
			return InterfaceType.UNKNOWN.getTypeID();
	}
	
	/**
	 * The cast holds because both constructors create a DeviceClientList.
	 */
	public void setWorkspaceClient(IDeviceClient workspaceClient) {
		((DeviceClientList)this.clientList).setWorkspaceClient(workspaceClient);
	}


	public void broadcastMessage(byte[] data) {
		this.clientList.broadcastMessage(data);
	}

	/**
	 * With no deviceIO, nothing is sent and the attempt is only logged.
	 */
	public void sendMessageToDevice(byte [] message){
		if(this.deviceIO != null){
			this.deviceIO.sendMessage(message);
			logger.log(Level.INFO, "Sent message to device: " + message);
		}
		else{
			logger.log(Level.SEVERE, "IDeviceIO was null while trying to send message: " + message);
		}
	}

}
