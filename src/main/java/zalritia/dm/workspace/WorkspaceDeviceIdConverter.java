package zalritia.dm.workspace;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the device id from the first four bytes
 * of a message as a little endian integer.
 */
public class WorkspaceDeviceIdConverter
{
    /**
     * The message must hold at least four bytes; bytes 2 0 0 0 give device id 2.
     */
    public static int getDeviceIdFromMessage(byte[] message)
    {
        ByteBuffer myBuff = ByteBuffer.allocate(4);
        myBuff.order(ByteOrder.LITTLE_ENDIAN);

        byte[] dst = myBuff.array();

        dst[0]=message[0];
        dst[1]=message[1];
        dst[2]=message[2];
        dst[3]=message[3];

        int deviceId = myBuff.getInt();

        return( deviceId );
    }

}
