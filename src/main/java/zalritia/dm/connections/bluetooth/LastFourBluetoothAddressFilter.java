/*
 * Accepts a Bluetooth device when its address ends with a fixed four-character suffix, compared
 * without regard to case.
 */
package zalritia.dm.connections.bluetooth;

/**
 * A filter used to filter Bluetooth devices by comparing
 * the specified characters against the last four characters
 * of the device address.
 *
 */
public class LastFourBluetoothAddressFilter implements Filter<BluetoothDeviceInformation> {
    
    private static int LAST_FOUR_BT_ADDRESS = 4;
    
    private String lastFourOfBluetoothAddress;
    
    public LastFourBluetoothAddressFilter(String lastFourOfBluetoothAddress) {
        if (null == lastFourOfBluetoothAddress ||
                (lastFourOfBluetoothAddress.length() < LAST_FOUR_BT_ADDRESS)) {
            throw new IllegalArgumentException("Parameter should not be null and Parameter length should be greater than or equal to 4.");
        }
        // Only the final four characters are kept, so "00A1B2C3" is stored as "B2C3"; null or
        // shorter input has already been rejected.
        this.lastFourOfBluetoothAddress = lastFourOfBluetoothAddress.substring(lastFourOfBluetoothAddress.length()-LAST_FOUR_BT_ADDRESS);
    }

    @Override
    public boolean evaluate(BluetoothDeviceInformation object) {
        if (null == object) {
            return false;
        }
        // Both sides are lower-cased, so an address "0011223344B2c3" matches the stored "B2C3".
        return object.getBluetoothAddress().toLowerCase().endsWith(lastFourOfBluetoothAddress.toLowerCase());
    }
    
}
