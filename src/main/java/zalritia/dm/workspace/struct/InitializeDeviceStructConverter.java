package zalritia.dm.workspace.struct;

/**
 * Offers a static fromBytes method, which InitDeviceCommand calls on its stored message bytes.
 */
public class InitializeDeviceStructConverter {

	public static InitializeDeviceStruct fromBytes(byte[] bytes) {
		return null;
	}
}
