package zalritia.dm.devices;

import zalritia.dm.IDevice;
import zalritia.dm.InputDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class SimulatedDeviceTypeManager {

    private static final Logger logger = Logger.getLogger(SimulatedDeviceTypeManager.class.getName());

    protected SimulatedDeviceTypeManager() {
    }

    public List<InputDevice> discoverDevices() {
        ArrayList<InputDevice> devices = new ArrayList<InputDevice>();

        InputDevice simulatedDevice = new SimulatedInputDevice("simulated://One", 1234);
        devices.add(simulatedDevice);

        return devices;
    }

    public IDevice createDevice(String deviceId) {

        // Any id yields a new device on port 1234; no registry is consulted or updated.
        IDevice device = new SimulatedInputDevice(deviceId, 1234);

        return device;
    }

    public void connectDevices() {
        throw new RuntimeException("not implemented");
    }
}
