/*
 * Builds input devices from a connection type and URL, and reconnects devices restored from saved
 * state. Both paths first run processURL, which leaves its results in the builder's fields: the
 * connection, the device IO, the command map, the default and hijack input processors, and a fresh
 * device id. createDevice and restoreDevice then copy those fields into the device, start its
 * input thread when it is connected, and keep it for getDevice. Because results pass through
 * shared fields, one build must finish before the next starts, and getDevice returns only the
 * latest success.
 */
package zalritia.dm;

import zalritia.dm.connections.IDeviceConnection;
import zalritia.dm.connections.IDeviceIO;
import zalritia.dm.connections.bluetooth.BluetoothConnection;
import zalritia.dm.connections.serial.SerialConnection;
import zalritia.dm.connections.usb.RFCommHubDeviceConnection;
import zalritia.dm.connections.usb.USBConnection;
import zalritia.dm.devices.DeviceInputProcessor;
import zalritia.dm.devices.ICommandMap;
import zalritia.dm.devices.InputProcessor;
import zalritia.dm.types.ConnectionType;
import zalritia.dm.types.DeviceType;
import zalritia.dm.ui.DeviceManagerForm;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.microedition.io.StreamConnection;

public class DeviceBuilder
{
    /**
     * Holds the device from the latest successful build; failed builds leave it unchanged.
     */
    private InputDevice createdDevice;
    private IDeviceConnection connection;
    private DeviceInputProcessor defaultInputProcessor;
    private IDeviceIO deviceIO;
    private InputProcessor hijackInputProcessor;
    private ICommandMap commandMap;
    /**
     * Taken from InputDeviceIdGenerator on each build that gets through connecting without an
     * exception.
     */
    private int deviceID;

    private static final Logger logger = Logger.getLogger(DeviceBuilder.class.getName());

    public boolean createDevice(final ConnectionType type, final String url)
    {
        return createDevice(type, url, null);
    }

    /**
     * Returns false for a null or empty URL, a failed processURL or an IOException. The stream
     * connection is used only when the type is Bluetooth.
     */
    public boolean createDevice(final ConnectionType type, final String url, StreamConnection streamConnection)
    {
        if ((url == null) || (url.length() == 0))
        {
            logger.severe("DeviceBuilder: Empty deviceURL passed to connectDevice");
            return false;
        }

        logger.info("Connecting to " + url + "...");

        try
        {
            if (processURL(null, type, url, streamConnection) == false) {
                return false;
            }
            
            logger.log(Level.INFO, "DeviceBuilder: Creating input device from URL: " + connection.getDeviceUrl());

            // The device is built from the fields processURL has just set, so this must follow
            // that call directly.
            InputDevice newInputDevice = new InputDevice(connection.getDeviceUrl(), deviceID, defaultInputProcessor, null);
            newInputDevice.setCommandMap(this.commandMap);
            newInputDevice.setConnection(connection);
            newInputDevice.setHijackInputProcessor(this.hijackInputProcessor);
            newInputDevice.setDeviceIO(this.deviceIO);

            newInputDevice.setBluetoothFriendlyName(connection.getFriendlyName());

            buildProcessSleepTimer(newInputDevice);

            // Applies the UI's lock-all-pads state to pads before input processing starts.
            checkLock(newInputDevice);

            // An unconnected device is still kept and reported as built, just without an input
            // thread.
            if (newInputDevice.isConnected()){
                newInputDevice.startProcessInputThread(); // start the inputprocessing right away
            }

            // keep reference to device
            createdDevice = newInputDevice;
            return true;
        }
        catch (IOException e)
        {
            logger.severe("DeviceBuilder: IOException thrown when attempting to connect to "
                + url + "\r\n" + e.getMessage());

            return false;
        }
    }

