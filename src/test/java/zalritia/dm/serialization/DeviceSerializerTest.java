package zalritia.dm.serialization;

import zalritia.dm.InputDevice;
import zalritia.dm.devices.DeviceInputProcessor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class DeviceSerializerTest extends TestCase {

    public void testSerialize() {
    }

    public void testDeserialize() {
    }

    /**
     * Resolves a name inside the user's home directory, adding a separator only if the path lacks
     * one.
     */
    private File getFile(String filename) {
        String userDir = System.getProperty("user.home");
        if (!userDir.endsWith(File.separator))
            userDir += File.separator;
        return new File(userDir + filename);
    }

    private List<InputDevice> createInputDeviceList(){
        List<InputDevice> devices = new ArrayList<InputDevice>();
        for (int i = 0; i < 3; i++) {
            devices.add(
            new InputDevice("url://" + i, i, new DeviceInputProcessor(null), null));
        }
        return devices;
    }
}
