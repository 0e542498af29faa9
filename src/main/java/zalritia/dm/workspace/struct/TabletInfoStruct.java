package zalritia.dm.workspace.struct;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Logger;

/**
 * Defines information used to describe each initialized tablet.
 * 
 */
public class TabletInfoStruct {
	/**
	 * Encoded as fixed-width little-endian fields, with strings as NUL-padded char arrays of 256
	 * or 32 bytes.
	 */
	private static final Logger logger = Logger.getLogger(TabletInfoStruct.class.getName());
	
	private int connected;

	private int deviceId;

	private String preferencesDirectory;

	private String devicePathAndFilename;

	private String manufacturerName;

	private String modelName;

	private String firmwareVersion;

	private String serialNumber;

	private String portAddress;

	private int interfaceType;

	private int tabletType;

	private int vendorId;

	private int productId;

	private int maxXValue;

	private int maxYValue;

	private int sleepIncrement;

	private int resolutionX;

	private int resolutionY;

	private int screenId;

	private String logFilePathAndFilename;

	private int logLevel;

	private int canCalibrate;

	private int canBeep;

	private int presenterDeviceId;

	private int locked;

	private int autoConnect;

	private String tabletName;

	private int enableMapping;

	private int mouseLeft;

	private int mouseRight;

	private int mouseTop;

	private int mouseBottom;

	private int doubleClickSpeed;

	private int doubleClickRadius;

	private int pressureThreshold;

	/**
	 * This constructor is package-private, and TabletInfoStructFactory fills it from an IDevice.
	 */
	TabletInfoStruct(int connected, int deviceId, String preferencesDirectory, String devicePathAndFilename,
			String manufacturerName, String modelName, String firmwareVersion, String serialNumber, String portAddress,
			int interfaceType, int tabletType, int vendorId, int productId, int maxXValue, int maxYValue, int sleepIncrement,
			int resolutionX, int resolutionY, int screenId, String logFilePathAndFilename, int logLevel, int canCalibrate,
			int canBeep, int presenterDeviceId, int locked, int autoConnect, String tabletName, int enableMapping,
			int mouseLeft, int mouseRight, int mouseTop, int mouseBottom, int doubleClickSpeed, int doubleClickRadius,
			int pressureThreshold) {
		super();
		this.connected = connected;
		this.deviceId = deviceId;
		this.preferencesDirectory = preferencesDirectory;
		this.devicePathAndFilename = devicePathAndFilename;
		this.manufacturerName = manufacturerName;
		this.modelName = modelName;
		this.firmwareVersion = firmwareVersion;
		this.serialNumber = serialNumber;
		this.portAddress = portAddress;
		this.interfaceType = interfaceType;
		this.tabletType = tabletType;
		this.vendorId = vendorId;
		this.productId = productId;
		this.maxXValue = maxXValue;
		this.maxYValue = maxYValue;
		this.sleepIncrement = sleepIncrement;
		this.resolutionX = resolutionX;
		this.resolutionY = resolutionY;
		this.screenId = screenId;
		this.logFilePathAndFilename = logFilePathAndFilename;
		this.logLevel = logLevel;
		this.canCalibrate = canCalibrate;
		this.canBeep = canBeep;
		this.presenterDeviceId = presenterDeviceId;
		this.locked = locked;
		this.autoConnect = autoConnect;
		this.tabletName = tabletName;
		this.enableMapping = enableMapping;
		this.mouseLeft = mouseLeft;
		this.mouseRight = mouseRight;
		this.mouseTop = mouseTop;
		this.mouseBottom = mouseBottom;
		this.doubleClickSpeed = doubleClickSpeed;
		this.doubleClickRadius = doubleClickRadius;
		this.pressureThreshold = pressureThreshold;
	}

