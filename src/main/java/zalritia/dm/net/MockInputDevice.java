package zalritia.dm.net;

import zalritia.dm.InputDevice;
import zalritia.dm.devices.DeviceInputProcessor;

public class MockInputDevice extends InputDevice {

    public MockInputDevice(String connectionUrl, int deviceId) {
        super(connectionUrl, deviceId, new DeviceInputProcessor(null), null);

    }

    public MockInputDevice() {
        this("mock://", 1234);
    }

    /**
     * Overridden as a no-op, so no input is ever processed.
     */
    @Override
    public void processInput() {

    }
}
