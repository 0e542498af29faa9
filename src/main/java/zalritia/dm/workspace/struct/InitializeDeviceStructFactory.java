/*
 * Builds an InitializeDeviceStruct through its protected constructor for callers outside this
 * package, passing every argument through in the same order.
 */
package zalritia.dm.workspace.struct;

/**
 * Creates InitializeDeviceStruct.
 * 
 */
public class InitializeDeviceStructFactory {

	public static InitializeDeviceStruct createInit(final int globalLock,
			final int globalMasterDevice, 
			final int logLevel,
			final String iwdmVersion,
			final String blueToothServiceName) {
		return new InitializeDeviceStruct(globalLock,globalMasterDevice,logLevel,iwdmVersion,blueToothServiceName);
	}
}
