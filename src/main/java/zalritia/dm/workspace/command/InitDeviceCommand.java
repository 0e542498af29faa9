/*
 * Holds raw message bytes until execute runs, then decodes them into an InitializeDeviceStruct and
 * broadcasts that struct's serialized bytes through the given device.
 */
package zalritia.dm.workspace.command;

import zalritia.dm.IDevice;
import zalritia.dm.devices.IDeviceCommand;
import zalritia.dm.workspace.struct.InitializeDeviceStruct;
import zalritia.dm.workspace.struct.InitializeDeviceStructConverter;

public class InitDeviceCommand implements IDeviceCommand {
	/**
	 * The array reference is stored as passed, so later changes by the caller show up in execute.
	 */
	byte[] message;

	public InitDeviceCommand(byte[] messageBytes) {
		this.message = messageBytes;
	}

	@Override
	public boolean execute(IDevice device) {
		InitializeDeviceStruct init = InitializeDeviceStructConverter.fromBytes(this.message);
		device.broadcastMessage(init.toByteArray());
		return true;
	}

	@Override
	public String getStringDescription() {
		return "Initialize Device";
	}

}
