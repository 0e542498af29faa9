package zalritia.dm.workspace;

/**
 * WorkspaceMessageId - Use this class to contain all incoming and outgoing message ids
 *
 */
public class WorkspaceMessageId {
  /**
   * The enum lists only INIT; the int constants below are the values actually compared and sent.
   */
  public enum MessageIds {
    INIT
  }

  // Incoming and Outgoing Message types.
  public static final int INIT = 0;
  /**
   * These numbers are wire values shared with Workspace. The gaps are deliberate, and changing any
   * value breaks matching with the peer.
   */
  public static final int TABLET_STATUS = 1;
  public static final int TABLET_INFO = 2;
  public static final int TABLET_CONNECT = 3;
  public static final int TABLET_DISCONNECT = 4;
  public static final int TABLET_DELETE = 5;
  public static final int DISCOVER = 8;
  public static final int LOCALE = 17;
  public static final int HIJACK = 21;
  public static final int TABLET_COMMAND = 23;
  public static final int SECONDARY_DEVICE_ID_REQUEST = 26;
  public static final int TABLET_CHANGED = 28;

  public static final int CLOSE_DEVICE = 100;

  // Incoming Message types.
  public static final int CONNECT_BLUETOOTH_DEVICE = 1002;
  /**
   * Despite its section, BEEP_DEVICE is the id that processInput dispatches to the beep handler.
   */
  public static final int BEEP_DEVICE = 7;
  public static final int CONNECT_IWDM = 1004;
  public static final int OPEN_DEVICE = 1005;

}
