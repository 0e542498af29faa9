/*
 * Exercises discovery, USB and RF-hub connections, and device serialization against a native
 * support library whose devices are plain text files. Each line appended to a device file is read
 * as a report, after a first line that describes the device. Commands the program sends appear as
 * lines in a sibling file ending in .out. setUp loads the library and starts the second-instance
 * service before any test touches the list model; tearDown disconnects every device the model
 * gained. Polling loops give background threads up to five seconds before asserting.
 */
package zalritia.dm;

import com.gtcocalcomp.secondinstanceservice.SecondInstanceService;

import zalritia.dm.connections.DeviceMessage;
import zalritia.dm.connections.IDeviceIO;
import zalritia.dm.connections.RFRFCommDeviceIO;
import zalritia.dm.connections.USBDeviceIO;
import zalritia.dm.connections.usb.USBConnection;
import zalritia.dm.devices.DeviceInputProcessor;
import zalritia.dm.serialization.DeviceSerializer;
import zalritia.dm.types.ConnectionType;
import zalritia.dm.ui.InputDeviceListModel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * USB devices and an RF hub through the native layer, whose devices are files: the pom names the
 * folder of discoverable devices in DM_USB_DEVICES. Each test writes its device file, lets the
 * program find and connect it, then appends a report and reads it back through the device's IO.
 */
public class NativeUSBDeviceTest extends TestCase {

	/**
	 * Starts empty. The devices that discovery or a hub adds land here, and tearDown walks this
	 * list to disconnect them.
	 */
	private InputDeviceListModel listModel = new InputDeviceListModel(new ArrayList<InputDevice>());

	@Override
	protected void setUp() throws Exception {
		// Must load before any native method is called; without it, the first native call throws
		// UnsatisfiedLinkError.
		System.loadLibrary("NativeSupport");
		// Adding a device to the list model saves the list through ui.Main, whose class
		// initializer starts the second-instance service on port 30101 and ends this JVM when a
		// running program holds that port. Begun first on a free port, the service lets it be.
		SecondInstanceService.getInstance().begin(0);
	}

	@Override
	protected void tearDown() {
		for (InputDevice device : listModel.getInputDeviceList()) {
			device.disconnect();
		}
	}

	public void testDiscoveredWhiteboardIsAddedConnectedAndRead() throws Exception {
		// DM_USB_DEVICES must be set in the environment; a null path would make new File throw
		// NullPointerException.
		File folder = new File(System.getenv("DM_USB_DEVICES"));
		folder.mkdirs();
		// Emptied first so that discovery finds only this test's board.
		for (File old : folder.listFiles()) {
			old.delete();
		}
		File board = new File(folder, "whiteboard");
		// The 12000 and 9000 on this first line come back below as the message's maxima.
		append(board, "078c 0401 12000 9000 2.10 USB Whiteboard");

		new DeviceDiscoveryService(listModel).discoverAndConnectAllDevices();
		// The discovered device is added on the event dispatch thread.
		SwingUtilities.invokeAndWait(new Runnable() {
			// Does nothing. invokeAndWait returns once it has run, and the event queue runs tasks
			// in order, so by then the device added before it is in the list.
			public void run() {
			}
		});

		assertEquals(1, listModel.getSize());
		InputDevice device = (InputDevice) listModel.getElementAt(0);
		assertEquals(board.getPath(), device.getDeviceUrl());
		assertTrue(device.isConnected());
		// A beep reaches the board as one command.
		device.beep();
		// One line in the .out file per command sent, so a beep sent twice or split in two would
		// change the count.
		assertEquals(1, Files.readAllLines(new File(board.getPath() + ".out").toPath()).size());

		// Stopped, the device's input thread leaves the next report to this test.
		device.stopProcessInputThread();
		append(board, "01 e8 03 d0 07 21 00");
		DeviceMessage message = device.getDeviceIO().getMessage();
		assertEquals(1000, message.getX());
		assertEquals(2000, message.getY());
		assertTrue(message.getProximity());
		assertEquals(1, message.getButtons());
		assertEquals(12000, message.getMaxX());
		// The maxima come from the descriptor line, not from this report, which carries no such
		// values.
		assertEquals(9000, message.getMaxY());
	}

