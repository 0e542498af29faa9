/*
 * A save and load contract keyed by a file, with one overload that takes the object to write.
 */
package zalritia.dm.serialization;

import java.io.File;

/**
 * Writes objects to a file and reads them back.
 */
public interface ISerializer {
    public Object deserialize(File storedDevicesFile);

    public boolean serialize(File storedDevicesFile);

    public boolean serialize(File storedDevicesFile, Object object);
}