	/*
	 * char preferencesDirectory[MAX_PATH];
	 * 
	 * char devicePathAndFilename[MAX_PATH];
	 * char manufacturerName[NAME_MAX];
	 * char modelName[NAME_MAX];
	 * char firmwareVersion[NAME_MAX];
	 * 
	 * char serialNumber[NAME_MAX];
	 * char portAddress[NAME_MAX];
	 * 
	 * uint32 interfaceType;
	 * uint32 tabletType;
	 * uint32 vendorId;
	 * uint32 productId;
	 * uint32 maxXValue;
	 * uint32 maxYValue;
	 * uint32 sleepIncrement;
	 * uint32 resolutionX;
	 * uint32 resolutionY;
	 * uint32 screenId;
	 * char logFilePathAndFilename[MAX_PATH];
	 * uint32 logLevel;
	 * uint32 canCalibrate;
	 * uint32 canBeep;
	 * uint32 presenterDeviceId;
	 * 
	 * uint32 locked;
	 * uint32 autoConnect; // 1: autoconnect 0: don't
	 * char tabletName[MAX_NAME];
	 * uint32 enableMapping;
	 * uint32 mouseLeft;
	 * uint32 mouseRight;
	 * uint32 mouseTop;
	 * uint32 mouseBottom;
	 * 
	 * uint32 doubleClickSpeed;
	 * uint32 doubleClickRadius;
	 * 
	 * uint32 pressureThreshold;
	 */
	public byte[] toByteArray() {
		byte[] bytes = null;
		try {
			// The fields add up to 1064 bytes: 8 for connected and deviceId, 512 for two paths,
			// 160 for five names, 40 for ten ints, 256 for the log path, 24 for six ints, 32 for
			// tabletName and 32 for eight ints. The last 4 bytes of the buffer stay zero.
			ByteBuffer bb = ByteBuffer.allocate(1068);
			bb.order(ByteOrder.LITTLE_ENDIAN);
			// connected and deviceId lead the record, ahead of preferencesDirectory.
			bb.putInt(connected);
			bb.putInt(deviceId);
			// The capacity passed to each builder is that field's width: 256 for paths and 32 for
			// names.
			bb.put(buildString(new StringBuilder(256), preferencesDirectory));
			bb.put(buildString(new StringBuilder(256), devicePathAndFilename));
			bb.put(buildString(new StringBuilder(32), manufacturerName));
			bb.put(buildString(new StringBuilder(32), modelName));
			bb.put(buildString(new StringBuilder(32), firmwareVersion));
			bb.put(buildString(new StringBuilder(32), serialNumber));
			bb.put(buildString(new StringBuilder(32), portAddress));
			bb.putInt(interfaceType);
			bb.putInt(tabletType);
			bb.putInt(vendorId);
			bb.putInt(productId);
			bb.putInt(maxXValue);
			bb.putInt(maxYValue);
			bb.putInt(sleepIncrement);
			bb.putInt(resolutionX);
			bb.putInt(resolutionY);
			bb.putInt(screenId);
			// The log path sits after the ten ints, not beside the other two paths.
			bb.put(buildString(new StringBuilder(256), logFilePathAndFilename));
			bb.putInt(logLevel);
			bb.putInt(canCalibrate);
			bb.putInt(canBeep);
			bb.putInt(presenterDeviceId);
			bb.putInt(locked);
			bb.putInt(autoConnect);
			bb.put(buildString(new StringBuilder(32), tabletName));
			bb.putInt(enableMapping);
			bb.putInt(mouseLeft);
			bb.putInt(mouseRight);
			bb.putInt(mouseTop);
			bb.putInt(mouseBottom);
			bb.putInt(doubleClickSpeed);
			bb.putInt(doubleClickRadius);
			bb.putInt(pressureThreshold);
			bytes = bb.array();
		} catch (Exception e) {
			logger.severe("Can not convert InitializeDeviceStruct toByteArray: " + e.toString());
		}
		return bytes;
	}

	/**
	 * Each field gets a fresh builder, so its capacity equals the field width and nothing carries
	 * over between fields or calls.
	 */
	private byte[] buildString(StringBuilder sb, String value) {
		int l = sb.capacity();
		if (value != null) {
			sb.append(value);
			// A value longer than the capacity makes l negative, so new char[l] throws and
			// toByteArray logs the error and returns null. The value's encoded bytes are counted,
			// so a char that encodes to several bytes keeps the field at its width.
			l = l - value.getBytes().length;
		}
		sb.append(new char[l]);
		return sb.toString().getBytes();
	}
}
