/*
 * Checks that getMessage, through getSyncedMessage, skips leading bytes without the high bit in an
 * unsynced data file and still decodes the expected X and Y.
 */
package zalritia.dm.connections;

import java.io.IOException;

import junit.framework.TestCase;

/**
 * Tests the StreamDevice class
 * 
 *
 */
public class StreamDeviceTest extends TestCase {

	/**
	 * Tests the method getSyncedMessage()
	 */
	public void testGetSyncedMessage() {
		EmulatedStreamDeviceConnection deviceConnection = new EmulatedStreamDeviceConnection();
		try {
			IDeviceIO sp400 = deviceConnection
					.connect("file://./src/test/resources/zalritia/dm/connections/sp400.unsynced.data");
			DeviceMessage message = sp400.getMessage();
			assertEquals(1234, message.getX());
			assertEquals(-5678, message.getY());
		} catch (IOException e1) {
			fail("Exception thrown while getting message");
		}
	}

}
