package zalritia.dm.workspace.struct;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Header of a socket message: the API ID of the message and its size.
 */
public class MessageHeader {

	public MessageHeader(int messageId, int messageSize) {
		this.messageId = messageId;
		this.messageSize = messageSize;
	}

	// messages have a 4-byte id, which is the API ID.
	private int messageId;

	// 4-byte size of the message.
	private int messageSize;

	/**
	 * The unique ID of the message descriptor.
	 */
	public int getMessageId() {
		return this.messageId;
	}

	/**
	 * Get the size
	 */
	public int getMessageSize() {
		return this.messageSize;
	}

	/**
	 * Little-endian bytes of the message id followed by the message size.
	 */
	public byte[] toByteArray() {
		byte[] bytes = null;
		try {
			// Writes the id then the size, little-endian. For example, id 1 with size 76 gives 01
			// 00 00 00 4C 00 00 00.
			ByteBuffer b = ByteBuffer.allocate(8);
		    b.order(ByteOrder.LITTLE_ENDIAN);
		    b.putInt(messageId);
		    b.putInt(messageSize);
		    bytes = b.array();
		} catch (Exception e) {
		}
		return bytes;
	}
}
