/*
 * Exercises SP400DeviceIO in two ways. Some tests use emulated connections that replay data files,
 * and others build the device on in-memory streams. Together they cover coordinate decoding,
 * proximity, the fixed device type and manufacturer, the battery level from a heartbeat, and
 * re-enabling data after a failed initialization. A last test connects with a file URL that has no
 * folder.
 */
package zalritia.dm.connections;

import zalritia.dm.types.DeviceType;

import zalritia.dm.BitUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import junit.framework.TestCase;

/**
 * Testing for the SP400DeviceIO class
 * 
 *
 */
public class SP400DeviceIOTest extends TestCase {

	private static final String PROXIMITY_EMULATOR_FILEPATH = "file://./src/test/resources/zalritia/dm/connections/sp400.emulated.proximity.data";

	private static final String DUMMY_FILEPATH = "file://./src/test/resources/zalritia/dm/connections/dummy.file";

	private static final String XY_DATA_EMULATOR_FILEPATH = "file://./src/test/resources/zalritia/dm/connections/sp400.emulated.xy.data";

	/**
	 * Tests reading X/Y data from a message.
	 */
	public void testGetXYData() {
		EmulatedStreamDeviceConnection deviceConnection = new EmulatedStreamDeviceConnection();
		IDeviceIO sp400 = null;
		try {
			sp400 = deviceConnection
					.connect(XY_DATA_EMULATOR_FILEPATH);
		} catch (IOException e1) {
			fail("Exception thrown attempting to connect to device");
		}

		DeviceMessage tabMessage = null;
		try {
			tabMessage = sp400.getMessage();
		} catch (IOException e) {
			fail("Exception thrown -- no input on emulated device file.");
		}
		// Y is maxY minus the raw packet value, so a negative expectation such as -23456 is
		// possible.
		assertEquals(7654, tabMessage.getX());
		assertEquals(-23456, tabMessage.getY());
	}

	/**
	 * Tests the method getPenInProximity()
	 */
	public void testProximty() {
		IDeviceIO sp400 = null;
		DeviceMessage tabMessage = null;
		EmulatedStreamDeviceConnection deviceConnection = new EmulatedStreamDeviceConnection();
		try {
			sp400 = deviceConnection
					.connect(PROXIMITY_EMULATOR_FILEPATH);
			tabMessage = sp400.getMessage();
		} catch (IOException e) {
			fail("Exception thrown -- no input on emulated device file.");
		}

		// Proximity is true only when bit 5 of byte 3 is clear. processStandardMessage also forces
		// it false when X is 0 or Y equals maxY.
		assertEquals(false, tabMessage.getProximity());
		try {
			tabMessage = sp400.getMessage();
		} catch (IOException e) {
			fail("Exception thrown -- no input on emulated device file.");
		}

		assertEquals(true, tabMessage.getProximity());
	}

	/**
	 * Tests the getDeveiceType() method.
	 */
	public void testGetDeviceType() {
		EmulatedStreamDeviceConnection deviceConnection = new EmulatedStreamDeviceConnection();
		IDeviceIO sp400 = null;
		try {
			sp400 = deviceConnection
					.connect(DUMMY_FILEPATH);
			assertEquals(DeviceType.PAD_SP400, sp400.getDeviceType());
		} catch (IOException e) {
			fail("Exception thrown -- no input on emulated device file.");
		}
	}

	/**
	 * Tests the getManufactuer() method.
	 */
	public void testGetManufacturer() {
		EmulatedStreamDeviceConnection deviceConnection = new EmulatedStreamDeviceConnection();
		IDeviceIO sp400 = null;
		try {
			sp400 = deviceConnection
					.connect(DUMMY_FILEPATH);
			assertEquals("Interwrite Learning", sp400.getManufacturer());
		} catch (IOException e) {
			fail("Exception thrown -- no input on emulated device file.");
		}
	}
	/**
	 * A heartbeat packet carries the battery level in byte 6; each step is 18 percent.
	 */
	public void testHeartbeatSetsBatteryPercentage() throws IOException {
		// Byte 0 has the high bit set, so syncing starts at it. Byte 3 has 0x40 and 0x3C & 0x60 is
		// 32, which makes this a soft key packet. 0x3C & 0x1F is 0x1C, the heartbeat code. Byte 6
		// is 5, so the stored battery level is 5 * 18 = 90.
		byte[] heartbeat = { (byte) 0x80, 0, 0, 0x40, 0, 0, 5, 0x33, 0, 0x3C };
		SP400DeviceIO sp400 = new SP400DeviceIO(new ByteArrayInputStream(heartbeat),
				new ByteArrayOutputStream());

		// A heartbeat only updates state, so processSoftKeyMessage returns no message.
		assertNull(sp400.getMessage());
		assertEquals(90, sp400.getBatteryLevel());
	}

	/**
	 * A pad that gives no valid size still gets data re-enabled before initialization fails.
	 */
	public void testInvalidSizeReplyStillEnablesData() throws IOException {
		ByteArrayOutputStream commands = new ByteArrayOutputStream();
		// With no reply bytes, the size step is expected to be invalid, so
		// executeMaxSizeValidation throws IllegalStateException. The handler in initializeDevice
		// sends CMD_BTP_DATA_ENABLE before it rethrows.
		SP400DeviceIO sp400 = new SP400DeviceIO(new ByteArrayInputStream(new byte[0]), commands);
		try {
			sp400.initializeDevice();
			fail("A pad without a valid size must not initialize");
		} catch (IllegalStateException e) {
			// expected
		}

		// Only the tail of the written bytes is compared, so the enable command must be the last
		// bytes sent after the commands that came before the failure.
		byte[] sent = commands.toByteArray();
		byte[] enable = BitUtils.CMD_BTP_DATA_ENABLE;
		assertTrue(Arrays.equals(enable,
				Arrays.copyOfRange(sent, sent.length - enable.length, sent.length)));
	}

	/**
	 * A file URL naming a file in the current folder, with no slash, connects.
	 */
	public void testFileUrlWithoutFolderConnects() throws IOException {
		// The temp file is created in the working folder, so its bare name forms a URL with no
		// slash after the scheme.
		File data = File.createTempFile("sp400", ".data", new File("."));
		// The dummy path is the dummy file name with a leading dot. It is deleted in finally
		// together with the temp file, whether the test passes or fails.
		File dummy = new File("." + new EmulatedStreamDeviceConnection().getDummyFilename());
		try {
			EmulatedStreamDeviceConnection deviceConnection = new EmulatedStreamDeviceConnection();
			IDeviceIO sp400 = deviceConnection.connect("file://" + data.getName());
			assertNotNull(sp400);
			deviceConnection.disconnect();
		} finally {
			data.delete();
			dummy.delete();
		}
	}
}
