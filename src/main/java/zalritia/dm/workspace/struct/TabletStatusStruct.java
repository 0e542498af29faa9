package zalritia.dm.workspace.struct;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Logger;

/**
 * Defines data used to describe each tablet that has been connected.
 * 
 * struct
 * {
 * uint32 connected;
 * uint32 deviceId;
 * 
 * char tabletDevicePathAndFilename[MAX_PATH];
 * char preferencesDirectory[MAX_PATH];
 * 
 * char tabletAddress[NAME_MAX];
 * char tabletName[NAME_MAX];
 * 
 * uint32 tabletType;
 * uint32 interfaceType;
 * uint32 canCalibrate;
 * uint32 canBeep;
 * 
 * uint32 master;
 * uint32 locked;
 * uint32 autoConnect;
 * 
 * } tabletDesc_t;
 * 
 */
public class TabletStatusStruct {
	private static final Logger logger = Logger.getLogger(TabletStatusStruct.class.getName());
	private StringBuilder devicePathBuilder = new StringBuilder(256);
	private StringBuilder preferencesPathBuilder = new StringBuilder(256);
	private StringBuilder addressBuilder = new StringBuilder(32);
	private StringBuilder tabletNameBuilder = new StringBuilder(32);
	//4 bytes
	private int connected;
	//4 bytes
	private int deviceId;
	//256 bytes
	private String devicePath = "";
	//256 bytes
	private String preferencesPath = "";
	//32 bytes
	private String address = "";
	//32 bytes
	private String tabletName = "";
	//4 bytes
	private int tabletType;
	//4 bytes
	private int interfaceType;
	//4 bytes
	private int canCalibrate;
	//4 bytes
	private int canBeep;
	//4 bytes
	private int master;
	//4 bytes
	private int locked;
	//4 bytes
	private int autoConnect;

	
	protected TabletStatusStruct(final int connected,
			final int deviceId,
			final String devicePath,
			final String preferencesPath,
			final String address,
			final String tabletName,
			final int tabletType,
			final int interfaceType,
			final int canCalibrate,
			final int canBeep,
			final int master,
			final int locked,
			final int autoConnect) {
		this.connected = connected;
		this.deviceId = deviceId;
		this.devicePath = devicePath;
		this.preferencesPath = preferencesPath;
		this.address = address;
		this.tabletName = tabletName;
		this.tabletType = tabletType;
		this.interfaceType = interfaceType;
		this.canCalibrate = canCalibrate;
		this.canBeep = canBeep;
		this.master = master;
		this.locked = locked;
		this.autoConnect = autoConnect;
	}
	
	public byte[] toByteArray() {
		byte[] bytes = null;
		try {
			// The 612 bytes are 8 for two ints, 512 for two 256-byte paths, 64 for two 32-byte
			// names and 28 for seven ints.
			ByteBuffer bb = ByteBuffer.allocate(612);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			bb.putInt(connected);
			bb.putInt(deviceId);
			// The device path comes before the preferences path here, the reverse of the order in
			// TabletInfoStruct.
			bb.put(buildString(devicePathBuilder, devicePath));
			bb.put(buildString(preferencesPathBuilder, preferencesPath));
			bb.put(buildString(addressBuilder, address));
			bb.put(buildString(tabletNameBuilder, tabletName));
			bb.putInt(tabletType);
			bb.putInt(interfaceType);
			bb.putInt(canCalibrate);
			bb.putInt(canBeep);
			bb.putInt(master);
			bb.putInt(locked);
			bb.putInt(autoConnect);
			bytes = bb.array();
		} catch (Exception e) {
			logger.severe("Can not convert TabletStatusStruct toByteArray: " + e.toString());
		}
		return bytes;
	}

	/**
	 * Pads the value to the builder's capacity, counting the bytes the value encodes to. A null
	 * value writes an all-NUL field, and a value wider than the field makes toByteArray return
	 * null. The builder is emptied first, so each call builds the field anew.
	 */
	private byte[] buildString(StringBuilder sb, String value) {
		sb.setLength(0);
		int l = sb.capacity();
		if (value != null) {
			sb.append(value);
			l = l - value.getBytes().length;
		}
		sb.append(new char[l]);
		return sb.toString().getBytes();
	}

}
