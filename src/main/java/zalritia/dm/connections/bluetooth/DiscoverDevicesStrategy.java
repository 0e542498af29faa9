/*
 * Gathers every discovered Bluetooth device that passes the given filter, without stopping the
 * inquiry early. The inherited discover runs the inquiry. During it, each deviceDiscovered
 * callback turns a device's address and friendly name into a BluetoothDeviceInformation. It
 * appends that entry to the inherited deviceInfoList when the filter accepts it and the list does
 * not already contain it. Afterwards discover logs either that nothing was found or the id of each
 * entry in the caller's list.
 */
package zalritia.dm.connections.bluetooth;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;

/**
 * A strategy used for discovering Bluetooth devices using a filter.
 * List of matching devices is returned.
 *
 */
public class DiscoverDevicesStrategy extends AvetanaBluetoothDiscoveryStrategy {

    private Filter<BluetoothDeviceInformation> filter;
    private static final Logger logger  = Logger.getLogger(DiscoverDevicesStrategy.class.getName());

    public DiscoverDevicesStrategy(Filter<BluetoothDeviceInformation> filter) {
            this.filter = filter;
    }

    @Override
    public void discover(List<BluetoothDeviceInformation> discoveredDeviceInfoList) {
            super.discover(discoveredDeviceInfoList);

            // An empty list after the inquiry produces a single info message; otherwise each
            // device id is logged.
            if (discoveredDeviceInfoList.size() <= 0) {
                logger.log(Level.INFO,  "No Devices Found .");
            } else {
                logger.log(Level.INFO,  "InterWrite Bluetooth Devices: ");
                for (Iterator iterator = discoveredDeviceInfoList.iterator(); iterator.hasNext(); ) {
                    String friendlyName = "";
                    BluetoothDeviceInformation deviceInfo = (BluetoothDeviceInformation) iterator.next();
                    String deviceId = deviceInfo.getDeviceId();
                logger.log(Level.INFO,  "Found device: " + deviceId);
                }
            }
    }

    @Override
    public void deviceDiscovered(RemoteDevice btDevice, DeviceClass cod) {
            super.deviceDiscovered(btDevice, cod);
            String friendlyName = "";
            // A failed name lookup leaves deviceInfo null, and the filter receives that null.
            BluetoothDeviceInformation deviceInfo = null;
            try {
                friendlyName = btDevice.getFriendlyName(false);
                deviceInfo = new BluetoothDeviceInformation(btDevice.getBluetoothAddress(), friendlyName);
                logger.log(Level.INFO,  "Device discovered: " + friendlyName);
            } catch (IOException e) {
                logger.log(Level.SEVERE,  "Exception thrown getting discovered device friendly name");
            }
            if (filter.evaluate(deviceInfo)) {
                // The contains check, which uses the list's equality test, stops a device reported
                // more than once in the same inquiry from being added twice.
                if (!deviceInfoList.contains(deviceInfo)) {
                    deviceInfoList.add(deviceInfo);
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
