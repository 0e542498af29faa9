/*
 * JUnit 3 tests for InputDevice, run mostly on a MockInputDevice rebuilt in setUp and on plain
 * InputDevice instances fed by the TestDeviceIO, TestConnection and TestClient doubles at the end.
 * They cover plain setters and getters, connect and disconnect, Bluetooth display names, hijack
 * mode swapping currentInputProcessor and its listener ports, timing of the static active device,
 * recovery after a failed calibration, IOException propagation from processInput and broadcast
 * delivery. Tests that enter hijack mode end by killing the listener threads or by leaving hijack
 * mode, so ports do not stay bound between tests.
 */
package zalritia.dm;

import zalritia.dm.connections.DeviceMessage;
import zalritia.dm.connections.IDeviceConnection;
import zalritia.dm.connections.IDeviceIO;
import zalritia.dm.connections.IDeviceMessageParser;
import zalritia.dm.connections.bluetooth.BluetoothConnection;
import zalritia.dm.devices.DeviceInputProcessor;
import zalritia.dm.devices.DualCursorHijackModeProcessor;
import zalritia.dm.devices.ICalibrateListener;
import zalritia.dm.devices.PadCommandMap;
import zalritia.dm.devices.SingleCursorHijackInputProcessor;
import zalritia.dm.types.ConnectionType;
import zalritia.dm.types.DeviceStateChange;
import zalritia.dm.types.DeviceType;
import zalritia.dm.types.TabletTransducer;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class InputDeviceTest extends TestCase
{
	/**
	 * Rebuilt by setUp before every test; a few tests replace it with a device built on a
	 * different address.
	 */
	private MockInputDevice device;
	
	@Override
	public void setUp()
	{
		// Empty address and display name, presenter true, unlocked; the MockInputDevice
		// constructor opens its mock connection and installs the mock IO, which reports PAD_SP400.
		device = new MockInputDevice("", 1234, DeviceType.PAD_SP400,  "", true, false);
	}
	
	public void testSetPresenter()
	{
		device.setIsPresenter(true);
		assertTrue(device.isPresenter());
	}
	
	public void testGetDeviceUrl()
	{
		// Replaces setUp's device because the URL is given only to the constructor.
		device = new MockInputDevice("test://urlstring", 1234, DeviceType.PAD_SP400, "", true, false);
		assertEquals(device.getDeviceUrl(), "test://urlstring");
	}
	
	public void testGetCommandMap()
	{
	}
	
	public void testConnect()
	{
		// Disconnecting first makes the following connect visibly move the state from false to
		// true.
		device.disconnect();
		assertFalse(device.isConnected());
		device.connect();
		assertTrue(device.isConnected());
	}
	
	public void testDisconnect()
	{
		device.disconnect();
		assertFalse(device.isConnected());
		device.connect();
		assertTrue(device.isConnected());
		device.disconnect();
		assertFalse(device.isConnected());
	}
	
	public void testSetConnectOnStartup()
	{
		// setUp passes nothing for connect-on-startup, so this true is InputDevice's own default.
		assertTrue(device.connectOnStartup());
		device.setConnectOnStartup(false);
		assertFalse(device.connectOnStartup());
	}
	
	public void testSetDisplayName()
	{
		device.setDisplayName("Display Name");
		assertEquals("Display Name", device.getDisplayName());
	}
	
	/**
	 * A new Bluetooth pad shows a derived name. Setting that same name, as Properties > OK does
	 * with the name untouched, must send no name to the pad.
	 */
	public void testSetShownNameOnBluetoothPadSendsNoName()
	{
		// Gathers every name the device IO is asked to append; the test requires it to stay empty.
		final StringBuilder sentNames = new StringBuilder();
		// A Bluetooth URL plus a BluetoothConnection set up the Bluetooth pad case described
		// above.
		device = new MockInputDevice("btspp://0B1000001001", 1234, DeviceType.PAD_SP400, "", true, false);
		device.setConnection(new BluetoothConnection());
		device.setDeviceIO(new TestDeviceIO()
		{
			public DeviceType getDeviceType() {return DeviceType.PAD_SP400;}
			// With setUp-style empty display name, this product name is what getDisplayName is
			// expected to show.
			public String getProductName() {return "IW Pen 1001";}
			public void appendName(String name) {sentNames.append(name);}
		});
		// Feeds the derived name straight back, so the name is unchanged and appendName must not
		// be called.
		device.setDisplayName(device.getDisplayName());
		assertEquals("IW Pen 1001", device.getDisplayName());
		assertEquals("", sentNames.toString());
	}
	
	public void testIsLocked()
	{
		// The constructor was given false for locked.
		assertFalse(device.isLocked());
		device.setLock(true);
		assertTrue(device.isLocked());
	}
	
	public void testGetConnectionType()
	{
		// The mock connection reports RF, so the type cannot be Bluetooth until a
		// BluetoothConnection is set.
		assertFalse(device.getConnectionType() == ConnectionType.BLUETOOTH);
		device.setConnection(new BluetoothConnection());
		assertEquals(ConnectionType.BLUETOOTH, device.getConnectionType());
	}
	
	public void testSetInactivityTime()
	{
		// Guards against 1234 already being the default, which would make the later assertion
		// prove nothing.
		assertFalse(device.getInactivityTime() == 1234);
		device.setInactivityTime(1234);
		assertEquals(1234, device.getInactivityTime());
	}
		
	public void testIsMapEntireScreen()
	{
		device.setMapEntireScreen(false);
		assertFalse(device.isMapEntireScreen());
		device.setMapEntireScreen(true);
		assertTrue(device.isMapEntireScreen());
	}
	
	public void testSetConnection()
	{
		assertFalse(device.getConnectionType() == ConnectionType.BLUETOOTH);
		device.setConnection(new BluetoothConnection());
		assertEquals(device.getConnectionType(), ConnectionType.BLUETOOTH);
	}
	
	public void testSetDeviceInputProcessor()
	{
		// A null processor is accepted and read back as null.
		device.setDefaultInputProcessor(null);
		assertNull(device.getDefaultInputProcessor());
		// Only the processor's type is checked, not its command map.
		device.setDefaultInputProcessor(new DeviceInputProcessor(new PadCommandMap()));
		assertTrue(device.getDefaultInputProcessor() instanceof DeviceInputProcessor);
	}
	
	public void testGetDeviceIO()
	{
		
	}
	
	public void testSetDoubleClickRadius()
	{
		// Same guard against the value already being 1234.
		assertFalse(device.getDoubleClickRadius() == 1234);
		device.setDoubleClickRadius(1234);
		assertTrue(device.getDoubleClickRadius() == 1234);
	}
	
	public void testSetDoubleClickTimeout()
	{
		// Same guard against the value already being 1234.
		assertFalse(device.getDoubleClickTimeout() == 1234);
		device.setDoubleClickTimeout(1234);
		assertTrue(device.getDoubleClickTimeout() == 1234);
	}
	
	public void testSetIsPresenter()
	{
		device.setIsPresenter(false);
		assertFalse(device.isPresenter());
		device.setIsPresenter(true);
		assertTrue(device.isPresenter());
	}

	public void testGetDeviceType()
	{
		// PAD_SP400 comes from the mock IO; after TestDeviceIO, which reports TABLET_AT1, is set,
		// the type follows the current device IO.
		assertEquals(DeviceType.PAD_SP400, device.getDeviceType());
		device.setDeviceIO(new TestDeviceIO());
		assertEquals(DeviceType.TABLET_AT1, device.getDeviceType());
	}

	public void testHijackDevice()
	{
		// The fourth argument is the processor hijack installs; the DeviceInputProcessor stays
		// current until then.
		InputDevice device = new InputDevice("Test InputDevice", 0, new DeviceInputProcessor(new PadCommandMap()),
				new SingleCursorHijackInputProcessor(0, new PadCommandMap()));
		assertTrue(device.currentInputProcessor instanceof DeviceInputProcessor);
		try
		{
			// hijack returns the listener's port; here it is only printed.
			int hijack = device.hijack();
			assertTrue(device.currentInputProcessor instanceof SingleCursorHijackInputProcessor);
			System.out.println("Test listener port is " + hijack);
		}
		catch (IOException e)
		{
			fail("IOException thrown");
		}
		// Stops the listener threads so the port is released after the test.
		device.currentInputProcessor.killHijackListenerThreads();
	}
	
	public void testUnsetHijackMode()
	{
		InputDevice device = new InputDevice("Test InputDevice", 0, new DeviceInputProcessor(new PadCommandMap()),
				new SingleCursorHijackInputProcessor(0, new PadCommandMap()));
		assertTrue(device.currentInputProcessor instanceof DeviceInputProcessor);
		try
		{
			device.hijack();
			assertTrue(device.currentInputProcessor instanceof SingleCursorHijackInputProcessor);
			// Listener threads are stopped before leaving hijack mode; the assertion after
			// unsetHijackMode checks the default processor is back.
			device.currentInputProcessor.killHijackListenerThreads();
			device.unsetHijackMode();
			assertTrue(device.currentInputProcessor instanceof DeviceInputProcessor);
		}
		catch (IOException e)
		{
			fail("IOException thrown");
		}
	}
	
	/**
	 * Leaving hijack mode closes the listener's port, so no client can connect to it afterwards.
	 */
	public void testUnsetHijackModeStopsListener() throws IOException
	{
		InputDevice device = new InputDevice("Test InputDevice", 0, new DeviceInputProcessor(new PadCommandMap()),
				new SingleCursorHijackInputProcessor(0, new PadCommandMap()));
		// Unlike the test above, no killHijackListenerThreads call: unsetHijackMode alone must
		// close the port.
		int port = device.hijack();
		device.unsetHijackMode();
		try
		{
			// The listener binds the loopback address that getByName(null) gives.
			new Socket(InetAddress.getByName(null), port).close();
			// Reached only if the connection was accepted; a refused connection raises
			// ConnectException, the expected outcome.
			fail("The hijack listener still accepts connections");
		}
		catch (ConnectException e)
		{
		}
	}
	
	/**
	 * A single-cursor hijack processor must reject getSecondaryPenConnectionPort with
	 * IllegalStateException; the expected path kills the listener threads before returning.
	 */
	public void testNoDualPenCallsOnSinglePenDevices()
	{
		InputDevice device = new InputDevice("Test InputDevice", 0, new DeviceInputProcessor(new PadCommandMap()),
				new SingleCursorHijackInputProcessor(0, new PadCommandMap()));
		try
		{
			device.hijack();
			assertTrue(device.currentInputProcessor instanceof SingleCursorHijackInputProcessor);
			device.currentInputProcessor.getSecondaryPenConnectionPort();
			
		}
		catch (IllegalStateException e)
		{
			System.out.println(e.toString());
			device.currentInputProcessor.killHijackListenerThreads();
			return;
		}
		catch (IOException e)
		{
			fail("IOException thrown");
			device.currentInputProcessor.killHijackListenerThreads();
			return;
		}
		device.currentInputProcessor.killHijackListenerThreads();
		fail("Should have thrown IllegalStateException");
	}
	
	/**
	 * Before hijack the current processor is the DeviceInputProcessor, which must reject
	 * getHijackListenerPort with IllegalStateException; no listener is started, so nothing needs
	 * stopping.
	 */
	public void testNoHijackCallsOnNonHijackedDevices()
	{
		InputDevice device = new InputDevice("Test InputDevice", 0, new DeviceInputProcessor(new PadCommandMap()),
				new SingleCursorHijackInputProcessor(0, new PadCommandMap()));
		try
		{
			assertTrue(device.currentInputProcessor instanceof DeviceInputProcessor);
			device.currentInputProcessor.getHijackListenerPort();
			
		}
		catch (IllegalStateException e)
		{
			System.out.println(e.toString());
			return;
		}
		fail("Should have thrown IllegalStateException");
	}
	
	/**
	 * With a dual-cursor processor, after hijack both the primary listener port and the secondary
	 * pen port must be readable without an exception.
	 */
	public void testAcceptDualPenCallsOnHijackedDualPenDevice()
	{
		InputDevice device = new InputDevice("Test InputDevice", 0, new DeviceInputProcessor(new PadCommandMap()),
				new DualCursorHijackModeProcessor(0, new PadCommandMap()));
		assertTrue(device.currentInputProcessor instanceof DeviceInputProcessor);
		try
		{
			device.hijack();
			assertTrue(device.currentInputProcessor instanceof DualCursorHijackModeProcessor);
			device.currentInputProcessor.getHijackListenerPort();
			device.currentInputProcessor.getSecondaryPenConnectionPort();
		}
		catch (IOException e)
		{
			fail("IOException thrown");
			device.currentInputProcessor.killHijackListenerThreads();
			return;
		}
		catch (IllegalStateException e)
		{
			fail("Should not throw IllegalStateException for dual-pen calls on hijacked dual-pen device");
			device.currentInputProcessor.killHijackListenerThreads();
			return;
		}
		device.currentInputProcessor.killHijackListenerThreads();
		assertTrue(true);
	}
	
	/**
	 * hijack returns the primary listener port and getSecondaryPenPort the second pen's; both must
	 * be positive bound ports.
	 */
	public void testHijackPorts()
	{
		InputDevice device = new InputDevice("Test InputDevice", 0, new DeviceInputProcessor(new PadCommandMap()),
				new DualCursorHijackModeProcessor(0, new PadCommandMap()));
		assertTrue(device.currentInputProcessor instanceof DeviceInputProcessor);
		try
		{
			assertTrue(device.hijack() > 0);
			assertTrue(device.getSecondaryPenPort() > 0);
			assertTrue(device.currentInputProcessor instanceof DualCursorHijackModeProcessor);
			device.currentInputProcessor.killHijackListenerThreads();
		}
		catch (IOException e)
		{
			fail("IOException thrown");
		}
	}
	
	/**
	 * The first report after a pause makes the device active. A listener that takes 200 ms over
	 * that report must not see the deactivate timer clear the device meanwhile.
	 */
	public void testFirstReportAfterPauseKeepsDeviceActive() throws Exception
	{
		// The added listener runs inside processInput when the device becomes active.
		InputDevice device = newHoveringDevice();
		device.addDeviceListener(new IDeviceListener() {
			public void handleDeviceStateChanged(IDevice device, DeviceStateChange reason) {}
			public void activeDevice(IDevice device, TabletTransducer transducer) {
				// Holds processInput for 200 ms inside the activation callback, giving a
				// deactivate timer started for this report time to act before the assertion.
				try { Thread.sleep(200); } catch (InterruptedException e) {}
			}
		});
		// activeDevice is a static shared by every InputDevice, so it is cleared to make this
		// report the first one after a pause.
		InputDevice.activeDevice = null;
		device.processInput();
		assertTrue(device.isActiveDevice());
		// Resets the static active device so later tests start with none.
		device.clearActiveDevice();
	}
	
	/**
	 * A device whose every report is a pen in proximity.
	 */
	private InputDevice newHoveringDevice()
	{
		// Null hijack processor: this device is never put into hijack mode.
		InputDevice device = new InputDevice("Test InputDevice", 0, new DeviceInputProcessor(new PadCommandMap()), null);
		device.setDeviceIO(new TestDeviceIO() {
			// Every read builds a new message with only proximity set.
			public DeviceMessage getMessage() {
				DeviceMessage message = new DeviceMessage();
				message.setProximity(true);
				return message;
			}
		});
		return device;
	}
	
	public void testSimultaneousSubscriptions()
	{
		
	}
	
	/**
	 * A read error of the device, as when it drops off, reaches the input thread, which then
	 * disconnects it.
	 */
	public void testReadErrorReachesInputThread()
	{
		// getMessage always throws; processInput must let the IOException through to its caller.
		InputDevice device = new InputDevice("Test InputDevice", 0, new DeviceInputProcessor(new PadCommandMap()), null);
		device.setDeviceIO(new TestDeviceIO() {
			public DeviceMessage getMessage() throws IOException {
				throw new IOException("device gone");
			}
		});
		try
		{
			device.processInput();
			// Reached only when processInput returns normally.
			fail("The read error was swallowed");
		}
		catch (IOException e)
		{
		}
	}
	
	/**
	 * A connection that cannot be opened leaves the device's listeners in the failed state, not
	 * in the connecting one.
	 */
	public void testConnectErrorFiresConnectFailed()
	{
		InputDevice device = new InputDevice("usb://test", 0, new DeviceInputProcessor(new PadCommandMap()), null);
		// refuse makes TestConnection.connect throw IOException.
		TestConnection connection = new TestConnection();
		connection.refuse = true;
		device.setConnection(connection);
		// Records state changes in order; only the last is checked, since a connecting state may
		// come first.
		final List<DeviceStateChange> states = new ArrayList<DeviceStateChange>();
		device.addDeviceListener(new IDeviceListener() {
			public void handleDeviceStateChanged(IDevice device, DeviceStateChange reason) {states.add(reason);}
			public void activeDevice(IDevice device, TabletTransducer transducer) {}
		});
		device.connect();
		// states.get throws IndexOutOfBoundsException if connect fired no state change at all.
		assertEquals(DeviceStateChange.CONNECT_FAILED, states.get(states.size() - 1));
	}
	
	/**
	 * A Bluetooth device with no name whose type is not known yet still has a display name.
	 */
	public void testBluetoothDisplayNameOfUnknownType()
	{
		device = new MockInputDevice("btspp://0B1000001001", 1234, DeviceType.PAD_SP400, "", true, false);
		device.setConnection(new BluetoothConnection());
		device.setDeviceIO(new TestDeviceIO()
		{
			// Null type stands for a device whose type is not known yet.
			public DeviceType getDeviceType() {return null;}
			public String getProductName() {return "IW Pen 1001";}
		});
		// The display name falls back to the product name even without a type.
		assertEquals("IW Pen 1001", device.getDisplayName());
	}
	
	/**
	 * Making a device active again while its deactivate timer runs leaves one timer running.
	 */
	public void testSetActiveDeviceAgainKeepsOneTimer() throws Exception
	{
		// processInput makes the device active once, starting its deactivate timer.
		InputDevice device = newHoveringDevice();
		InputDevice.activeDevice = null;
		device.processInput();
		// Two more activations on top of that one; neither may add a second timer.
		device.setActiveDevice();
		device.setActiveDevice();
		// Gives any extra timer thread time to start before threads are counted.
		Thread.sleep(250);
		int timers = 0;
		// Counts every stack frame whose class name ends with DeactivateTimerRunnable across all
		// live threads, so exactly one such frame must exist.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				if (frame.getClassName().endsWith("DeactivateTimerRunnable"))
					timers++;
		// Cleared before the assertion so the static active device is reset even when the count is
		// wrong.
		device.clearActiveDevice();
		assertEquals(1, timers);
	}
	
	/**
	 * A calibration that fails on its first point lets the input thread read the device again.
	 */
	public void testFailedCalibrationResumesInput() throws Exception
	{
		InputDevice device = new InputDevice("Test InputDevice", 0, new DeviceInputProcessor(new PadCommandMap()), null);
		TestConnection connection = new TestConnection();
		device.setConnection(connection);
		// One-element array so the anonymous IO can count its reads.
		final int[] reads = new int[1];
		device.setDeviceIO(new TestDeviceIO() {
			public boolean hasInput() {return true;}
			public DeviceMessage getMessage() {
				// reads[0]++ > 0: the first call sees 0 and returns a pen-down message with
				// proximity and button 1; every later call sees 1 or more and returns null.
				if (reads[0]++ > 0)
					return null;
				DeviceMessage message = new DeviceMessage();
				message.setProximity(true);
				message.setButtons(1);
				return message;
			}
		});
		// The input thread is running before calibrate installs the listener below.
		device.startProcessInputThread();
		final boolean[] failed = new boolean[1];
		device.calibrate(new ICalibrateListener() {
			// Marks the failure, then throws to simulate a calibration that fails on its first
			// point.
			public void nextPoint() {failed[0] = true; throw new IllegalStateException("no point");}
			public void resetCalibration() {}
			public void exitCalibration() {}
		});
		// Waits up to 40 x 50 ms = 2 s, stopping as soon as nextPoint has been called.
		for (int i = 0; i < 40 && !failed[0]; i++)
			Thread.sleep(50);
		assertTrue(failed[0]);
		Thread.sleep(100);
		// From here the connection reports connected; the read count is then snapshotted.
		connection.connected = true;
		int readsBefore = reads[0];
		// Waits up to 100 x 50 ms = 5 s for the input thread to read again.
		for (int i = 0; i < 100 && reads[0] == readsBefore; i++)
			Thread.sleep(50);
		int readsAfter = reads[0];
		// Connection marked disconnected again before the input thread is stopped.
		connection.connected = false;
		device.stopProcessInputThread();
		assertTrue(readsAfter > readsBefore);
	}
	
	/**
	 * A client subscribed to the device gets the broadcast even when sending it to Workspace
	 * fails.
	 */
	public void testBroadcastReachesSubscriberWhenWorkspaceFails() throws IOException
	{
		InputDevice device = new InputDevice("Test InputDevice", 0, new DeviceInputProcessor(new PadCommandMap()), null);
		final List<byte[]> received = new ArrayList<byte[]>();
		// Workspace client whose sendMessage always throws IOException.
		device.setWorkspaceClient(new TestClient() {
			public void sendMessage(byte[] bytes) throws IOException {throw new IOException("Workspace gone");}
		});
		// Subscriber that records every broadcast it receives.
		device.subscribeClient(new TestClient() {
			public void sendMessage(byte[] bytes) {received.add(bytes);}
		});
		byte[] message = {1, 2, 3};
		device.broadcastMessage(message);
		assertEquals(1, received.size());
		// assertSame requires the very array passed to broadcastMessage, not a copy.
		assertSame(message, received.get(0));
	}
	
	/**
	 * A USB-type connection that is connected when told so, or refuses to connect.
	 */
	private static class TestConnection implements IDeviceConnection
	{
		/**
		 * volatile because the test thread writes it while the device's input thread reads it.
		 */
		volatile boolean connected;
		/**
		 * When set, connect throws instead of returning.
		 */
		boolean refuse;
		public IDeviceIO connect(String url) throws IOException
		{
			if (refuse)
				throw new IOException("cannot open " + url);
			// Returns no IO; tests that use this connection set their device IO directly.
			return null;
		}
		public ConnectionType getConnectionType() {return ConnectionType.USB;}
		public void disconnect() {connected = false;}
		public boolean isConnected() {return connected;}
		public String getDeviceUrl() {return null;}
		public String getFriendlyName() {return null;}
		public int getInterfaceTypeID() {return 0;}
	}
	
	/**
	 * Shared inert client members; each test supplies only sendMessage.
	 */
	private static abstract class TestClient implements IDeviceClient
	{
		public void close() {}
		public boolean isConnected() {return true;}
		public int getServerPort() {return 0;}
	}
	
	
	/**
	 * IDeviceIO with inert answers: no input, not connected, null strings and lists, battery -1,
	 * maxima 0 and type TABLET_AT1; tests override only what they need.
	 */
	private class TestDeviceIO implements IDeviceIO
	{
		public void setDeviceMessageParser(IDeviceMessageParser parser){}
		public IDeviceMessageParser getDeviceMessageParser(){return null;}
		public void beep(){}
		public String getAddress(){return null;}
		public int getBatteryLevel(){return -1;}
		public List<Point> getCalibrationPoints() {return null;}
		public String getDeviceSizeDisplayString() { return null;}
		public DeviceType getDeviceType() {return DeviceType.TABLET_AT1;}
		public String getFirmWareVersion() {return null;}
		public String getManufacturer() {return null;}
		public DeviceMessage getMessage() throws IOException {return null;}
		public String getProductName() {return null;}
		public Double[][][] getXtransformation() {return null;}
		public Double[][][] getYtransformation() {return null;}
		public boolean hasInput() {return false;}
		public boolean isConnected() {return false;}
		public void sendMessage(byte[] bytes){}
		public void setDeviceType(DeviceType type) {}
		public void calibrate(ICalibrateListener listener, ICursorController controller) {			
		}
		public String getFriendlyName() {			return null;
		}
		public int getMaxX() {
			return 0;
		}
		public int getMaxY() {
			return 0;
		}
		public void initializeDevice() throws IOException {			
		}
		public boolean isLocked() {
			return false;
		}
		public void setLock(boolean lock)
		{	
		}
		public void appendName(String name) {			
		}
		public void setInactivityTime(int time) {			
		}
		
	}
}
