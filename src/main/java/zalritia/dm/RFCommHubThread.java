/*
 * Polls one RF hub's device IO in an endless loop on a daemon thread and turns each valid message
 * into a per-address entry. The first message from an address finds or creates an InputDevice,
 * connects it and starts its input thread. Every valid message then replaces the buffered message
 * for that address. The address map, buffer map and address list are the same objects RFCommHub
 * holds, so its views see the changes. Locks are taken with the address map first, then the
 * buffers or the input device model. clearRemovedDevices lets a device that was dropped from the
 * UI list be rebuilt on its next message.
 */
package zalritia.dm;

import zalritia.dm.connections.DeviceMessage;
import zalritia.dm.connections.RFCommDeviceIO;
import zalritia.dm.connections.RFCommHubDeviceIO;
import zalritia.dm.connections.RFRFCommDeviceIO;
import zalritia.dm.connections.usb.RFCommHubDeviceConnection;
import zalritia.dm.devices.DeviceInputProcessor;
import zalritia.dm.devices.ICommandMap;
import zalritia.dm.devices.InputProcessor;
import zalritia.dm.types.DeviceStateChange;
import zalritia.dm.types.DeviceType;
import zalritia.dm.ui.DeviceManagerForm;
import zalritia.dm.ui.InputDeviceListModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

public class RFCommHubThread implements Runnable {

    private static final Logger logger = Logger.getLogger(DeviceManagerForm.class.getName());
    private RFCommHub rfCommHub;
    /**
     * Holds only the latest message per address and is shared with each device's
     * RFCommHubDeviceIO. The value is null when the last message was neither a mouse move nor a
     * soft key.
     */
    private HashMap<Integer, DeviceMessage> messageBuffers;
    private HashMap<Integer, InputDevice> adressesToInputDevices;
    /**
     * Entries are only ever put, never removed, so the timeout scan visits every address seen so
     * far.
     */
    private HashMap<Integer, Date> adressesToTimeofLastMessage;
    private List<Integer> deviceAddresses;
    private InputDeviceListModel inputDevices;
    protected Thread rfCommHubThread;

    public RFCommHubThread(RFCommHub rfCommHub, HashMap<Integer, InputDevice> adressesToInputDevices, HashMap<Integer, DeviceMessage> messageBuffers, List<Integer> deviceAddresses, InputDeviceListModel inputDevices) {
        this.rfCommHub = rfCommHub;
        this.adressesToInputDevices = adressesToInputDevices;
        this.messageBuffers = messageBuffers;
        this.deviceAddresses = deviceAddresses;
        this.inputDevices = inputDevices;
        this.rfCommHubThread = new Thread(this);
        // As a daemon, this polling thread does not keep the JVM running once the other non-daemon
        // threads end.
        rfCommHubThread.setDaemon(true);
        this.adressesToTimeofLastMessage = new HashMap<Integer, Date>();
    }

