/*
 * DeviceInputProcessor whose processMessage ignores every message, so a device using it reacts to
 * no input; getConnectionType returns null.
 */
package zalritia.dm;

import zalritia.dm.connections.DeviceMessage;
import zalritia.dm.devices.DeviceInputProcessor;
import zalritia.dm.devices.ICommandMap;
import zalritia.dm.types.ConnectionType;

public class MockDeviceInputProcessor extends DeviceInputProcessor
{

	public MockDeviceInputProcessor(ICommandMap cMap)
	{
		super(cMap);
	}
	@Override
	public void processMessage(DeviceMessage msg, IDevice device){}
	public ConnectionType getConnectionType() {return null;}

}
