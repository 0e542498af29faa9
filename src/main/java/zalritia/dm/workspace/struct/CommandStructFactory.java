/*
 * Builds a CommandStruct through its protected constructor for callers outside this package.
 */
package zalritia.dm.workspace.struct;

/**
 * Creates CommandStruct.
 * 
 */
public class CommandStructFactory {

	public static CommandStruct createStruct(final int deviceId, final int value) {
		return new CommandStruct(deviceId, value);
	}
}
