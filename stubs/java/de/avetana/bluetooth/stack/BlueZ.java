/*
 * Stand-in for the BlueZ class of the avetana Bluetooth library, which is not served.
 * It hands on to BlueCove: the active stack is the one BlueCove reports in its
 * "bluecove.stack" property. Only the member the program calls.
 */
package de.avetana.bluetooth.stack;

import javax.bluetooth.LocalDevice;

public class BlueZ {

	/*
	 * The stack codes the program's AvetanaBluetoothImplementation matches against.
	 */
	private static final int UNKNOWN = 0;
	private static final int WIDCOMM = 1;
	private static final int WIDCOMMCE = 2;
	private static final int MSCE = 3;
	private static final int MS = 4;
	private static final int TOSHIBA = 5;
	private static final int APPLE = 6;
	private static final int BLUEZ = 7;

	private BlueZ() {
	}

	/**
	 * Returns the code of the Bluetooth stack BlueCove uses: "winsock" is the Microsoft stack,
	 * "widcomm" Widcomm (each the CE variant on Windows CE), "toshiba" Toshiba, "mac" Apple and
	 * "bluez" (or a "bluez-" variant) BlueZ. Any other stack BlueCove has (BlueSoleil, its
	 * emulator) gives 0, a code the program does not name.
	 */
	public static int getActiveStack() {
		String stack = LocalDevice.getProperty("bluecove.stack");
		if (stack == null) {
			return UNKNOWN;
		}
		boolean windowsCE = System.getProperty("os.name", "").startsWith("Windows CE");
		if (stack.equals("winsock")) {
			return windowsCE ? MSCE : MS;
		}
		if (stack.equals("widcomm")) {
			return windowsCE ? WIDCOMMCE : WIDCOMM;
		}
		if (stack.equals("toshiba")) {
			return TOSHIBA;
		}
		if (stack.equals("mac")) {
			return APPLE;
		}
		if (stack.equals("bluez") || stack.startsWith("bluez-")) {
			return BLUEZ;
		}
		return UNKNOWN;
	}
}
