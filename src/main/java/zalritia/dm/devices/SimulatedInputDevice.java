/*
 * A device that reads no hardware: each processInput call waits 10 ms, computes a point from a
 * running angle and logs it instead of sending any input.
 */
package zalritia.dm.devices;

import zalritia.dm.InputDevice;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class fakes up a device, so that we can see the device-related events
 * as the simulator runs
 */

public class SimulatedInputDevice extends InputDevice {

    private static final Logger logger = Logger.getLogger(SimulatedInputDevice.class.getName());

    private double seedVal;

    public SimulatedInputDevice(String fakeAddress, int port) {
        super(fakeAddress, port, new DeviceInputProcessor(null),null);

    }

    @Override
    public void processInput() {
        try {
            Thread.sleep(10);
            // Taking the absolute values of sin and cos keeps the point on the unit-circle arc in
            // the first quadrant, within 0–1 on both axes. The angle starts at 0, so the first
            // point is (0, 1), and after 50 calls, at π/2, it is about (1, 0).
            double x = Math.sin(seedVal);
            double y = Math.cos(seedVal);
            if (x < 0.0) x = -x;
            if (y < 0.0) y = -y;
            logger.info("Moving to " + x + "," + y);
            // Adding π/100 per call repeats the pattern every 100 calls, since the absolute values
            // have period π. If the sleep throws, this line is skipped and the angle stays put.
            seedVal += Math.PI / 100;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Error in processInput", e);
        }
    }
}
