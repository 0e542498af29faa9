/*
 * Takes a message id from an array's first byte, or -1 when there is none.
 */
package zalritia.dm.workspace;

public class WorkspaceMessageIdConverter {

  public static int fromByte(byte[] bytes) {
    if (bytes != null && bytes.length > 0) {
      // The byte is signed, so values from 0x80 upward give negative ids.
      return bytes[0];
    } else {
      return -1;
    }
  }

}
