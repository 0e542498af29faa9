package zalritia.dm.connections.bluetooth;

/**
 * Implementation of the filter class. This checks whether a bluetooth
 * device has a specific bluetooth address.
 *
 */
public class BluetoothAddressFilter implements Filter<BluetoothDeviceInformation> {
	private String bluetoothAddress;
	
	public BluetoothAddressFilter(String address) {
		// Rejecting null here lets evaluate call equals on the field without a null check.
		if (address == null) {
			throw new IllegalArgumentException("Bluetooth address should not be null");
		}
		
		this.bluetoothAddress = address;
	}

	/**
	 * This is used to evaluate whether the bluetooth address on the bluetooth device discovery
	 * matches the expected address.
	 */
	@Override
	public boolean evaluate(BluetoothDeviceInformation object) {
		if (object == null) {
			return false;
		}
		// The comparison is exact and case-sensitive, so addresses that differ only in letter case
		// do not match.
		return bluetoothAddress.equals(object.getBluetoothAddress());
	}
}