    /**
     * Returns at once, because reconnection runs on a new thread with a 500 ms pause before each
     * device. As a worked case, saved ids 2 and 5 make 6 the first new id, and an empty list makes
     * it 1.
     */
    public void restoreDevices(final List<InputDevice> deviceList)
    {
        // New devices are numbered past the restored ones, so no two devices share an id.
        int highestId = 0;
        for (InputDevice inputDevice : deviceList)
        {
            highestId = Math.max(highestId, inputDevice.getDeviceId());
        }
        InputDeviceIdGenerator.initialize(highestId + 1);
        new Thread(new Runnable(){

            public void run()
            {
                // Iterates over a copy of the list, so changes to the list after the thread starts
                // do not change which devices are restored.
                for (InputDevice inputDevice : deviceList.toArray(new InputDevice[0]))
                {
                    // Sleep before connecting.
                    // Ensure we don't try to connect multiple devices at once.
                    try
                    {
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt only cuts that pause short; the device is still restored.
                        e.printStackTrace();
                    }

                    restoreDevice(inputDevice);
                }
            }
        }).start();
    }

    /**
     * Reuses the saved device object instead of making a new one. On success it gets fresh
     * processors, a connection and IO, and its stored calibration and double-click values are
     * applied again. Any exception, not only an IOException, yields false.
     */
    public boolean restoreDevice(InputDevice newInputDevice)
    {
        boolean deviceRestored = false;

        ConnectionType type = newInputDevice.getConnectionType();
        try
        {
            if (processURL(newInputDevice, type, newInputDevice.getDeviceUrl()) == true)
            {
                newInputDevice.setCurrentInputProcessor(defaultInputProcessor);
                newInputDevice.setDefaultInputProcessor(defaultInputProcessor);

                newInputDevice.setConnection(connection);
                newInputDevice.setHijackInputProcessor(this.hijackInputProcessor);
                newInputDevice.setDeviceIO(this.deviceIO);

                newInputDevice.restoreCalibration();

                // Each value is read and passed back through its setter, so whatever the setter
                // does with it runs again on the restored device.
                newInputDevice.setDoubleClickRadius(newInputDevice.getDoubleClickRadius());
                newInputDevice.setDoubleClickTimeout(newInputDevice.getDoubleClickTimeout());


                newInputDevice.setBluetoothFriendlyName(connection.getFriendlyName());

                buildProcessSleepTimer(newInputDevice);

                if (newInputDevice.isConnected()) {
                    newInputDevice.startProcessInputThread(); // start the inputprocessing right away
                }
                createdDevice = newInputDevice;
                deviceRestored = true;
            }

        }
        catch (Exception e)
        {
            logger.severe("DeviceBuilder: unable to restore device: " + e.toString());

            deviceRestored = false;
        }
        return deviceRestored;
    }

    private void buildProcessSleepTimer(final InputDevice inputDevice)
    {
    }

    /**
     * Only a Bluetooth connection takes the new stream; for other types this does nothing.
     */
    public void rebuildConnection(InputDevice currentDevice, StreamConnection newStreamConnection)
    {
        IDeviceConnection connection = currentDevice.getConnection();
        setStreamConnection(connection, newStreamConnection);
    }

    private boolean processURL(InputDevice deviceToBuild, ConnectionType type, final String url) throws IOException
    {
        return processURL(deviceToBuild, type, url, null);
    }

