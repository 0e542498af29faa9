/*
 * Collects the first discovered Bluetooth device that passes the given filter, then asks the local
 * discovery agent to cancel the running inquiry. The inherited discover method runs the discovery
 * itself. This class only reacts to each deviceDiscovered callback: it builds a
 * BluetoothDeviceInformation from the device's address and friendly name and adds it to the
 * inherited deviceInfoList when the filter accepts it.
 */
package zalritia.dm.connections.bluetooth;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * A strategy used for discovering Bluetooth devices using a filter.
 * Single device that matches the filter criteria is returned.
 *
 */
public class DiscoverDeviceStrategy extends AvetanaBluetoothDiscoveryStrategy {

    Filter<BluetoothDeviceInformation> filter;
    private static final Logger logger  = Logger.getLogger(DiscoverDeviceStrategy.class.getName());

    public DiscoverDeviceStrategy(Filter<BluetoothDeviceInformation> filter) {
        this.filter = filter;
    }

    @Override
    public void discover(List<BluetoothDeviceInformation> discoveredDeviceInfoList) {
        super.discover(discoveredDeviceInfoList);
    }

    @Override
    public void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod) {
        super.deviceDiscovered(btDevice, cod);
        // If reading the friendly name throws, deviceInfo stays null, and the filter receives that
        // null.
        String friendlyName = "";
        BluetoothDeviceInformation deviceInfo = null;
        try {
            // Passing false lets the stack return a name it already knows instead of always
            // querying the remote device.
            friendlyName = btDevice.getFriendlyName(false);
            deviceInfo = new BluetoothDeviceInformation(btDevice.getBluetoothAddress(), friendlyName);
            logger.log(Level.INFO,  "Device discovered: " + friendlyName);
        } catch (IOException e) {
            logger.log(Level.SEVERE,  "Exception thrown getting discovered device friendly name!");
        }
        if (filter.evaluate(deviceInfo)) {
            deviceInfoList.add(deviceInfo);
            try {
                // Cancelling with this listener ends the inquiry after a match, so no further
                // devices arrive once the stack honours the request.
                LocalDevice.getLocalDevice().getDiscoveryAgent().cancelInquiry(this);
            } catch (BluetoothStateException ex) {
                logger.log(Level.WARNING, "Request to cancel device discovery can not be supported by the system in its current state.\n" + ex.toString());
            }
        }
    }

    @Override
    public void servicesDiscovered(int transID, ServiceRecord[] servRecord) {
    }

    @Override
    public void serviceSearchCompleted(int transID, int respCode) {
    }

}
