package zalritia.dm.connections;

import zalritia.dm.types.DeviceType;

import java.io.IOException;

import junit.framework.TestCase;

/**
 * Testing for the SP400DeviceIO class
 * 
 *
 */
public class SP400DeviceIOTest extends TestCase {

	/**
	 * Paths start with ./, so they depend on the directory the tests run from.
	 */
	private static final String PROXIMITY_EMULATOR_FILEPATH = "file://./zalriTiaDeviceManagerCore/test/zalritia/dm/connections/sp400.emulated.proximity.data";

	private static final String DUMMY_FILEPATH = "file://./zalriTiaDeviceManagerCore/test/zalritia/dm/connections/dummy.file";

	private static final String XY_DATA_EMULATOR_FILEPATH = "file://./zalriTiaDeviceManagerCore/test/zalritia/dm/connections/sp400.emulated.xy.data";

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
		// Y is maxY minus the raw value, so -23456 means the raw Y exceeds maxY by that much.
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

		// The first packet in the file is out of proximity and the second is in proximity, so
		// their order matters.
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
			// These values are set by the SP400DeviceIO constructor rather than read from the
			// data.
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
}
