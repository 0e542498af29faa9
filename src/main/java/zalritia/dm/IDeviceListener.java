/*
 * Receives a device's state-change notices and its activation, along with the transducer passed to
 * it.
 */
package zalritia.dm;

import zalritia.dm.types.DeviceStateChange;
import zalritia.dm.types.TabletTransducer;

public interface IDeviceListener
{
	public void handleDeviceStateChanged(IDevice device, DeviceStateChange reason);
	
	public void activeDevice(IDevice device, TabletTransducer transducer);
}
