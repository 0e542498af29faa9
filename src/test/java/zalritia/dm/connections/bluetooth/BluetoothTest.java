/*
 * Saves and reloads BluetoothDataManager lists in temporary files, and checks update and remove on
 * BluetoothDeviceDiscovery's static state. It also reads through the stream of a link whose native
 * read is overridden to return fixed bytes. Each file test deletes its file in finally, so a
 * failed assert leaves no file behind.
 */
package zalritia.dm.connections.bluetooth;

import zalritia.dm.types.DeviceType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import junit.framework.TestCase;

/**
 * The known Bluetooth device lists, and the streams of a Toshiba-stack link.
 */
public class BluetoothTest extends TestCase {

	/**
	 * A device removed from a list stays removed once the list is saved and read back.
	 */
	public void testRemovedDeviceIsNotReloaded() throws IOException {
		File file = File.createTempFile("discovered", ".xml");
		try {
			BluetoothDataManager manager = new BluetoothDataManager(file.getPath());
			manager.add(new BluetoothDeviceInformation("0B1000001001", "IW Pen 1001"));
			manager.saveToFile();
			manager.remove("0B1000001001");
			manager.saveToFile();

			// A fresh manager on the same file sees only what the second save wrote.
			BluetoothDataManager reloaded = new BluetoothDataManager(file.getPath());
			reloaded.loadFromFile();
			assertTrue(reloaded.getDeviceIdList().isEmpty());
		} finally {
			file.delete();
		}
	}

	/**
	 * A stored entry without its address still gives a device id.
	 */
	public void testStoredDeviceWithoutAddressGivesId() throws IOException {
		File file = File.createTempFile("discovered", ".xml");
		try {
			BluetoothDataManager manager = new BluetoothDataManager(file.getPath());
			manager.add(new BluetoothDeviceInformation("0B1000001001", "IW Pen 1001"));
			manager.saveToFile();
			String stored = new String(Files.readAllBytes(file.toPath()), "UTF-8");
			// Strips the address element from the saved XML to make an entry stored without an
			// address.
			Files.write(file.toPath(), stored.replaceAll("<address>[^<]*</address>", "").getBytes("UTF-8"));

			BluetoothDataManager reloaded = new BluetoothDataManager(file.getPath());
			reloaded.loadFromFile();
			// With no address, the name is followed by parentheses holding two spaces, then a
			// trailing space; that spacing is part of the expected id.
			assertEquals("IW Pen 1001 (  ) ", reloaded.getDeviceIdList().get(0));
		} finally {
			file.delete();
		}
	}

	/**
	 * A device is removed from the known devices by its id, name and address in parentheses.
	 */
	public void testRemoveByDeviceId() {
		String deviceId = BluetoothDeviceDiscovery.update("0B1000002002", "IW SP 400");
		assertEquals(DeviceType.PAD_SP400, BluetoothDeviceDiscovery.getDeviceType("0B1000002002"));

		// remove takes the full id that update returned, while getDeviceType looks up by address
		// alone. The shared static state is cleaned here, so later tests do not find this device.
		BluetoothDeviceDiscovery.remove(deviceId);
		assertEquals(DeviceType.UNKNOWN, BluetoothDeviceDiscovery.getDeviceType("0B1000002002"));
		assertFalse(BluetoothDeviceDiscovery.getDeviceIdList().contains(deviceId));
	}

	/**
	 * A read that gets fewer bytes than asked for returns those bytes.
	 */
	public void testToshibaShortRead() throws IOException {
		InputStream input = link(new byte[] { (byte) 0x81, 0x12, 0x34 }).openInputStream();
		byte[] buffer = new byte[10];

		// Three bytes for a ten-byte request: the count is 3, and the bytes land from offset 0, so
		// the third is at index 2.
		assertEquals(3, input.read(buffer, 0, 10));
		assertEquals(0x34, buffer[2]);
	}

	/**
	 * A byte with the high bit set reads as 0-255, not as the end of the stream.
	 */
	public void testToshibaReadsHighByte() throws IOException {
		// 0xFF as a byte is -1, which would look like the end of the stream; it must come back as
		// 255.
		assertEquals(0xFF, link(new byte[] { (byte) 0xFF }).openInputStream().read());
	}

	/** A Toshiba link whose device answers every read with the given bytes. */
	private ToshibaBluetoothConnection.ToshibaStreamConnection link(final byte[] reply) {
		ToshibaBluetoothConnection connection = new ToshibaBluetoothConnection() {
			// Every read gets the same bytes, whatever length is asked for.
			protected byte[] readToshibaBTDevice(long handle, int length) {
				return reply;
			}
		};
		return (ToshibaBluetoothConnection.ToshibaStreamConnection) connection.createStreamConnection(1);
	}
}
