/*
 * Checks DeviceBuilder's id numbering after restoreDevices, and what createDevice reports, with
 * connections scripted by a subclass that overrides getConnection. InputDeviceIdGenerator is read
 * right after restoring, so the id tests rely on restoreDevices setting the next id before it
 * returns. ScriptedBuilder's nextIO is read when getConnection runs, so each test sets it before
 * every createDevice call.
 */
package zalritia.dm;

import zalritia.dm.connections.DisconnectedDeviceIO;
import zalritia.dm.connections.IDeviceConnection;
import zalritia.dm.connections.IDeviceIO;
import zalritia.dm.devices.PadCommandMap;
import zalritia.dm.devices.WhiteboardCommandMap;
import zalritia.dm.types.ConnectionType;
import zalritia.dm.types.DeviceType;

import java.io.IOException;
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
		// The highest restored id is 7, though it is listed first, so the next id is 7 + 1 = 8.
		// Going by the last element's 4 would give 5.
		assertEquals(8, InputDeviceIdGenerator.getNextId());
	}

	/**
	 * A builder whose connections hand out the given IO, or fail to connect where it is null.
	 */
	private static class ScriptedBuilder extends DeviceBuilder
	{
		IDeviceIO nextIO;

		protected IDeviceConnection getConnection(IDevice device, ConnectionType type)
		{
			// Copied into a final local, so the anonymous connection keeps the IO chosen at this
			// call even when nextIO is changed later for another device.
			final IDeviceIO io = nextIO;
			return new IDeviceConnection()
			{
				public IDeviceIO connect(String url) throws IOException
				{
					// A null IO stands for a failed connect, which createDevice receives as an
					// IOException.
					if (io == null)
						throw new IOException("no device at " + url);
					return io;
				}
				public ConnectionType getConnectionType() {return ConnectionType.USB;}
				public void disconnect() {}
				public boolean isConnected() {return false;}
				public String getDeviceUrl() {return "usb://test";}
				public String getFriendlyName() {return null;}
				public int getInterfaceTypeID() {return 0;}
			};
		}
	}

	/**
	 * A builder that built one device reports a later device whose connect fails as not built.
	 */
	public void testFailedConnectAfterBuildIsNoBuild()
	{
		ScriptedBuilder builder = new ScriptedBuilder();
		builder.nextIO = new DisconnectedDeviceIO(DeviceType.PAD_SP400);
		assertTrue(builder.createDevice(ConnectionType.USB, "usb://first"));
		builder.nextIO = null;
		// Only the connect fails here; the result must not carry over the first call's success.
		assertFalse(builder.createDevice(ConnectionType.USB, "usb://second"));
	}

	/**
	 * A second device of another type built by the same builder gets its own type's command map.
	 */
	public void testSecondDeviceGetsItsOwnCommandMap()
	{
		ScriptedBuilder builder = new ScriptedBuilder();
		builder.nextIO = new DisconnectedDeviceIO(DeviceType.PAD_SP400);
		assertTrue(builder.createDevice(ConnectionType.USB, "usb://pad"));
		// Checked right after each build, since the builder's device is read between the two
		// calls.
		assertTrue(builder.getDevice().getCommandMap() instanceof PadCommandMap);
		builder.nextIO = new DisconnectedDeviceIO(DeviceType.WHITEBOARD_SCHOOLBOARD);
		assertTrue(builder.createDevice(ConnectionType.USB, "usb://board"));
		// A command map kept over from the first build would fail this check.
		assertTrue(builder.getDevice().getCommandMap() instanceof WhiteboardCommandMap);
	}
}
