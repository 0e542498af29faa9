package zalritia.dm.devices;

import zalritia.dm.DeviceHijackListenerThread;
import zalritia.dm.IDevice;
import zalritia.dm.IDeviceClient;
import zalritia.dm.Point;
import zalritia.dm.applications.WorkSpaceApplication;
import zalritia.dm.connections.DeviceMessage;
import zalritia.dm.types.ConnectionType;
import zalritia.dm.types.DeviceType;

import java.io.IOException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;


/**
 * Forwards one pen's messages to a single hijack listener. Clients cannot subscribe while the
 * device is hijacked.
 */
public class SingleCursorHijackInputProcessor implements InputProcessor {

    private DeviceHijackListenerThread primaryHijackThread;
    private WorkSpaceApplication primaryPenApp;

    private int primaryListenerPort = -1;
    private static final Logger logger = Logger.getLogger(SingleCursorHijackInputProcessor.class.getName());


    private int deviceID;

    // These fields may be set by the individual instances of input processor. Without a command
    // map it stays empty, so every message takes the hijack path.
    protected Map<Integer, IDeviceCommand> nonHijackableCommandMap = new HashMap<Integer, IDeviceCommand>();

    /**
     * A Pad map gives an empty lookup map, so every message then takes the hijack path.
     */
    public SingleCursorHijackInputProcessor(int deviceID, ICommandMap commandMap) {
        this.deviceID = deviceID;
        primaryPenApp = new WorkSpaceApplication();

        if (commandMap != null) {
            nonHijackableCommandMap = commandMap.getNonHijackableCommandMap();
        }
    }

    public int getSecondaryPenConnectionPort() {
        throw new IllegalStateException("Cannot get secondary pen listener port from a single-pen device.");
    }

    /**
     * Yes, we are setup to process hijack messages.
     */
    public boolean isHijackProcessor() {
        return true;
    }

    @Override
    public void processMessage(DeviceMessage message, IDevice device) throws IOException {
        // While the application is not connected, or the message is null, the message is dropped
        // without being logged.
        try {
            // The API application needs to be running.
            if (primaryPenApp != null && primaryPenApp.isConnected()) {

                // We may have hot-buttons that work. Look 'em up, if found,
                // fire the callback.
                if (message != null) {
                    int softkey = message.getSoftkeys();
                    // Non-USB whiteboards need a one-key offset.
                    DeviceType deviceType = device.getDeviceType();
                    ConnectionType connectionType = device.getConnectionType();
                    if (deviceType != null && connectionType != null) {
                        if (deviceType.isWhiteboard() && !connectionType.isUSB()) {
                            // For example, 0xF0 from a non-USB whiteboard is looked up as 0xF1,
                            // for the membership check and the lookup alike.
                            ++softkey;
                        }
                    }
                    // Some softkeys can be hijacked, some can not.
                    if (message.getSoftkeys() != -1 && this.nonHijackableCommandMap.get(softkey) != null) {
                        // Keys found here are handled locally and are never forwarded.
                        IDeviceCommand command = this.nonHijackableCommandMap.get(softkey);
                        if (command != null) {
                            command.execute(device);
                        }
                        logger.info("Non-hijackable softkey message: " + softkey);
                    }
                    // Go ahead and calibrate the message if we have a calibration record.
                    else {
                        // X and Y are rewritten in place before the message is forwarded.
                        calibrateMessage(message, device);

                        // Send a hijacked message to the hijacker (maybe the same application).
                        if (primaryHijackThread != null && primaryHijackThread.isConnected()) {
                            // Sending needs both the application connection and a listener started
                            // by startHijackListenerThread. Without the listener, messages are
                            // calibrated but not sent.
                            primaryPenApp.sendMessage(message.getHijackMessage(device.getDeviceId()));
                        }
                    }
                }
            }
        } catch (SocketException se) {
            // A socket failure ends hijack mode for this device. Any other IOException propagates
            // to the caller.
            logger.severe("*************************************************************");
            logger.severe(se.toString());
            logger.severe("*************************************************************");
            device.unsetHijackMode();
        }
    }

    private void calibrateMessage(DeviceMessage message, IDevice device) {
        // Calibrate the device if we have calibration available.
        Calibrate calibrate = device.getCalibrate();
        // With no calibration record, the raw coordinates pass through unchanged.
        if (calibrate != null) {
            Point calibratedPoint = calibrate.calibratePoints(message.getX(), message.getY(), message.getMaxX(), message.getMaxY());
            message.setX(calibratedPoint.x);
            message.setY(calibratedPoint.y);
        }
    }

    @Override
    public int getHijackListenerPort() {
        return primaryListenerPort;
    }

    @Override
    public void startHijackListenerThread() throws IOException {

        primaryHijackThread = new DeviceHijackListenerThread(primaryPenApp);
        // The port stays -1 until the listener has started.
        primaryListenerPort = primaryHijackThread.start();
    }

    @Override
    public void killHijackListenerThreads() {

        // Must be called after startHijackListenerThread, because the thread field is null before
        // then. The fresh application is used by the next start.
        primaryPenApp = new WorkSpaceApplication();

        primaryHijackThread.shutdown();

    }


    @Override
    public boolean canAcceptSubscriptions() {
        // Hijacking is exclusive, so subscribeClient always throws.
        return false;
    }

    public void subscribeClient(IDeviceClient client) throws IOException {
        throw new IllegalStateException("Cannot subscribe to hijacked application");
    }

    public void closeAnyCurrentDeviceClientSubscriptions() {
    }

    public LinkedHashMap<Integer, IDeviceCommand> getCommandMap() {
        throw new UnsupportedOperationException();
    }
}
