/*
 * Reads and writes a list of InputDevice objects as an XML file through the Simple XML Persister,
 * with this object as the root element and the list written inline beneath it. deserialize loads
 * into the devices field and returns it, falling back to an empty list; serialize stores the given
 * list in that same field and then writes the whole object. Static helpers build a per-user
 * default filename from the dm.user property and fall back to an older file in the home directory.
 */
package zalritia.dm.serialization;

import zalritia.dm.DeviceManager;
import zalritia.dm.InputDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.load.Persister;

/**
 * Serialization class for storing and retrieving List <InputDevice>
 */
@Root(name = "InputDevices")
public class DeviceSerializer implements ISerializer {
    private static final Logger logger = Logger.getLogger(DeviceSerializer.class.getName());

    @ElementList(inline = true)
    List<InputDevice> devices;

    public DeviceSerializer(){
        
    }

    public DeviceSerializer(List<InputDevice> devices){
        this.devices = devices;
    }

    /**
     * If the file can't be read or parsing fails, devices keeps its previous value, so a list
     * given to the constructor may come back unchanged; a new empty list is returned only when the
     * field is still null.
     */
    public Object deserialize(File storedDevicesFile) {
        try {
            if (storedDevicesFile.canRead()) {
                Serializer persister = new Persister();
                DeviceSerializer serializer =
                        persister.read(DeviceSerializer.class, storedDevicesFile);
                devices = serializer.devices;
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Failed to load stored devices; initializing" +
                    " new empty set instead", e);
        }
        if (devices == null) {
            return new ArrayList<InputDevice>();
        }
        return devices;
    }

    public boolean serialize(File storedDevicesFile) {
        return serialize(storedDevicesFile, devices);
    }

    public boolean serialize(File storedDevicesFile, Object object) {
        boolean bSuccess = false;
        // Anything that is not a List is skipped and false is returned without changing the field.
        if(List.class.isInstance(object)){
            logger
                    .log(Level.INFO, "Serializing " + object.toString() + " to file at " + storedDevicesFile.getAbsolutePath());
            devices = (List<InputDevice>) object;

            try {
                // createNewFile is true only when it has just made the file; an existing file
                // passes only if it is writable.
                if (storedDevicesFile.createNewFile() || storedDevicesFile.canWrite()) {
                    Serializer persister = new Persister();
                    persister.write(this, storedDevicesFile);
                    bSuccess = true;
                    logger
                            .log(Level.INFO, "Successfully serialized object " + object.toString());
                }
            } catch (Exception e) {
                logger.log(Level.SEVERE, "Failed to save stored devices", e);
            }
        }
        return bSuccess;
    }



    public  static File getDefaultFile() {
        return new File(DeviceSerializer.getDefaultFilename());
    }

    public static String getDefaultFilename() {
        String currentUser = DeviceManager.getProperty("dm.user");
        // The name has no directory part, so it resolves against the working directory; a null
        // dm.user gives a name starting with "null".
        return new String(currentUser + ".zalriTiaDeviceManagerDevices.xml");
    }

    /**
     * Find the file where the device list is stored and return a File object.
     *
     * @return The default file if it exists, otherwise the file at the old location
     *         in the user's home directory.
     */
    public static File getFile() {
        // The older home-directory file is returned whenever the default file is missing, even if
        // that one does not exist either.
        File tmpFile = getDefaultFile();
        File oldDeviceFile = new File(getOldFilename());
        if (tmpFile.exists()) {
            return tmpFile;
        } else {
            return oldDeviceFile;
        }
    }

    private static String getOldFilename() {
        String userDir = System.getProperty("user.home");
        if (!userDir.endsWith(File.separator))
            userDir += File.separator;
        return new String(userDir + ".zalriTiaDeviceManagerDevices.xml");
    }
}
