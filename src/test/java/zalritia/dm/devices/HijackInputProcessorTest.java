/*
 * Counts the runs of one IDeviceCommand placed in a command map's non-hijackable map at 0xc2, then
 * sends softkey 0xc1 through both hijack processors with whiteboard mock devices. The
 * single-cursor processor first needs a hijacking application on its listener; connect sets that
 * up by feeding empty messages until bytes arrive. The two tests built without a command map check
 * only that processing a softkey does not throw.
 */
package zalritia.dm.devices;

import zalritia.dm.IDevice;
import zalritia.dm.MockInputDevice;
import zalritia.dm.connections.DeviceMessage;
import zalritia.dm.types.DeviceType;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

/**
 * Softkeys on hijacked devices: the two hijack processors with a whiteboard on a non-USB link,
 * whose softkeys are looked up one index higher.
 */
public class HijackInputProcessorTest extends TestCase
{
	/**
	 * Shared by both processors in one test, so the second assert expects 2: one run from each.
	 */
	private int executed;

	private final IDeviceCommand command = new IDeviceCommand()
	{
		public boolean execute(IDevice device)
		{
			executed++;
			return true;
		}

		public String getStringDescription()
		{
			return "counted";
		}
	};

	/**
	 * A map whose only non-hijackable command sits at 0xc2, where a reported 0xc1 is looked up.
	 */
	private final ICommandMap commandMap = new ICommandMap()
	{
		public Map<Integer, IDeviceCommand> getCommandMap()
		{
			// A new empty map on each call, so nothing is hijackable and only the non-hijackable
			// map can match.
			return new HashMap<Integer, IDeviceCommand>();
		}

		public List<Integer> getProgrammableKeys()
		{
			return null;
		}

		public Map<Integer, IDeviceCommand> getNonHijackableCommandMap()
		{
			Map<Integer, IDeviceCommand> map = new HashMap<Integer, IDeviceCommand>();
			map.put(0xc2, command);
			return map;
		}
	};

	private static DeviceMessage softkey(int index)
	{
		DeviceMessage message = new DeviceMessage();
		// Only the softkey is set; all other fields keep DeviceMessage's defaults.
		message.setSoftkeys(index);
		return message;
	}

	/**
	 * Starts the processor's hijack listener and connects to it as the hijacking application; returns
	 * once a pen message comes through, so the processor's application is connected.
	 */
	private static Socket connect(SingleCursorHijackInputProcessor processor, IDevice device) throws Exception
	{
		processor.startHijackListenerThread();
		// InetAddress.getByName(null) gives the loopback address.
		Socket socket = new Socket(InetAddress.getByName(null), processor.getHijackListenerPort());
		// Up to 500 rounds of 10 ms. Each empty message gives the processor something to send, and
		// the first readable byte on the socket shows the application is connected.
		for (int i = 0; i < 500 && socket.getInputStream().available() == 0; i++)
		{
			processor.processMessage(new DeviceMessage(), device);
			Thread.sleep(10);
		}
		assertTrue("The hijack listener never connected", socket.getInputStream().available() > 0);
		return socket;
	}

	/**
	 * Softkey 0xc1 of a non-USB whiteboard runs the non-hijackable command at 0xc2, on both
	 * processors.
	 */
	public void testShiftedSoftkeyRunsItsCommand() throws Exception
	{
		IDevice device = new MockInputDevice("", 1, DeviceType.WHITEBOARD_DUAL_SCHOOLBOARD, "", false, false);
		// The dual-cursor processor runs the command with no hijack connection at all.
		new DualCursorHijackModeProcessor(1, commandMap).processMessage(softkey(0xc1), device);
		assertEquals(1, executed);

		device = new MockInputDevice("", 2, DeviceType.WHITEBOARD_SCHOOLBOARD, "", false, false);
		SingleCursorHijackInputProcessor single = new SingleCursorHijackInputProcessor(2, commandMap);
		Socket socket = connect(single, device);
		try
		{
			single.processMessage(softkey(0xc1), device);
			assertEquals(2, executed);
		}
		finally
		{
			socket.close();
			// Runs even when an assert fails, so no listener threads are left running for later
			// tests.
			single.killHijackListenerThreads();
		}
	}

	/**
	 * Built without a command map, the single-cursor processor forwards a softkey message.
	 */
	public void testSingleWithoutCommandMapForwardsSoftkey() throws Exception
	{
		IDevice device = new MockInputDevice("", 3, DeviceType.TABLET_AT1, "", false, false);
		// Null command map; the test checks only that processMessage returns without throwing.
		SingleCursorHijackInputProcessor single = new SingleCursorHijackInputProcessor(3, null);
		Socket socket = connect(single, device);
		try
		{
			single.processMessage(softkey(0xc1), device);
		}
		finally
		{
			socket.close();
			single.killHijackListenerThreads();
		}
	}

	/**
	 * Built without a command map, the dual-cursor processor takes a softkey message.
	 */
	public void testDualWithoutCommandMapTakesSoftkey() throws IOException
	{
		IDevice device = new MockInputDevice("", 4, DeviceType.WHITEBOARD_DUAL_SCHOOLBOARD, "", false, false);
		new DualCursorHijackModeProcessor(4, null).processMessage(softkey(0xc1), device);
	}
}
