/*
 * Tracks one RF hub and the input devices reached through it. The hub's own InputDevice supplies
 * the type, id and IO, and the maps and address list are created empty here. startPolling hands
 * them by reference to a new RFCommHubThread, which fills them, so getInputDevices sees that
 * thread's changes. startPolling must run before clearRemovedDevices, because the polling thread
 * is only created there.
 */
package zalritia.dm;

import zalritia.dm.connections.DeviceMessage;
import zalritia.dm.connections.IDeviceIO;
import zalritia.dm.types.DeviceType;
import zalritia.dm.ui.InputDeviceListModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RFCommHub {

    private InputDevice inputDevice;
    private List<Integer> deviceAddresses;
    private HashMap<Integer, DeviceMessage> messageBuffers;
    /**
     * Filled only by the polling thread, keyed by each device's address cut to an int.
     */
    private HashMap<Integer, InputDevice> adressesToInputDevices;
    private RFCommHubThread rfCommHubThread;
    private InputDeviceListModel inputDevices;

    public RFCommHub(InputDevice inputDevice, InputDeviceListModel inputDevices) {
        this.inputDevice = inputDevice;
        this.messageBuffers = new HashMap<Integer, DeviceMessage>();
        this.adressesToInputDevices = new HashMap<Integer, InputDevice>();
        this.deviceAddresses = new ArrayList<Integer>();
        this.inputDevices = inputDevices;
    }

    public void startPolling() {
        // Each call builds a new polling thread over the same shared maps and list.
        this.rfCommHubThread = new RFCommHubThread(this, adressesToInputDevices, messageBuffers, deviceAddresses, inputDevices);
        this.rfCommHubThread.start();
    }

    public DeviceType getDeviceType() {
        return inputDevice.getDeviceType();
    }

    public Integer getDeviceId() {
        return inputDevice.getDeviceId();
    }

    public IDeviceIO getDeviceIO() {
        return inputDevice.getDeviceIO();
    }

    public InputDevice getInputDevice() {
        return this.inputDevice;
    }

    public List<InputDevice> getInputDevices() {
        // Copies the map values, so callers can change the returned list without touching the map.
        return new ArrayList<InputDevice>(adressesToInputDevices.values());
    }

    public void clearRemovedDevices() {
        // Throws NullPointerException if startPolling has not run yet, since the thread field is
        // still null.
        rfCommHubThread.clearRemovedDevices();
    }
}
