package zalritia.dm;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class DeviceBuilderTest extends TestCase
{
	/**
	 * With no saved devices the first device gets id 1; Workspace's requests take no id 0.
	 */
	public void testFirstDeviceIdIsOne()
	{
		new DeviceBuilder().restoreDevices(new ArrayList<InputDevice>());
		assertEquals(1, InputDeviceIdGenerator.getNextId());
	}

	/**
	 * New devices are numbered past the highest restored id, wherever it is in the list. The
	 * restored devices have no connection, so the restoring thread fails to build them before it
	 * takes an id and connects nothing.
	 */
	public void testRestoreDevicesNumbersNewDevicesPastRestoredOnes()
	{
		List<InputDevice> devices = new ArrayList<InputDevice>();
		devices.add(new InputDevice("restored://7", 7, null, null));
		devices.add(new InputDevice("restored://4", 4, null, null));
		new DeviceBuilder().restoreDevices(devices);
		assertEquals(8, InputDeviceIdGenerator.getNextId());
	}
}
