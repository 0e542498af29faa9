package zalritia.dm.connections.bluetooth;

import de.avetana.bluetooth.connection.Connector;

import zalritia.dm.DeviceBuilder;
import zalritia.dm.InputDevice;
import zalritia.dm.types.ConnectionType;
import zalritia.dm.ui.InputDeviceListModel;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

/**
 * This class listens for remote connections made by Bluetooth devices.
 */
public class BluetoothRemoteConnectionServer implements Runnable {

	private InputDeviceListModel model;
	private Thread listenerThread;
	/**
	 * Volatile because shutdown runs on a different thread from the loop that reads it. The flag
	 * is read only between accepts, so a loop blocked in acceptAndOpen notices it only after that
	 * call returns or throws.
	 */
	private volatile boolean isListening = true;
	/**
	 * Null until init succeeds; run leaves its loop at once while it is null.
	 */
	private StreamConnectionNotifier streamConnNotifier;
	private static final Logger logger = Logger.getLogger(BluetoothRemoteConnectionServer.class.getName());
	private static final String SERVICE_NAME = "InterWrite";

	/**
	 * The class constructor instantiates an instance of the class using given object reference and a thread is initialized to be used for the BluetoothServer itself.
	 * 
	 * Takes one parameter InputDeviceListModel the model for the InputDeviceList into which BluetoothServer can add newly connected devices.
	 */
	public BluetoothRemoteConnectionServer(InputDeviceListModel model) {
		this.model = model;
		// Created but not started; start launches it. A Thread can be started only once, so a
		// second start throws IllegalThreadStateException.
		this.listenerThread = new Thread(this);
		// Non-daemon, so the JVM keeps running while this listener is alive.
		this.listenerThread.setDaemon(false);
		this.listenerThread.setPriority(Thread.MAX_PRIORITY);
		logger.info("Creating bluetooth remote connection listener thread");
	}

	/**
	 *  The run method for the BluetoothServer class acts as the main method for the thread that runs for this class.
	 */
	public void run() {
		// init runs on the listener thread. On failure it calls shutdown, leaving the notifier
		// null so the loop below breaks on its first pass.
		init();

		while(isListening) {
			RemoteDevice remoteDevice = null;
			try {
				if(streamConnNotifier != null) {
					System.out.println("\nServer Started. Waiting for clients to connect...");
					// Blocks until a remote device connects.
					StreamConnection localConn = (StreamConnection)streamConnNotifier.acceptAndOpen();

					remoteDevice = RemoteDevice.getRemoteDevice(localConn);
					String remoteAddr = remoteDevice.getBluetoothAddress();
					logger.info("Remote device address: " + remoteAddr);
					logger.info("Remote device name: " + remoteDevice.getFriendlyName(false));

					InputDevice dev = model.getInputDevice("btspp://" + remoteAddr);

					// Waits 750 ms after the connection arrives before handing it off.
					pauseAfterDeviceRemotelyConnected();

					if(dev != null) {
						reconnectDevice(localConn, dev);
					} else {
						String friendlyName = remoteDevice.getFriendlyName(false);
						if(friendlyName != null && !friendlyName.equals("")) {
							// The label is the friendly name followed by the trimmed address in
							// parentheses, with a trailing space.
							addDevice(friendlyName + " ( " + remoteDevice.getBluetoothAddress().trim() + " ) ", localConn);
						} else {
							// Without a friendly name, the discovery lookup is tried; if that
							// gives null, the label is just the address in parentheses.
							String deviceId = BluetoothDeviceDiscovery.getDeviceID(remoteDevice.getBluetoothAddress());

							if(deviceId == null) {
								deviceId = " ( " + remoteDevice.getBluetoothAddress() + " ) ";
							}
							addDevice(deviceId, localConn);
						}
					}
				} else {
					// A null notifier means init failed, so the thread ends.
					break;
				}
			} catch (IOException e) {
				// An IOException only ends this attempt; the loop goes on to the next accept while
				// isListening holds.
				logger.log(Level.INFO, "Exception thrown when a device attempted to connect remotely.");

				if(remoteDevice != null) {
					logger.log(Level.INFO, "Device address: " +remoteDevice.getBluetoothAddress()+" "+e.toString());
				}
				e.printStackTrace();
			}
		}
	}

	/**
	 * This method is responsible for starting the thread. A NullPointerException will 
	 * be thrown is the constructor was not called previously and the listenerThread  object is null.
	 */
	public void start() {
		// After shutdown, listenerThread is null and this branch throws NullPointerException
		// instead.
		if(this.listenerThread != null) {
			isListening = true;
			this.listenerThread.start();
		} else {
			logger.log(Level.SEVERE,"BluetoothServer: Thread object was null while attempting to start.");
			throw new NullPointerException("Thread object was null while attempting to start.");
		}
	}

