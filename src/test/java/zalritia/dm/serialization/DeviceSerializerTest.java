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
     * Serialize writes the devices of a plain list to the file.
     */
    public void testSaveWritesDevices() throws Exception {
        File file = File.createTempFile("devices", ".xml");
        file.deleteOnExit();
        assertTrue(new Serialize().save(file, createInputDeviceList()));
        String text = new String(java.nio.file.Files.readAllBytes(file.toPath()));
        assertTrue(text, text.contains("url://2"));
    }

    /**
     * A list of devices saved by Serialize is read back with its devices.
     */
    public void testSaveAndRetrieveDevices() throws Exception {
        File file = File.createTempFile("devices", ".xml");
        file.deleteOnExit();
        Serialize serialize = new Serialize();
        assertTrue(serialize.save(file, createInputDeviceList()));
        List<InputDevice> devices = serialize.retrieve(file);
        assertEquals(3, devices.size());
        assertEquals("url://2", devices.get(2).getDeviceUrl());
        assertEquals(2, devices.get(2).getDeviceId());
    }

    /**
     * Builds a path in the home directory, adding a separator when user.home lacks a trailing one.
     */
    private File getFile(String filename) {
        String userDir = System.getProperty("user.home");
        if (!userDir.endsWith(File.separator))
            userDir += File.separator;
        return new File(userDir + filename);
    }

    /**
     * Each device gets a fresh DeviceInputProcessor and a null last argument, the same arguments
     * MockInputDevice passes.
     */
    private List<InputDevice> createInputDeviceList(){
        List<InputDevice> devices = new ArrayList<InputDevice>();
        for (int i = 0; i < 3; i++) {
            devices.add(
            new InputDevice("url://" + i, i, new DeviceInputProcessor(null), null));
        }
        return devices;
    }
}
