/*
 * JUnit 3 tests that connect an emulated whiteboard stream connection to recorded data files and
 * check the decoded device messages. They cover coordinates, proximity, softkeys, transducers,
 * buttons, device type and manufacturer. Each test opens a fresh connection through an overridable
 * factory method. getDeviceMessage reads the next message from the file, so repeated calls step
 * through the file in order.
 */
package zalritia.dm.connections;

import zalritia.dm.types.DeviceType;
import zalritia.dm.types.TabletTransducer;

import java.io.IOException;

import junit.framework.TestCase;

public class WhiteboardDeviceIOTest extends TestCase {
	/**
	 * Paths are relative to the working directory, so these tests only find their files when run
	 * from the directory that contains src/test/resources.
	 */
	private final static String PROXIMITY_EMULATOR_FILEPATH = "file://./src/test/resources/zalritia/dm/connections/wb.emulated.proximity.data";
	/**
	 * Used only by the device type and manufacturer tests, which never read a message from it.
	 */
	private final static String DUMMY_FILEPATH = "file://./src/test/resources/zalritia/dm/connections/wb.dummy.file";
	private final static String XY_DATA_EMULATOR_FILEPATH = "file://./src/test/resources/zalritia/dm/connections/wb.emulated.xy.data";
	private final static String SOFTKEY_EMULATOR_FILEPATH = "file://./src/test/resources/zalritia/dm/connections/wb.emulated.softkeys.data";
	private final static String TRANSDUCER_DATA_EMULATOR_FILEPATH = "file://./src/test/resources/zalritia/dm/connections/wb.emulated.transducer.data";
	private final static String BUTTON_DATA_EMULATOR_FILEPATH = "file://./src/test/resources/zalritia/dm/connections/wb.emulated.button.data";
	
	/**
	 * Turns an IOException from connect into a test failure, so tests calling this helper need no
	 * try block of their own.
	 */
	protected IDeviceIO connectToDevice(String deviceName) {
		IDeviceIO device = null;
		EmulatedWhiteboardStreamDeviceConnection connection = 
			getWhiteboardDeviceStreamConnection();
		try {
			device = connection.connect(deviceName);
		} catch (IOException e) {
			fail("Exception thrown attempting to connect to device");
		}
		
		return device;
	}
	
	/**
	 * Each call consumes one message, so the order of calls must match the order of records in the
	 * file.
	 */
	protected DeviceMessage getDeviceMessage(IDeviceIO device) {
		DeviceMessage message = null;

		try {
			message = device.getMessage();
		} catch (IOException e) {
			fail("Exception thrown -- no input on emulated device file.");
		}
		
		return message;
	}

	public void testGetXYData() {
		IDeviceIO device = connectToDevice(XY_DATA_EMULATOR_FILEPATH);
		DeviceMessage message = getDeviceMessage(device);
		// Y is signed, so a negative reading such as -4268 must survive decoding.
		assertEquals(17293, message.getX());
		assertEquals(-4268, message.getY());
	}
	
	public void testProximty() {
		IDeviceIO device = connectToDevice(PROXIMITY_EMULATOR_FILEPATH);
		DeviceMessage message = getDeviceMessage(device);
		// The first record is out of proximity; the second is in proximity and carries
		// coordinates.
		assertEquals(false, message.getProximity());
		message = getDeviceMessage(device);
		assertEquals(true, message.getProximity());
		assertEquals(39271, message.getX());
		assertEquals(-6842, message.getY());
	}
	
	public void testSoftkeys() {
		IDeviceIO device = connectToDevice(SOFTKEY_EMULATOR_FILEPATH);
		
		// Three successive messages give softkey values 0x03, 0x09 and 0xff, compared as ints.
		assertEquals(0x03, getDeviceMessage(device).getSoftkeys());
		assertEquals(0x09, getDeviceMessage(device).getSoftkeys());
		assertEquals(0xff, getDeviceMessage(device).getSoftkeys());
	}
	
	public void testTransducers() {
		IDeviceIO device = connectToDevice(TRANSDUCER_DATA_EMULATOR_FILEPATH);
		// The seven expected transducers must match the record order in the transducer file.
		assertEquals(
				TabletTransducer.TABLET_TRANSDUCER_PEN_NONINKING, 
				getDeviceMessage(device).getTransducer());
		assertEquals(
				TabletTransducer.TABLET_TRANSDUCER_ERASER_SMALL, 
				getDeviceMessage(device).getTransducer());
		assertEquals(
				TabletTransducer.TABLET_TRANSDUCER_ERASER_LARGE, 
				getDeviceMessage(device).getTransducer());
		assertEquals(
				TabletTransducer.TABLET_TRANSDUCER_PEN_BLACK, 
				getDeviceMessage(device).getTransducer());
		assertEquals(
				TabletTransducer.TABLET_TRANSDUCER_PEN_RED, 
				getDeviceMessage(device).getTransducer());
		assertEquals(
				TabletTransducer.TABLET_TRANSDUCER_PEN_GREEN, 
				getDeviceMessage(device).getTransducer());
		assertEquals(
				TabletTransducer.TABLET_TRANSDUCER_PEN_BLUE, 
				getDeviceMessage(device).getTransducer());
	}
	
	public void testButtons() {
		IDeviceIO device = connectToDevice(BUTTON_DATA_EMULATOR_FILEPATH);
		// The values 3 and 5 equal 1|2 and 1|4, the bitwise combinations of the single values read
		// before them.
		assertEquals(1L, getDeviceMessage(device).getButtons());
		assertEquals(2L, getDeviceMessage(device).getButtons());
		assertEquals(4L, getDeviceMessage(device).getButtons());
		assertEquals(3L, getDeviceMessage(device).getButtons());
		assertEquals(5L, getDeviceMessage(device).getButtons());
	}
	
	public void testGetDeviceType() {
		EmulatedWhiteboardStreamDeviceConnection connection = 
			getWhiteboardDeviceStreamConnection();
		IDeviceIO device = null;
		try {
			// The type is checked right after connect, without reading any message.
			device = connection.connect(DUMMY_FILEPATH);
			assertEquals(
				DeviceType.WHITEBOARD_SCHOOLBOARD, 
				device.getDeviceType());
		} catch (IOException e) {
			fail("Exception thrown -- no input on emulated device file.");
		}
	}
	
	public void testGetManufacturer() {
		EmulatedWhiteboardStreamDeviceConnection connection = 
			getWhiteboardDeviceStreamConnection();
		IDeviceIO device = null;
		try {
			device = connection.connect(DUMMY_FILEPATH);
			// The manufacturer must match this exact string, including its case.
			assertEquals(
				"Interwrite Learning", 
				device.getManufacturer());
		} catch (IOException e) {
			fail("Exception thrown -- no input on emulated device file.");
		}
	}
	
	/**
	 * Subclasses can override this factory to run the same tests against another connection.
	 */
	protected EmulatedWhiteboardStreamDeviceConnection getWhiteboardDeviceStreamConnection() {
		return new EmulatedWhiteboardStreamDeviceConnection();
	}
}
