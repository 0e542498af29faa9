/*
 * Packs ints into a byte array in the order given, four bytes per value, low byte first.
 */
package zalritia.dm.workspace.struct;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A pen message sent to a hijacking application: its values as little-endian 32-bit ints.
 */
public class TabletSocketStruct {

	public static byte[] toByteArray(int... values) {
		// With no values the array is empty. toByteArray(1) gives 01 00 00 00, and toByteArray(1,
		// 2) gives eight bytes.
		ByteBuffer bb = ByteBuffer.allocate(values.length * 4);
		bb.order(ByteOrder.LITTLE_ENDIAN);
		for (int value : values) {
			bb.putInt(value);
		}
		return bb.array();
	}
}
