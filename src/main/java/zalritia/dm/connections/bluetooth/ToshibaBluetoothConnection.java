/*
 * Drives a Bluetooth stack through native methods. It discovers devices by parsing one native
 * result string, opens outgoing connections as native handles, and accepts incoming connections
 * through the static handleBTConnectEvent. Each stream and connection object wraps a long handle
 * and forwards reads, writes and closes to the outer instance's native calls. createStrategy must
 * set the filter before discover runs. startRemoteConnectionServer must run before connect events
 * arrive, because it stores the static model those events add devices to and sets the host address
 * that deviceAttached tests.
 */
package zalritia.dm.connections.bluetooth;

import zalritia.dm.DeviceBuilder;
import zalritia.dm.InputDevice;
import zalritia.dm.types.ConnectionType;
import zalritia.dm.ui.InputDeviceListModel;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.StreamConnection;

/**
 * Encapsulates Bluetooth connection functionality for Toshiba tablets.
 * 
 */
public class ToshibaBluetoothConnection implements DiscoveryStrategy {

    /**
     * Handle from the latest open; each ToshibaStreamConnection keeps its own copy, so a later
     * open does not retarget an earlier connection.
     */
    private long nativeInstanceHandle;
    /**
     * Set only by startRemoteConnectionServer from the native subscribe call; deviceAttached
     * treats an empty value as no device attached.
     */
    private String hostAddress;
    private static String comma = ",";
    private static String separator = "|";
    private Filter<BluetoothDeviceInformation> filter;
    /**
     * Uses the ToshibaBluetoothImplementation class name, so this class's messages appear under
     * that logger.
     */
    private static final Logger logger = Logger.getLogger(ToshibaBluetoothImplementation.class.getName());
    /**
     * Static because the static handleBTConnectEvent reads it; it holds whatever model the last
     * call to startRemoteConnectionServer supplied.
     */
    private static InputDeviceListModel model;

    /*
     * Native methods used for invoking functionality supplied 
     * by the Bluetooth stack.
     */
    protected native String subscribeToshibaBTConnectEvents();

    protected native void unsubscribeToshibaBTConnectEvents();

    protected native String discoverToshibaBTDevices();

    protected native long connectToshibaBTDevice(String address, String friendlyName);

    protected native void disconnectToshibaBTDevice(long handle);

    protected native String getToshibaBTDeviceName(long handle);

    protected native String getToshibaBTDeviceAddress(long handle);

    protected native byte[] readToshibaBTDevice(long handle, int length);

    protected native void writeToshibaBTDevice(long handle, byte[] data);

