/*
 * Keeps one StoredPreferences object as an XML file in the user's home directory. Each public call
 * loads the file fresh while holding a shared static lock. If the file is absent, unreadable or
 * fails to parse, load falls back to a new manager that holds default preferences. The preferences
 * sit at index 0 of a list, and only that slot is ever read or replaced. Load and save errors are
 * logged rather than thrown to callers.
 */
package zalritia.dm.ui.serialization;

import java.io.File;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.load.Persister;

@Root
public class StoredPreferencesManager {
    private static final Logger logger = Logger.getLogger(StoredPreferencesManager.class.getName());
    /**
     * This lock is shared by getPreferences and savePreferences, so the load, replace and write
     * steps of a save do not interleave with another load.
     */
    private static final Object globalLock = new Object();
    
    @ElementList
    private ArrayList<StoredPreferences> storedPreferences;

    /**
     * Seeds one default entry, so a manager made without a file still has an index 0 to read or
     * replace.
     */
    protected StoredPreferencesManager() {
        storedPreferences = new ArrayList<StoredPreferences>();
        storedPreferences.add(new StoredPreferences());
    }

    public static StoredPreferences getPreferences() {
        StoredPreferences prefs = null;
        StoredPreferencesManager manager;
        try {
            synchronized(globalLock) {
                manager = load();
            }
            // The read runs outside the lock; if a stored list is empty this throws, and the catch
            // below returns defaults.
            prefs = manager.storedPreferences.get(0);
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Failed to retrieve preferences.", e);
            // Callers always receive a usable object, never null.
            prefs = new StoredPreferences();
        }
        return prefs;
    }

    public static void savePreferences(StoredPreferences preferences) {
            synchronized(globalLock) {
            // Reloading before writing means only slot 0 changes; any other entries stored in the
            // file are written back as they were.
            StoredPreferencesManager manager = load();
            manager.storedPreferences.set(0, preferences);
            manager.save();
        }
    }
    
    private boolean save() {
        boolean result = false;
        try {
            File file = new File(getStorageFilename());
            Serializer serializer = new Persister();
            // Overwrites the whole file with this manager and its list. A failure is logged and
            // reported as false.
            serializer.write(this, file);
            result = true;
        } catch(Exception e) {
            logger.log(Level.SEVERE, "Failed to save stored devices", e);
        }
        
        return result;
    }
    
    private static StoredPreferencesManager load() {
        StoredPreferencesManager manager = null;
        try {
            File file = new File(getStorageFilename());
            // When no file exists yet, manager stays null and defaults are used without logging a
            // warning.
            if(file.canRead()) {
                Serializer serializer = new Persister();
                manager = serializer.read(StoredPreferencesManager.class, file);
            }
        } catch (Exception e) {
            logger.log(Level.WARNING, "Failed to load stored devices; initializing new empty set instead", e);
        }
        if(manager == null) {
            manager = new StoredPreferencesManager();
        }
        return manager;
    }
    
    /**
     * For example, user.home "/home/u" gives "/home/u/.zalriTiaDeviceManagerPreferences.xml".
     */
    private static String getStorageFilename() {
        String path = System.getProperty("user.home");
        // The separator is added only when it is missing, so a home of "/" gives
        // "/.zalriTiaDeviceManagerPreferences.xml" rather than a doubled slash.
        if(!path.endsWith(File.separator)) {
            path = path + File.separator;
        }
        return path + ".zalriTiaDeviceManagerPreferences.xml";
    }
}
