/*
 * Holds one Workspace message as a message id, a struct size and the struct's bytes, filled
 * through the constructor or setters and read by the input processor when it dispatches on the id.
 */
package zalritia.dm.workspace;

/**
 * WorkspaceMessage wrapper object for a Workspace Message.
 *
 */
public class WorkspaceMessage {
  // This is the message value
  int messageId = -1;

  // These are not always used
  int structSize = 0;
  byte[] structMessage = new byte[0];

  /**
   * Keeps the defaults: id -1, which processInput skips as no message, and an empty struct.
   */
  public WorkspaceMessage() {
  }

  /**
   * Keeps the given array itself, so later changes to it show through the getter.
   */
  public WorkspaceMessage(int messageId, int structSize, byte[] structMessage) {
    this.messageId = messageId;
    this.structSize = structSize;
    this.structMessage = structMessage;
  }

  public int getMessageId() {
    return messageId;
  }

  public int getStructSize() {
    return structSize;
  }

  public byte[] getStructMessage() {
    return structMessage;
  }

  public void setMessageId(int messageId) {
    this.messageId = messageId;
  }

  public void setStructSize(int structSize) {
    this.structSize = structSize;
  }

  public void setStructMessage(byte[] structMessage) {
    this.structMessage = structMessage;
  }

  @Override
  public String toString() {
    // The array's own toString gives its type and hash code, not its bytes.
    return "messageId[" + messageId + "] structSize[" + structSize + "] structMessage[" + structMessage.toString() + "]";
  }

}