    public void run() {
        while (true) {
            try {
                // A null message skips straight to the timeout scan and the 2 ms sleep.
                DeviceMessage message = rfCommHub.getDeviceIO().getMessage();
                if (message != null) {
                    // The (int) casts below keep only the low 32 bits of this value, and that int
                    // is the key in every map.
                    long deviceAddress = message.getDeviceAddress();

                    // check message for invalid integer values
                    boolean valid = validateMessage(message, deviceAddress);
                    if (valid) {
                        // The address map is used under its own lock, which clearRemovedDevices also
                        // takes, so a device cannot vanish between the check and the lookup below.
                        synchronized (adressesToInputDevices) {
                            // add device to list if it has not been added prior
                            if (!(adressesToInputDevices.containsKey((int) deviceAddress))) {
                                // Only on first sight is the device built and connected; later
                                // messages only refresh the timestamp.
                                addDeviceToHash(message, deviceAddress);
                            } else {
                                adressesToTimeofLastMessage.put((int) deviceAddress, new Date());
                            }

                            // put the buffer message into the bucket
                            synchronized (messageBuffers) {
                                // isMouseMove is the proximity flag. For example, softkeys 3
                                // stores the message, while softkeys -1 with no proximity stores
                                // null and clears any older message for this address.
                                boolean isMouseMove = isMouseMove(message);
                                boolean isSoftKey = isSoftKey(message);
                                if (isMouseMove || isSoftKey) {
                                    messageBuffers.put((int) deviceAddress, message);
                                } else {
                                    messageBuffers.put((int) deviceAddress, null);
                                }

                                // get the device
                                IDevice device = adressesToInputDevices.get((int) deviceAddress);

                                // get the connection
                                RFCommHubDeviceConnection connection = (RFCommHubDeviceConnection) device.getConnection();

                                // connect the device
                                if (!device.isConnected() && device.connectOnStartup()
                                        && inputDevices.getInputDeviceList().contains(device)) {
                                    // Reached for a known device that is disconnected but still in
                                    // the UI list and set to connect on startup. It is reconnected
                                    // the same way addDeviceToHash connects a new one.
                                    connection.setConnected(true);
                                    this.logger.log(Level.INFO, "Starting RFComm hub thread: " + device.getDisplayName());
                                    device.startProcessInputThread();
                                    device.fireDeviceChanged(DeviceStateChange.CONNECT_SUCCEEDED);
                                }
                            }
                        }
                    }
                }

                // check for device timeouts
                for (int deviceAddress : adressesToTimeofLastMessage.keySet()) {
                    // The lock is taken per address, so clearRemovedDevices can run between
                    // iterations.
                    synchronized (adressesToInputDevices) {
                        if (!adressesToInputDevices.isEmpty()) {
                            IDevice device = adressesToInputDevices.get(deviceAddress);

                            // ignore the check if the device is null
                            if (device != null) {
                                // check the connection
                                if (device.isConnected()) {
                                    logger.log(Level.FINEST, "Checking for RF device timeout");
                                    // Compares the milliseconds since this address's last valid
                                    // message with 20000, which is 20 seconds.
                                    if (((new Date().getTime() - adressesToTimeofLastMessage.get(deviceAddress).getTime())) > 20000L) {
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // An IOException ends only this pass, and polling continues.
                logger.log(Level.SEVERE, "Exception encountered in RFCommHubThread" + e.getMessage());
            }

            try {
                // The 2 ms pause stops the loop from spinning at full CPU when no messages arrive.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // Interrupts are logged and ignored, so interrupting this thread does not stop it.
                logger.log(Level.SEVERE, "Interrupt encountered during RFCommHubThread sleep");
            }
        }
    }

    /**
     * Called from run while the address map is locked, and then takes the input device model lock.
     * It reuses a device already in the UI list whose URL is this address in hex, or else builds a
     * new one. Either way the device gets a fresh IO and connection bound to this address and is
     * connected.
     */
    private void addDeviceToHash(DeviceMessage message, long deviceAddress) {
        RFCommDeviceIO deviceIO = (RFCommDeviceIO) rfCommHub.getDeviceIO();
        IDevice device = null;

        synchronized (this.inputDevices) {
            // get the list of input devices from model
            List<InputDevice> deviceList = this.inputDevices.getInputDeviceList();

            // scan list to see if the device has been added
            for (InputDevice listedDevice : deviceList) {
                // There is no break, so if several listed devices share the URL, the last one
                // wins.
                if (listedDevice.deviceUrl.equals(getDeviceURL(message))) {
                    device = listedDevice;
                }
            }

            boolean newDevice = false;
            ICommandMap map = null;

            // if the device is not contained, create a new one
            if (device == null) {
                // A new id is drawn only when no listed device matches.
                int nextId = InputDeviceIdGenerator.getNextId();

                // request a command map from the command map loader based on device type
                DeviceType deviceType = message.getDeviceType();

                map = CommandMapFactory.getCommandMap(message.getDeviceType());
                DeviceInputProcessor processor = new DeviceInputProcessor(map);


                InputProcessor hijackInputProcessor = HijackInputProcessorFactory.getHijackInputProcessor(deviceType, nextId);

                device = new InputDevice(getDeviceURL(message), nextId, processor, hijackInputProcessor);
                device.setCommandMap(map);
                newDevice = true;
            }

            // The hub's IO must be an RFRFCommDeviceIO, or this cast throws. A reused device loses
            // whatever IO and connection it had before.
            device.setDeviceIO(new RFCommHubDeviceIO(messageBuffers, (int) deviceAddress, message.getDeviceType(), message.getMaxX(), message.getMaxY(), ((RFRFCommDeviceIO) rfCommHub.getDeviceIO())));
            RFCommHubDeviceConnection connection = new RFCommHubDeviceConnection(device.getDeviceIO());
            device.setConnection(connection);

            // set processor and command map
            if (newDevice && (map != null)) {
                // A new device reuses the map fetched above. A reused device gets a freshly
                // fetched map for the message's type.
                device.setDefaultInputProcessor(new DeviceInputProcessor(map));
            } else {
                ICommandMap defaultCommandMap = CommandMapFactory.getCommandMap(message.getDeviceType());
                device.setDefaultInputProcessor(new DeviceInputProcessor(defaultCommandMap));
            }

            device.setDisplayName(message.getDeviceType().getDisplayName());
            connection.setConnected(true);
            this.logger.log(Level.INFO, "Starting input thread for newly added RFComm device: " + device.getDisplayName());
            device.startProcessInputThread();
            device.fireDeviceChanged(DeviceStateChange.CONNECT_SUCCEEDED);
            if (newDevice) {
                // Only new devices are added to the UI list, since a reused one is already there.
                inputDevices.addElement((InputDevice) device);
            }
        }
        // These updates run outside the model lock but still under the address map lock that run
        // holds.
        adressesToInputDevices.put((int) deviceAddress, (InputDevice) device);
        adressesToTimeofLastMessage.put((int) deviceAddress, new Date());
        deviceAddresses.add((int) deviceAddress);
    }

    private String getDeviceURL(DeviceMessage message) {
        // mask to the unsigned 32-bit address value
        // Example: address -1 gives 0xFFFFFFFF, so "FFFFFFFF". Address 0x1a2b gives "1A2B".
        return Long.toHexString(message.getDeviceAddress() & 0xffffffffL).toUpperCase();
    }

    private boolean isSoftKey(DeviceMessage message) {
        // Only -1 counts as no soft key; any other value, 0 included, gives true.
        return message.getSoftkeys() != -1;
    }

    private boolean isMouseMove(DeviceMessage message) {
        return message.getProximity();
    }

    private boolean validateMessage(DeviceMessage message, long deviceAddress) {
        // All three checks must pass. For example, an address of 0, a maxX of 0 or an UNKNOWN type
        // each makes the message invalid.
        if ((deviceAddress != 0) && (message.getMaxX() != 0) && (message.getDeviceType() != DeviceType.UNKNOWN)) {
            return true;
        }
        return false;
    }

    protected void start() {
        // Starts the thread built in the constructor. A second call throws
        // IllegalThreadStateException, because a Thread can start only once.
        this.rfCommHubThread.start();
    }

    /**
     * Drops devices no longer in the UI list from the address map, so the next message from that
     * address goes through addDeviceToHash again. Matches are collected first and then removed
     * through the values view, which removes the map entries, so the map is not changed while it
     * is iterated. The polling thread's use of the map waits meanwhile.
     */
    public void clearRemovedDevices() {
        ArrayList<InputDevice> devicesToRemove = new ArrayList<InputDevice>();
        synchronized (adressesToInputDevices) {
            Collection<InputDevice> devices = adressesToInputDevices.values();
            for (InputDevice device : devices) {
                if (!inputDevices.getInputDeviceList().contains(device)) {
                    devicesToRemove.add(device);
                }
            }

            for (InputDevice device : devicesToRemove) {
                devices.remove(device);
            }
        }
    }
}
