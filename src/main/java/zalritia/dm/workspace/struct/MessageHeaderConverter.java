/*
 * Parses a message header from raw bytes and passes the id and size to
 * MessageHeaderFactory.create.
 */
package zalritia.dm.workspace.struct;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class MessageHeaderConverter {

	public static MessageHeader fromBytes(byte[] bytes) throws IOException {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
		// Only the first byte is read as the id, sign-extended, and the size comes from the next
		// four bytes in DataInputStream's big-endian order. Input shorter than five bytes throws
		// EOFException.
		int id = in.readByte();
		int size = in.readInt();
		return MessageHeaderFactory.create(id, size);
	}
}
