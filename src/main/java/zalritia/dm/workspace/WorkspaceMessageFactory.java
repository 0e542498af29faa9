package zalritia.dm.workspace;

import zalritia.dm.IDevice;
import zalritia.dm.workspace.struct.CommandStructFactory;
import zalritia.dm.workspace.struct.MessageHeader;
import zalritia.dm.workspace.struct.MessageHeaderFactory;
import zalritia.dm.workspace.struct.TabletInfoStructFactory;
import zalritia.dm.workspace.struct.TabletStatusStructFactory;

import java.io.ByteArrayOutputStream;
import java.util.logging.Logger;

/**
 * WorkspaceMessageFactory creates messages for each Workspace Structs message.
 */
public class WorkspaceMessageFactory {

  private static final Logger logger = Logger.getLogger(WorkspaceMessageFactory.class.getName());

  /**
   * Builds the tablet status message for a device.
   *
   * @param device - the tablet whose status is sent
   *
   * @return - the byte array containing the message to send to workspace.
   */
  public static byte[] buildTabletStatusMessage(int messageId, IDevice device) {

    // Booleans are sent as 1 or 0. The three empty strings and the two zeros fill fixed positions,
    // so the argument order must match the struct factory.
    return buildMessage(messageId,
      TabletStatusStructFactory.createStruct(
          device.isConnected() ? 1 : 0, device.getDeviceId(), "", "", "", device.getDisplayName(),
        device.getDeviceType().getDeviceTypeId(), device.getInterfaceTypeID(), 0, 0, device.isPresenter() ? 1 : 0,
          device.isLocked() ? 1 : 0, device.connectOnStartup() ? 1 : 0).toByteArray());
  }

  /**
   * Builds the tablet info message for a device.
   */
  public static byte[] buildTabletInfoMessage(int messageId, IDevice device) {
    return buildMessage(messageId, TabletInfoStructFactory.createStruct(device).toByteArray());
  }

  /**
   * Builds a command using the value specified.
   *
   * @param value The new value used by the command message i.e. hijack value.
   */
  public static byte[] buildCommandMessage(int messageId, int deviceId, int value) {
    // The command struct holds only a device id and a value, e.g. activeDevice on deactivate sends
    // (-1, -1).
    return buildMessage(messageId, CommandStructFactory.createStruct(deviceId, value).toByteArray());
  }

  /**
   * Builds a message using the messageId and struct.
   *
   * @param messageId    - The message id
   * @param struct       - The struct to convert
   * @return - the byte array representation of the message
   */
  private static byte[] buildMessage(int messageId, byte[] struct) {
    // Create the message with a struct.
    MessageHeader header = MessageHeaderFactory.createMessageHeader(messageId, struct);

    // Now flatten the header and struct into the same byte array.
    byte[] message = null;
    // If building fails, the error is logged and null is returned, and callers pass that null on
    // to sendMessage.
    try {
      ByteArrayOutputStream outStream = new ByteArrayOutputStream();
      outStream.write(header.toByteArray());
      outStream.write(struct);
      message = outStream.toByteArray();
      outStream.close();
    } catch (Exception e) {
      logger.severe("Unable to build message: " + e.toString());
    }
    return message;
  }

}
