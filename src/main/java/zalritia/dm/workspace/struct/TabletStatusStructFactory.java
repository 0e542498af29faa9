/*
 * Passes its thirteen arguments straight through to the TabletStatusStruct constructor, in the
 * same order, and returns the new struct.
 */
package zalritia.dm.workspace.struct;

/**
 * Creates TabletStatusStruct.
 */
public class TabletStatusStructFactory {

	/**
	 * The constructor is protected, so code outside this package builds a TabletStatusStruct here.
	 */
	public static TabletStatusStruct createStruct(final int connected, final int deviceId, final String devicePath,
			final String preferencesPath, final String address, final String tabletName, final int tabletType,
			final int interfaceType, final int canCalibrate, final int canBeep, final int master, final int locked,
			final int autoConnect) {
		// The order must match the constructor's. Many int parameters sit side by side, so two
		// swapped ints still compile and give a wrong struct.
		return new TabletStatusStruct(connected, deviceId, devicePath, preferencesPath, address, tabletName, tabletType,
				interfaceType, canCalibrate, canBeep, master, locked, autoConnect);
	}
}