    /**
     * Reports its outcome only through the return value and the fields. Exceptions while
     * connecting, including a missing native library, are logged and swallowed, so deviceIO stays
     * null and the result is false.
     */
    private boolean processURL(InputDevice deviceToBuild, ConnectionType type, final String url,
        StreamConnection connection) throws IOException
    {
        // Nothing of an earlier build on this builder is kept: the IO and the command map are
        // this device's own or none.
        deviceIO = null;
        commandMap = null;
        try
        {
            this.connection = getConnection(deviceToBuild, type);

            logger.log(Level.INFO, "Connection type is: " + this.connection.toString());

            setStreamConnection(this.connection, connection);

            // There are three cases. A saved device not meant to connect at startup keeps its
            // existing IO without connecting. Another saved device reconnects itself. A new device
            // connects to the URL through the fresh connection.
            if ((deviceToBuild != null) && (deviceToBuild.connectOnStartup() == false)) {
                deviceIO = deviceToBuild.getDeviceIO();
            } else if (deviceToBuild != null) {
                IDeviceIO oldDeviceIO = deviceToBuild.getDeviceIO();
                deviceToBuild.connect();
                deviceIO = deviceToBuild.getDeviceIO();
                if (deviceIO == null) {
                    // restore oldDeviceIO if there was an Exception
                    deviceToBuild.setDeviceIO(oldDeviceIO);
                    deviceIO = oldDeviceIO;
                }
                // The device's own connection replaces the one just made, so the build hands on
                // the connection the device actually used.
                this.connection = deviceToBuild.getConnection();
            } else {
                deviceIO = this.connection.connect(url);
            }

            // An id is drawn even when the saved device's existing IO is null and the build then
            // fails.
            deviceID = InputDeviceIdGenerator.getNextId();
        }
        catch (UnsatisfiedLinkError e) {
            logger.info("UnsatisfiedLinkError thrown when attempting to connect to a device");
        }
        catch (Exception e)
        {
            logger.info("Exception thrown when attempting to connect to a device");
        }

        // did we successfully connect, now get the DeviceInputProcessor
        if (deviceIO != null)
        {
            logger.log(Level.INFO, "DeviceIO type is: " + deviceIO.toString());

            // so we now have a deviceIO: get device type
            DeviceType deviceType = deviceIO.getDeviceType();

            // retrieve the command map
            if (deviceToBuild != null) {
                this.commandMap = deviceToBuild.getCommandMap();
            }
            if (commandMap == null) {
                this.commandMap = CommandMapFactory.getCommandMap(deviceType);
            }
            defaultInputProcessor = new DeviceInputProcessor(commandMap);

            // set up the hijack input processor
            this.hijackInputProcessor = HijackInputProcessorFactory.getHijackInputProcessor(deviceType, deviceID);
        }

        boolean successfulBuild = false;

        if ((this.connection != null) && (this.deviceIO != null) && (defaultInputProcessor != null))
        {
            successfulBuild = true;
            logger.log(Level.INFO, "DeviceBuilder: Successfully built new InputDevice for " + this.connection.getDeviceUrl());
        }
        else
        {
            logger.log(Level.WARNING, "DeviceBuilder: Was unable to build InputDevice for "  + url);
        }

        return successfulBuild;
    }

    /**
     * Only pads get a lock, and the state comes from the form's shared lockAllPadsAction. Any
     * exception leaves the lock untouched.
     */
    private void checkLock(IDevice device)
    {
        try
        {
            if (device.getDeviceType().isPad())
            {
                device.setLock(DeviceManagerForm.lockAllPadsAction.isLockAllPads());
            }
        }
        catch (Exception e)
        {
            logger.info("Failed to check 'LockAllPads'. This is expected at startup.");
        }
    }

    private void setStreamConnection(IDeviceConnection connection, StreamConnection newStreamConnection)
    {
        if (connection.getConnectionType().isBluetooth())
        {
            ((BluetoothConnection)connection).setStreamConnection(newStreamConnection);
        }
    }

    /**
     * Protected so that a subclass can supply its own connections. An RF connection is built on
     * the given device's IO. An unknown type throws an IllegalArgumentException, which processURL
     * catches like any other connect failure.
     */
    protected IDeviceConnection getConnection(IDevice device, ConnectionType type)
    {
        if (type.isBluetooth())
        {
            logger.log(Level.INFO, "DeviceBuilder: URL type is bluetooth");
            return new BluetoothConnection();
        }
        else if (type.isUSB())
        {
            logger.log(Level.INFO, "DeviceBuilder: URL type is USB");
            return new USBConnection();
        }
        else if (type.isSerial()) {
            logger.log(Level.INFO, "DeviceBuilder: URL type is Serial");
            return new SerialConnection();
        }
        else if (type.isRF()) {
            logger.log(Level.INFO, "DeviceBuilder: URL type is RF");
            return new RFCommHubDeviceConnection(device.getDeviceIO());
        }
        else
        {
            throw new IllegalArgumentException("Invalid connection type: " + type);
        }
    }

    /**
     * Null until a build succeeds.
     */
    public InputDevice getDevice()
    {
        return createdDevice;
    }
}
