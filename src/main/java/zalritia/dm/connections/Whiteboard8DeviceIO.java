/*
 * Reads 8-byte whiteboard frames by reusing the 6-byte decoding of WhiteboardDeviceIO and
 * overriding only the frame size, the byte holding the transducer bits, the transducer value and
 * an added pressure field. Byte 6 serves two fields: bits 2 to 6 pick the transducer and its low
 * two bits are the top of the pressure.
 */
package zalritia.dm.connections;

import zalritia.dm.types.DeviceType;
import zalritia.dm.types.TabletTransducer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Logger;

/**
 * This class is a wrapper for getting messages from and sending
 * messages to 8-byte whiteboards
 */
public class Whiteboard8DeviceIO extends WhiteboardDeviceIO {
    private static final Logger logger = Logger.getLogger(Whiteboard8DeviceIO.class.getName());

    private static final int MESSAGE_FORMAT_BYTE_SIZE = 8;

    private Whiteboard8DeviceIO() {
    }

    public Whiteboard8DeviceIO(InputStream newInputStream, OutputStream newOutputStream) throws IOException {
        super(newInputStream, newOutputStream);
        setManufacturer("zalriTia");
        
        // default type for a whiteboard created from raw streams
        setDeviceType(DeviceType.WHITEBOARD_DUAL_SCHOOLBOARD);
    }

    /**
     * Copies identity, size and display string from an existing whiteboard, so the new instance
     * keeps what that one's initialization found; manufacturer and streams come from the chained
     * constructor.
     */
    public Whiteboard8DeviceIO(WhiteboardDeviceIO existingWhiteboard) throws IOException {
        this(existingWhiteboard.input, existingWhiteboard.output);
        deviceType = existingWhiteboard.deviceType; 
        productName = existingWhiteboard.productName;
        firmwareVersion = existingWhiteboard.firmwareVersion;
        maxX = existingWhiteboard.maxX;
        maxY = existingWhiteboard.maxY;
        deviceSizeDisplayString = existingWhiteboard.getDeviceSizeDisplayString();
    }

    @Override
    protected DeviceMessage processStandardMessage(byte[] data) {
       DeviceMessage result = super.processStandardMessage(data);
       
       result.setPressure(getPressure(data));
       
       return result;
    }
    
    @Override
    protected byte getTranducerByte(byte[] data) {
        return data[6];
    }

    @Override
    protected long processTransducerInfo(byte[] data, TabletTransducer transducer) {
        // Unlike the base class, returns the raw bits 2 to 6 of byte 0 (0 to 31) instead of
        // building proximity, tip and button flags.
        return (data[0] & 0x7C) >> 2;
    }
    
    protected int getPressure(byte[] data) {
        // Nine-bit pressure: low two bits of byte 6 above the seven bits of byte 7, so 0x03 and
        // 127 give 3<<7 | 127 = 511.
        return (data[6] & 0x03) << 7 | (data[7]);
    }
    
    @Override
    protected int getOutputFormatByteSize() {
        return Whiteboard8DeviceIO.MESSAGE_FORMAT_BYTE_SIZE;
    }

}
