package zalritia.dm.connections.bluetooth;

/**
 * Filter used for Interwrite devices. Interwrite devices 
 * have a friendly name prefix of "IW".
 *
 */
public class InterwriteDeviceFilter implements Filter<BluetoothDeviceInformation> {
    
    private static String INTERWRITE_PREFIX = "IW";

    @Override
    public boolean evaluate(BluetoothDeviceInformation object) {
        // Discovery passes null when a device's name could not be read.
        if (null == object) {
            return false;
        }
        String friendlyName = object.getFriendlyName();
        if (null == friendlyName) {
            return false;
        }
        // An empty name is accepted as well as an "IW" prefix, so devices that report no name are
        // kept. The prefix match is case-sensitive.
        if (friendlyName.equals("") || friendlyName.startsWith(INTERWRITE_PREFIX)) {
            return true;
        }
        return false;

    }
    
}
