/*
 * Builds MessageHeader values from an id and a size. When given the payload itself, it takes the
 * size from the payload's length.
 */
package zalritia.dm.workspace.struct;

/**
 * Creates MessageHeader.
 */
public class MessageHeaderFactory {

	/**
	 * The header of a message whose payload is struct: its size is the struct's length.
	 */
	public static MessageHeader createMessageHeader(final int messageId, final byte[] struct) {
		// A null struct throws NullPointerException here, before any header is made.
		return create(messageId, struct.length);
	}

	public static MessageHeader create(final int messageId, final int messageSize) {
		return new MessageHeader(messageId, messageSize);
	}
}