	public void testRFHubConfigurationBringsUpItsDevice() throws Exception {
		File hub = newHub("rf-hub");
		// Commands sent to the hub's devices are written here, one line each.
		File commands = new File(hub.getPath() + ".out");
		// An RF whiteboard at address 0x04030201: type 0, max X 10000, max Y 7500.
		append(hub, "03 06 01 02 03 04 00 10 27 00 4c 1d 00 00 00 00 00 39 30 41 42");

		// Returns once polling has added the RF device, or after five seconds; the size check
		// below catches the second case.
		startHub(hub);
		assertEquals(1, listModel.getSize());
		InputDevice device = (InputDevice) listModel.getElementAt(0);
		// The device is named by its address in hex, with no prefix and no leading zero:
		// 0x04030201 gives 4030201.
		assertEquals("4030201", device.getDeviceUrl());
		assertTrue(device.isConnected());
		assertEquals(10000, device.getMaxX());
		assertEquals(7500, device.getMaxY());
		// The absolute-mode command, to the device's address.
		assertTrue(Files.readAllLines(commands.toPath()).get(0).startsWith("03 0c 01 02 03 04 41 "));

		device.stopProcessInputThread();
		// Reads and throws away whatever message is pending, so the loop below waits for the
		// report appended next.
		device.getDeviceIO().getMessage();
		append(hub, "03 08 01 02 03 04 80 88 13 00 a6 0e 00 01 00 c8 00");
		DeviceMessage message = null;
		// Up to 100 tries of 50 ms, five seconds in all, because the hub's polling delivers the
		// report on its own thread.
		for (int i = 0; i < 100 && message == null; i++) {
			Thread.sleep(50);
			message = device.getDeviceIO().getMessage();
		}
		assertTrue(message.getProximity());
		assertEquals(5000, message.getX());
		// 5000 and 3750 are exactly half of the device's maxima, 10000 and 7500.
		assertEquals(3750, message.getY());
		assertEquals(1, message.getButtons());
		assertEquals(200, message.getPressure());
	}

	public void testRFDeviceConnectsAgainAfterDisconnect() throws Exception {
		File hub = newHub("rf-hub-reconnect");
		append(hub, "03 06 01 02 03 05 00 10 27 00 4c 1d 00 00 00 00 00 39 30 41 42");

		startHub(hub);
		InputDevice device = (InputDevice) listModel.getElementAt(0);
		// The hub's thread finishes with the configuration report before the user acts.
		Thread.sleep(300);
		assertTrue(device.isConnected());

		// The user disconnects the RF device, then connects it again.
		device.disconnect();
		assertFalse(device.isConnected());
		// The link must come up again after a disconnect, not only the first time.
		device.connect();
		assertTrue(device.isConnected());
	}

	/**
	 * While the hub reports its buffer full, display commands wait; a display ack sends one.
	 */
	public void testHubBufferFullHoldsDisplayCommands() throws Exception {
		File hub = newHub("rf-hub-buffer");
		File commands = new File(hub.getPath() + ".out");
		// Connects straight through USBConnection, with no builder and no polling, so only this
		// test's getMessage calls read the hub file. The cast fails with ClassCastException unless
		// a hub gives an RFRFCommDeviceIO.
		RFRFCommDeviceIO hubIO = (RFRFCommDeviceIO) new USBConnection().connect(hub.getPath());

		append(hub, "04 0b 00 00 00 00 00");
		// The buffer-full report takes effect only once read, so it is read before the send.
		hubIO.getMessage();
		hubIO.sendMessage(new byte[] { 4, 3, 2, 1 }, new byte[32]);
		// No .out file yet, so the held command was not written at all.
		assertFalse(commands.exists());

		append(hub, "03 01 01 02 03 04 0d");
		// Reading the ack releases the held command, and exactly one line appears.
		hubIO.getMessage();
		assertEquals(1, Files.readAllLines(commands.toPath()).size());
	}

