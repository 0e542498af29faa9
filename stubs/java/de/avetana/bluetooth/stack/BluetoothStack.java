/*
 * Stand-in for the BluetoothStack class of the avetana Bluetooth library, which is not served.
 * It hands on to BlueCove's javax.bluetooth.LocalDevice. Only the members the program calls.
 */
package de.avetana.bluetooth.stack;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;

public class BluetoothStack {

	private static final BluetoothStack INSTANCE = new BluetoothStack();

	private BluetoothStack() {
	}

	/**
	 * Returns the Bluetooth stack in use.
	 */
	public static BluetoothStack getBluetoothStack() {
		return INSTANCE;
	}

	/**
	 * Returns the friendly name of the local Bluetooth device.
	 *
	 * @throws BluetoothStateException if BlueCove finds no usable Bluetooth stack
	 */
	public String getLocalDeviceName() throws BluetoothStateException {
		return LocalDevice.getLocalDevice().getFriendlyName();
	}
}
