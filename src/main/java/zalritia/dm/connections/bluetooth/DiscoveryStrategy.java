package zalritia.dm.connections.bluetooth;

import java.util.List;

import javax.bluetooth.DiscoveryListener;

/**
 * A way of discovering Bluetooth devices. A strategy is also the listener that the discovery
 * agent reports its inquiry results to.
 */
public interface DiscoveryStrategy extends DiscoveryListener {

	/**
	 * Discovers devices and adds those that match to the given list.
	 */
	public abstract void discover(List<BluetoothDeviceInformation> discoveredDeviceInfoList);

}