    public boolean deviceAttached() {
        return (!hostAddress.equals("")) ? true : false;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public StreamConnection open(String url) throws IOException {
        if (null == url || url.equals("")) {
            throw new IOException("Invalid parameter url cannot be null");
        }

        nativeInstanceHandle = 0;
        // The url supplies both the address and the friendly name for the native connect, and a
        // returned handle of zero is treated as failure.
        nativeInstanceHandle = connectToshibaBTDevice(BluetoothDeviceDiscovery.extractBluetoothAddress(url), 
        		  BluetoothDeviceDiscovery.extractFriendlyName(url));
        if (0 == nativeInstanceHandle) {
            throw new IOException("Failed to connect to the device");
        }
        return new ToshibaStreamConnection(nativeInstanceHandle);
    }
    
    public void discover(List<BluetoothDeviceInformation> discoveredDeviceInfoList) {
        // The native result is one string of name,address entries separated by "|"; null or empty
        // means no devices and leaves the list untouched.
        String discoveredDevices = discoverToshibaBTDevices();
        if (null == discoveredDevices  || discoveredDevices.equals("")) {
            return;
        }
        int start = 0, end = 0, nextStart = 0;
        do {

            // For "IWA,0011|IWB,0022|" the first pass gives end 3 and nextStart 8, so name "IWA"
            // and address "0011", and start moves to 9. The second pass yields "IWB" and "0022"
            // and moves start to 18. The third pass finds no comma, so end is -1 and substring
            // throws; the exception is caught and logged, and end stays -1, which ends the loop.
            end = discoveredDevices.indexOf(comma, end);
            nextStart = discoveredDevices.indexOf(separator, end);

            try {
                String name = discoveredDevices.substring(start, end);
                String address = discoveredDevices.substring(end + 1, nextStart);
                start = nextStart + 1;
                end = start;
                BluetoothDeviceInformation deviceInfo = new BluetoothDeviceInformation(address, name);
                // Only entries that the filter from createStrategy accepts reach the caller's
                // list.
                if (filter.evaluate(deviceInfo)) {
                	discoveredDeviceInfoList.add(deviceInfo);
                }
            } catch (StringIndexOutOfBoundsException exception) {
                logger.info("Parsing of discovered devices throws a StringIndexOutOfBoundsException" + exception.getMessage());
            }
        } while (end!=-1 && nextStart!=-1);  //While more devices to process
    }

    /**
     * The strategy type is ignored: this object is its own strategy, and the call only stores the
     * filter that discover applies.
     */
    public DiscoveryStrategy createStrategy(BluetoothDeviceDiscovery.StrategyType type, Filter filter) {
            this.filter = (Filter<BluetoothDeviceInformation>) filter;
            return this;
    }

    



    /**
     * Subscribes to connect events on the tablet.
     * Ensures that devices which initialize connections with this device are added to the model
     */
    public void startRemoteConnectionServer(InputDeviceListModel model) {
        this.model = model;
        // The native subscribe call registers for incoming connections and returns the local host
        // address used by deviceAttached and getHostAddress.
        hostAddress = subscribeToshibaBTConnectEvents();
        logger.info("Found host address: " + hostAddress);
    }

    /**
     * Called when a remote Bluetooth device initializes a connection with the local device.
     * @param nativeInstance native instance of the stream connection (allows for communication).
     */
    public static void handleBTConnectEvent(long nativeInstance) {
        // A fresh instance is created to reach the instance-bound native methods and inner stream
        // classes; the model it uses is the shared static one.
        ToshibaBluetoothConnection connection = new ToshibaBluetoothConnection();
        String address = connection.getToshibaBTDeviceAddress(nativeInstance);

        logger.info("A remote object connected: " + address);

        StreamConnection streamCon = connection.createStreamConnection(nativeInstance);

        InputDevice device = model.getInputDevice("btspp://" + address);
        // If device exists, assume that it is attempting to reconnect
        if (device != null) {
            connection.reconnectDevice(streamCon, device);
        } // Add the new device to the model
        else {
            String name = connection.getToshibaBTDeviceName(nativeInstance);
            if (null != name) {
                // Here the 750 ms pause runs on the calling thread before addDevice starts its own
                // thread; in the reconnect path the pause runs inside the new thread instead.
                connection.pauseAfterDeviceRemotelyConnected();
                // The id is the name followed by the trimmed address in parentheses, e.g. "IW12"
                // and "0011 " give "IW12 ( 0011 ) "; addDevice accepts it only if the name starts
                // with "IW".
                connection.addDevice(name + " ( " + address.trim() + " ) ", streamCon);
            }
        }
    }
    
    protected StreamConnection createStreamConnection(long nativeInstance) {
        return new ToshibaStreamConnection(nativeInstance);
    }

    private void reconnectDevice(final StreamConnection streamConnection, final InputDevice device) {
        (new Thread(new Runnable() {
            public void run() {
                // Rebuilding runs off the caller's thread after the pause, and connect is called
                // only when the rebuilt device is not already connected.
                pauseAfterDeviceRemotelyConnected();
                DeviceBuilder deviceBuilder = new DeviceBuilder();
                deviceBuilder.rebuildConnection(device, streamConnection);
                logger.info("Rebuilding Connection");
                if (!device.isConnected()) {
                    device.connect();
                }
            }
        })).start();
    }

    private void addDevice(final String deviceId, final StreamConnection streamCon) {
        // Prevent invalid or server device from connecting to the device manager
        if (deviceId.length() > 0 && deviceId.startsWith("IW")) {
            (new Thread(new Runnable() {
                public void run() {
                    // Create the input device
                    InputDevice device = null;
                    DeviceBuilder builder = new DeviceBuilder();
                    // createDevice reports success as a boolean; only on success is the built
                    // device fetched and added to the model.
                    if (builder.createDevice(ConnectionType.BLUETOOTH, deviceId, streamCon)) {
                        device = builder.getDevice();
                    }
                    // Add the input device to the device list model
                    if (device != null) {
                        model.addElement(device);
                    }
                }
            })).start();
        } else {
            logger.log(Level.WARNING, "An invalid device: " + deviceId + " attempted to connect to Device Manager");
        }
    }

    /**
     * Pauses briefly after a remote Bluetooth device initializes a connection.
     */
    private void pauseAfterDeviceRemotelyConnected() {
        try {
            // An interruption ends the pause early and is only printed.
            Thread.sleep(750);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
    }
    
    /*
     * Input and Output Stream implementations for communicating with the device.
     */
    public class ToshibaInputStream extends InputStream {
        private long nativeInstanceHandle;

        ToshibaInputStream(long nativeInstanceHandle) {
            this.nativeInstanceHandle = nativeInstanceHandle;
        }

        @Override
        public int available() {
            return -1;
        }

        @Override
        public int read() throws IOException {
            // One byte is read natively and masked with 0xFF, so a byte of -1 is returned as 255,
            // in the 0 to 255 range.
            return readToshibaBTDevice(nativeInstanceHandle, 1)[0] & 0xFF;
        }

        @Override
        public int read(byte[] b) throws IOException {
            // Requests b.length bytes, copies however many the native call returned, and returns
            // that count.
            byte[] buffer = readToshibaBTDevice(nativeInstanceHandle, b.length);
            System.arraycopy(buffer, 0, b, 0, buffer.length);
            return buffer.length;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // Requests len bytes and copies the native result into b starting at off; the returned
            // count is the native buffer's length.
            byte[] buffer = readToshibaBTDevice(nativeInstanceHandle, len);
            System.arraycopy(buffer, 0, b, off, buffer.length);
            return buffer.length;
        }
    }

    public class ToshibaOutputStream extends OutputStream {
        private long nativeInstanceHandle;

        ToshibaOutputStream(long nativeInstanceHandle) {
            this.nativeInstanceHandle = nativeInstanceHandle;
        }

        @Override
        public void write(byte[] b) throws IOException {
            writeToshibaBTDevice(nativeInstanceHandle, b);
        }

        @Override
        public void write(int b) throws IOException {
            byte[] buffer = new byte[1];
            // Only the low eight bits are sent, so 0x1FF is written as the single byte 0xFF.
            buffer[0] = (byte) b;
            writeToshibaBTDevice(nativeInstanceHandle, buffer);
        }
    }
    
    public class ToshibaStreamConnection implements StreamConnection {

        private long nativeInstanceHandle;

        public ToshibaStreamConnection(long nativeInstanceHandle) {
            this.nativeInstanceHandle = nativeInstanceHandle;
        }

        /**
         * Only the plain streams are supported; both data-stream methods throw IOException.
         */
        public DataInputStream openDataInputStream() throws IOException {
            throw new IOException("Unsupported function call");
        }

        public InputStream openInputStream() throws IOException {
            return new ToshibaInputStream(nativeInstanceHandle);
        }

        public void close() throws IOException {
            // Closing disconnects the native handle that this connection's input and output
            // streams also read and write through.
            disconnectToshibaBTDevice(nativeInstanceHandle);
        }

        public DataOutputStream openDataOutputStream() throws IOException {
            throw new IOException("Unsupported function call");
        }

        public OutputStream openOutputStream() throws IOException {
            return new ToshibaOutputStream(nativeInstanceHandle);
        }
    }

    /*
     * Discovery listener callbacks, not used for Toshiba.
     */
    public void inquiryCompleted(int discType) {}
    
    @Override
    public void deviceDiscovered(RemoteDevice remoteDevice, DeviceClass deviceClass) {
    }

    @Override
    public void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
    }

    @Override
    public void serviceSearchCompleted(int transID, int respCode) {
    }
}