	/**
	 * An RF device's firmware number is read unsigned: bytes 80 30 are 12416.
	 */
	public void testRFFirmwareNumberWithHighLowByte() throws Exception {
		File hub = newHub("rf-hub-firmware");
		RFRFCommDeviceIO hubIO = (RFRFCommDeviceIO) new USBConnection().connect(hub.getPath());

		append(hub, "03 06 01 02 03 04 00 10 27 00 4c 1d 00 00 00 00 00 80 30 41 42");
		hubIO.getMessage();
		// The low byte 0x80 has its high bit set, so a signed read would go wrong; read unsigned,
		// the pair 0x3080 is 12416.
		assertEquals("Rev: 40-12416 revAB", hubIO.getFirmwareForRFDevice(0x04030201));
	}

	/**
	 * A hub whose native connect fails gives no device and no connection.
	 */
	public void testHubThatFailsToConnectGivesNoDevice() throws Exception {
		USBConnection connection = new USBConnection() {
			// Returns a fixed handle instead of creating a native instance.
			protected long createNativeUsbInstance() {
				return 1000000;
			}
			protected boolean connectNativeUsb(long handle, String url) {
				// Every connect fails, while the vendor and product ids match the hub line that
				// newHub writes.
				return false;
			}
			protected short getNativeUsbVid(long handle) {
				return 0x078c;
			}
			protected short getNativeUsbPid(long handle) {
				return 0x060a;
			}
			protected short getNativeUsbxMax(long handle) {
				return 0;
			}
			protected String getNativeUsbFirmwareVersion(long handle) {
				return "1.0";
			}
		};

		IDeviceIO deviceIO = connection.connect("hub");
		// A failed connect gives null rather than throwing, and must not leave the connection
		// marked connected.
		assertNull(deviceIO);
		assertFalse(connection.isConnected());
	}

	/**
	 * A USB device read back from the saved device list, as after a restart without it, shows its
	 * firmware as N/A.
	 */
	public void testRestoredUSBDeviceShowsNoFirmware() throws Exception {
		InputDevice device = new InputDevice("board", 1, new DeviceInputProcessor(null), null);
		// Gives the device a firmware of 2.10 before saving, so the N/A below comes from the round
		// trip, not from a missing value.
		device.setDeviceIO(new USBDeviceIO(0, "2.10"));
		List<InputDevice> devices = new ArrayList<InputDevice>();
		devices.add(device);
		File file = File.createTempFile("devices", ".xml");
		try {
			assertTrue(new DeviceSerializer().serialize(file, devices));
			// Unchecked cast: deserialize's result is taken to be a list of devices.
			List<InputDevice> restored = (List<InputDevice>) new DeviceSerializer().deserialize(file);
			assertEquals("N/A", restored.get(0).getFirmware());
		} finally {
			file.delete();
		}
	}

	/**
	 * A new RF hub file with no reports and no commands yet, alone in its own folder outside the
	 * discovery folder, so that no discovery takes the hub as well.
	 */
	private File newHub(String folderName) throws IOException {
		// The parent of DM_USB_DEVICES plus the folder name, so the hub sits beside the discovery
		// folder, not inside it.
		File folder = new File(new File(System.getenv("DM_USB_DEVICES")).getParentFile(), folderName);
		folder.mkdirs();
		File hub = new File(folder, "hub");
		// Old hub and .out files are removed so that each run starts with no reports and no
		// commands.
		hub.delete();
		new File(folder, "hub.out").delete();
		append(hub, "078c 060a 0 0 1.0 RF Hub");
		return hub;
	}

	/**
	 * Builds the hub as discovery does, starts its polling and waits for its first RF device.
	 */
	private void startHub(File hub) throws Exception {
		DeviceBuilder builder = new DeviceBuilder();
		// The hub is built as a USB device; without a built device, startPolling would have
		// nothing to poll.
		assertTrue(builder.createDevice(ConnectionType.USB, hub.getPath()));
		new RFCommHub(builder.getDevice(), listModel).startPolling();
		// Stops after five seconds even when nothing was added; the callers assert the size
		// themselves.
		for (int i = 0; i < 100 && listModel.getSize() == 0; i++) {
			Thread.sleep(50);
		}
	}

	private void append(File file, String line) throws IOException {
		// Append mode keeps the earlier lines, so each call adds one line at the end; close
		// flushes it to the file.
		FileWriter writer = new FileWriter(file, true);
		writer.write(line + "\n");
		writer.close();
	}
}
