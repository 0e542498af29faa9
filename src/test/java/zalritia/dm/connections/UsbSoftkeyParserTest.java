/*
 * Feeds the same two-byte report to both USB parsers. 0xc4 as a Java byte is -60, so a signed read
 * would give -60 instead of 196.
 */
package zalritia.dm.connections;

import junit.framework.TestCase;

/**
 * A USB soft-key report (type 2) carries the key as an unsigned byte.
 */
public class UsbSoftkeyParserTest extends TestCase {

	public void testSoftkeyIsUnsigned() {
		byte[] report = new byte[] {2, (byte) 0xc4};
		assertEquals(0xc4, new SmallFormatUsbParser().parseMessage(report).getSoftkeys());
		assertEquals(0xc4, new LargeFormatUsbParser().parseMessage(report).getSoftkeys());
	}
}
