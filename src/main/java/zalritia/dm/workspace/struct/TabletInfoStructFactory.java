package zalritia.dm.workspace.struct;

import zalritia.dm.IDevice;

public class TabletInfoStructFactory {
	public static TabletInfoStruct createStruct(final IDevice device) {
		// Values IDevice doesn't supply are sent as 0 or as empty strings, which encode as all-NUL
		// fields. Resolution is fixed at 1000 on both axes. Device names must fit in 32 chars and
		// the display name in 256, or toByteArray returns null.
		return new TabletInfoStruct(
				device.isConnected()? 1 : 0,
				device.getDeviceId(),
				"", // preferencesDirectory
				device.getDisplayName(), //devicePathAndFilename
				device.getManufacturer(), //manufacturerName
				device.getType(),  //modelName
				device.getFirmware(), //firmwareVersion
				"", // serial number
				"", // portAddress
				0, // interfaceType
				device.getDeviceType().getDeviceTypeId(), //tabletType
				0, // vendorId,
				0, //productId,
				device.getMaxX(), //maxXValue,
				device.getMaxY(), //maxYValue,
				0, // sleepIncrement,
				1000, //resolutionX,
				1000, //resolutionY,
				0, // screenId,
				"", // logFilePathAndFilename,
				0, //logLevel,
				0, //canCalibrate,
				0, //canBeep,
				0, //presenterDeviceId,
				0, //locked,
				0, //autoConnect,
				device.getFriendlyName(),  //tabletName,
				0, //enableMapping
				0, //mouseLeft,
				0, //mouseRight,
				0, //mouseTop,
				0, //mouseBottom,
				0, //doubleClickSpeed,
				0, //doubleClickRadius,
				0  //pressureThreshold
			);
	}
}
