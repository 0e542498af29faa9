package zalritia.dm.workspace;

import zalritia.dm.workspace.struct.MessageHeader;
import zalritia.dm.workspace.struct.MessageHeaderFactory;

import java.io.ByteArrayOutputStream;
import java.util.logging.Logger;

/**
 * WorkspaceMessageBuilder handles building messages to be sent to Workspace.
 *
 */
public class WorkspaceMessageBuilder {
  /**
   * Logs under the WorkspaceMessageFactory name, so its records appear under that logger.
   */
  private static final Logger logger = Logger.getLogger(WorkspaceMessageFactory.class.getName());

  private byte[] message;
  private MessageHeader header;

  protected WorkspaceMessageBuilder(byte[] message) {
    this.message = message;
  }

  /**
   * Get the MessageHeader from by factory by passing the message id.
   *
   * @param messageId The Workspace message id i.e. WorkspaceMessageId.TABLET_STATUS
   */
  protected void addHeader(int messageId) {
    // The header is built from the payload given at construction, and the payload cannot change
    // afterwards.
    header = MessageHeaderFactory.createMessageHeader(messageId, message);
  }

  /**
   * Builds a message to send to Workspace by flattening the message header and message into a byte array.
   *
   * @return The byte array message that can be written to Workspace over a socket.
   */
  protected byte[] getMessage() {
    // addHeader must be called first; without a header the exception is caught and null is
    // returned. The output is the header bytes followed by the payload.
    byte[] newMessage = null;
    try {
      ByteArrayOutputStream outStream = new ByteArrayOutputStream();
      outStream.write(header.toByteArray());
      outStream.write(message);
      newMessage = outStream.toByteArray();
      outStream.close();
    } catch (Exception e) {
      logger.severe("Unable to build message: " + e.toString());
    }
    return newMessage;
  }
}