	/**
	 * This checks to see if the Tread object is still alive (running)
	 * @return isAlive Returns a boolean. True if is alive, false otherwise.
	 */
	public boolean isAlive() {
		if(this.listenerThread != null) {
			return this.listenerThread.isAlive();
		}
		return false;
	}

	/**
	 * This method performs the necessary steps to clean up the correct 
	 * operations of the BluetoothServer class when shutting down.
	 */
	public void shutdown() {
		// Cleared before closing the notifier so the loop will not start another accept after the
		// current one.
		isListening = false;
		logger.info("Bluetooth Remote Connection Server thread has quit");

		if(streamConnNotifier != null) {
			try {
				streamConnNotifier.close();
			} catch (IOException e) {
				logger.log(Level.SEVERE,"IOException thrown while attempting to close Bluetooth Remote Connection Server");
			}
		}

		// Afterwards isAlive returns false and start throws, so a stopped server cannot be
		// restarted.
		listenerThread = null;
		logger.info("Bluetooth Remote Connection Server Thread Shutdown complete");
	}

	/**
	 * initialize the BluetoothServer so that it is ready to receive peer 
	 * connections from other devices. 
	 * 
	 * It does so by retrieving an instance of the 
	 * local bluetooth device and creating a notifier connection. If any errors are
	 * thrown above they are logged and the server is shut down.
	 */
	private void init() {
		try {
			// retrieve the local Bluetooth device object
			LocalDevice local = null;

			// Makes the adapter generally discoverable so remote devices can find it, then opens a
			// notifier on a serial-port service named SERVICE_NAME.
			local = LocalDevice.getLocalDevice();
			local.setDiscoverable(DiscoveryAgent.GIAC);

			logger.info("Address: " + local.getBluetoothAddress());
			logger.info("Name: " + local.getFriendlyName());

			// Create a UUID for this service
			UUID uuid = new UUID("1101", true);

			// register the Bluetooth serial port as a network
			// protocol, port, and server definition
			String connStr = "btspp://localhost:" + uuid + ";name=" + SERVICE_NAME;

			// create a server connection
			streamConnNotifier = (StreamConnectionNotifier)Connector.open(connStr);
		} catch (BluetoothStateException e) {
			logger.log(Level.WARNING,"Getting the local device throws a BluetoothStateException.\n"+e.toString());
			shutdown();
		} catch (IOException e) {
			logger.log(Level.SEVERE,"IOException thrown while attempting to open Bluetooth Remote Connection Server");
			shutdown();
		} catch(Error e) {
			// Errors are caught too, so every setup failure ends in shutdown instead of ending the
			// listener thread with an uncaught throwable.
			logger.log(Level.SEVERE,"Error thrown while attempting to open Bluetooth Remote Connection Server");
			shutdown();
		} catch (Exception e) {
			logger.log(Level.SEVERE,"Exception thrown while attempting to open Bluetooth Remote Connection Server");
			shutdown();
		}
	}

	/**
	 * Attempt to rebuild the connection if it already exists. 
	 */
	private void reconnectDevice(final StreamConnection conn, final InputDevice device) {
		// Rebuilding and connecting run off the listener thread, so a slow device does not hold up
		// the next accept.
		Thread t = new Thread(new Runnable() {
			public void run() {
				DeviceBuilder builder = new DeviceBuilder();
				builder.rebuildConnection(device, conn);

				logger.info("Rebuilding Connection");

				// connect is called only if rebuilding the connection did not already leave the
				// device connected.
				if(!device.isConnected()) {
					device.connect();
				}
			}
		});
		t.start();
	}

	/**
	 * Waits a constant amount of time for the device to remotely connect.
	 */
	private void pauseAfterDeviceRemotelyConnected() {
		try {
			Thread.sleep(750);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a new device to the list of devices.
	 * 
	 * Called by: run() of BluetoothServer
	 */
	private void addDevice(final String deviceId, final StreamConnection conn) {
		// A null label or connection is ignored silently and the connection is left as is.
		if(deviceId == null || conn==null) {
			return;
		}

		Thread t = new Thread(new Runnable() {
			public void run() {
				InputDevice device = null;
				DeviceBuilder builder = new DeviceBuilder();
				// createDevice reports success as a boolean; the model gains a device only when it
				// returns true and getDevice is non-null.
				if(builder.createDevice(ConnectionType.BLUETOOTH, deviceId, conn)) {
					device = builder.getDevice();
				}

				if(device != null) {
					// The model is modified from this worker thread, not the thread that owns the
					// model.
					model.addElement(device);
				}
			}
		});
		t.start();
	}
}
