/*
 * Holds one device's address, friendly name and type, serialized as an "info" element. Setting a
 * new non-empty name also derives the type from it. The setters ignore null or unknown types, so
 * they never reset a known type to unknown. getDeviceId builds the string that
 * BluetoothDataManager parses.
 */
package zalritia.dm.connections.bluetooth;

import zalritia.dm.types.DeviceType;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="info")
public class BluetoothDeviceInformation {

	@Element(required=false, name="address")
	private String bluetoothAddress;

	@Element(required=false, name="name")
	private String friendlyName = "";

	@Element(required=false, name="type")
	private DeviceType type = DeviceType.UNKNOWN;
	
	/**
	 * Leaves the address null, which is why getDeviceId handles a null address.
	 */
	private BluetoothDeviceInformation() {
		// Used for deserialization
	}
	
	public BluetoothDeviceInformation(String bluetoothAddress) {
		if (bluetoothAddress == null || bluetoothAddress.equals("")) {
			throw new IllegalArgumentException("Bluetooth address can't be null or empty!");
		}
		
		this.bluetoothAddress = bluetoothAddress;
	}
	
	public BluetoothDeviceInformation(String bluetoothAddress, String friendlyName) {
		this(bluetoothAddress);
		setFriendlyName(friendlyName);		
	}

	public String getBluetoothAddress() {
		return bluetoothAddress;
	}

	public String getFriendlyName() {
		return friendlyName;
	}

	public void setFriendlyName(String friendlyName) {
		if (friendlyName == null || friendlyName.equals("")) {
			return;
		}
		
		// Setting the same name again skips the type derivation.
		if (!friendlyName.equals(this.friendlyName)) {
			this.friendlyName = friendlyName;
			
			// Try to derive the type from the friendlyName
			setDeviceType(DeviceType.getDeviceType(friendlyName));
		}
	}

	public DeviceType getDeviceType() {
		return type;
	}
	
	public void setDeviceType(DeviceType type) {
		if (type == null || type.isUnknown() || type.equals(this.type)) {
			return;
		}
		
		this.type = type;
	}

	/**
	 * The format the extract methods parse, e.g. "Pen ( 0012ab34cd56 ) "; a blank name yields " (
	 * 0012ab34cd56 ) ", and a missing address " (  ) ".
	 */
	public String getDeviceId() {
		String deviceId = " ( " + (bluetoothAddress == null ? "" : bluetoothAddress.trim()) + " ) ";
		if (friendlyName != null) {
			deviceId = friendlyName + deviceId;
		}
		return deviceId;
	}

	public void copy(BluetoothDeviceInformation that) {
		// Goes through the setters, so an empty name or unknown type in that keeps the current
		// values. The address is never copied, and a null argument throws.
		this.setFriendlyName(that.friendlyName);
		this.setDeviceType(that.type);
	}
}
