/*
 * Saves any collection of InputDevice objects to an XML file and reads it back as a list, using
 * the Simple XML Persister with this object as the root. save must set the collection field before
 * the write, because the field is what gets written. retrieve builds a fresh instance from the
 * file and returns its list, or an empty list when reading fails.
 */
package zalritia.dm.serialization;

import zalritia.dm.InputDevice;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.load.Persister;

@Root
public class Serialize {
    private static final Logger logger = Logger.getLogger(Serialize.class.getName());

    /**
     * Keeps the collection argument in the field and writes this object, whose list element holds
     * it. Any failure is logged and returns false.
     */
    public boolean save(File storedDevicesFile, Collection collection) {
        boolean bSuccess = false;
        this.collection = collection;
        try {
            Serializer persister = new Persister();
            persister.write(this, storedDevicesFile);
            bSuccess = true;
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Failed to save stored devices", e);
        }
        return bSuccess;
    }

    /**
     * Marked optional, so a file without the list element reads back with a null field, which
     * retrieve turns into an empty list.
     */
    @ElementList(required=false, type=InputDevice.class)
    Collection collection;

    /**
     * The list comes from the newly read instance; this object's own collection field is neither
     * used nor changed.
     */
    public List<InputDevice> retrieve(File storedDevicesFile) {
        List<InputDevice> Devices = null;
        try {
            if (storedDevicesFile.canRead()) {
                Serializer persister = new Persister();

                Devices = (List<InputDevice>) persister.read(Serialize.class, storedDevicesFile).collection;
            }
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Failed to load stored devices; initializing" +
                    " new empty set instead", e);
        }
        if (Devices == null) {
            return new ArrayList<InputDevice>();
        }
        return Devices;
    }


}
