/*
 * Converts a long into a new eight-byte array in big-endian order, most significant byte first.
 */
package zalritia.dm.workspace;

import java.nio.ByteBuffer;

public class LongToByte
{

    public static byte[] longToByteArray(long value)
    {
        byte[] longBytes = new byte[8];
        ByteBuffer.wrap(longBytes).asLongBuffer().put(0,value);
        return longBytes;
    }

}
