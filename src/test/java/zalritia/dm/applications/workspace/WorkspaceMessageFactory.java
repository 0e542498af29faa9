/*
 * Builds the fixed 10-byte requests the workspace tests send. Byte 0 is the command (0 for init, 1
 * for tablet status, 2 for tablet info), byte 4 is 0x4C, and the rest are zero.
 */
package zalritia.dm.applications.workspace;

public class WorkspaceMessageFactory {
    public static byte[] createInitMessage() {
        // Each call allocates a new array, so a caller that changes the bytes does not affect
        // later requests.
        byte[] result = new byte[]{
                0x00,//cmd
                0x00,//note
                0x00,
                0x00,
                0x4C,//len
                0x00,
                0x00,
                0x00,
                0x00,//cookie
                0x00//sub len
        };
        return result;
    }

    public static byte[] createTabletStatusMessage() {
        // Same layout as the init message; only the command byte differs.
        byte[] result = new byte[]{
                0x01,
                0x00,
                0x00,
                0x00,
                0x4C,
                0x00,
                0x00,
                0x00,
                0x00,
                0x00
        };
        return result;
    }

    public static byte[] createTabletInfoMessage() {
        byte[] result = new byte[]{
                0x02,
                0x00,
                0x00,
                0x00,
                0x4C,
                0x00,
                0x00,
                0x00,
                0x00,
                0x00
        };
        return result;
    }
}
