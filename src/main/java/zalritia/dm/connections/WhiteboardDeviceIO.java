/*
 * Decodes 6-byte whiteboard frames by overriding StreamDevice hooks that classify a frame as
 * softkey or standard and pull coordinates, transducer and menu values from 7-bit fields spread
 * over several bytes. initializeDevice enters command mode, reads version and size into
 * productName, firmwareVersion, deviceType, sixByte, maxX and maxY, sends configuration commands
 * and leaves command mode; Y depends on the maxY it sets. Outbound messages and external parsers
 * are ignored.
 */
package zalritia.dm.connections;

import zalritia.dm.BitUtils;
import zalritia.dm.types.DeviceType;
import zalritia.dm.types.TabletTransducer;
import zalritia.dm.validation.CommandValidator;
import zalritia.dm.validation.ConfigurationModeValidation;
import zalritia.dm.validation.MaxSizeValidation;
import zalritia.dm.validation.Validation;
import zalritia.dm.validation.VersionValidation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class is a wrapper for getting messages from and sending
 * messages to standard 6-byte whiteboards
 */
public class WhiteboardDeviceIO extends StreamDevice {

    private static final Logger logger = Logger.getLogger(WhiteboardDeviceIO.class.getName());

    private static final int MESSAGE_FORMAT_BYTE_SIZE = 6;
    
    /**
     * Starts true and is replaced only by a valid version reply in initializeDevice.
     */
    private boolean sixByte = true;

    protected WhiteboardDeviceIO() {
    }

    public WhiteboardDeviceIO(InputStream newInputStream, OutputStream newOutputStream) throws IOException {
        super(newInputStream, newOutputStream);
        setManufacturer("Interwrite Learning");
        setDeviceType(DeviceType.WHITEBOARD_SCHOOLBOARD);
    }

    public boolean isSixByte() {
        return sixByte;
    }
    
    /* (non-Javadoc)
     * @see zalritia.dm.connections.IDeviceIO#getBatteryLevel()
     */
    public int getBatteryLevel() {
        return -1;
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.StreamDevice#sendMessage(byte[])
     */
    public void sendMessage(byte[] command) {
       // we, in general, don't send messages to the whiteboard
    }
    
    /* (non-Javadoc)
     * @see zalritia.dm.connections.StreamDevice#getOutputFormatByteSize()
     */
    @Override
    protected int getOutputFormatByteSize() {
        return WhiteboardDeviceIO.MESSAGE_FORMAT_BYTE_SIZE;
    }
    
    /* (non-Javadoc)
     * @see zalritia.dm.connections.StreamDevice#isSoftKeyMessage(byte[])
     */
    @Override
    protected boolean isSoftKeyMessage(byte[] data) {
        // A softkey frame needs bit 2 of byte 0 and bits 6 and 4 of byte 3 all set.
        int firstByte = data[0] & 0x04;
        int fourthByte = data[3] & 0x40;
        int thirdBit = data[3] & 0x10;
        return (firstByte > 0) && (fourthByte > 0) && (thirdBit > 0);
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.StreamDevice#processSoftKeyMessage(byte[])
     */
    @Override
    protected DeviceMessage processSoftKeyMessage(byte[] data) {
        long menu = getMenu(data);
        DeviceMessage message = new DeviceMessage();
        message.setSoftkeys((int)menu);
        logger.info("Softkey = " + Long.toString(menu));
        return message;
    }
    
    /**
     * Returns the byte that carries the transducer bits.
     */
    protected byte getTranducerByte(byte[] data) {
        return data[0];
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.StreamDevice#getTransducerType(byte[])
     */
    @Override 
    protected TabletTransducer getTransducerType (byte data[]) {
        // Masking with 0xFF stops sign extension; bits 2 to 6 then give an index 0 to 31, e.g.
        // 0x0C yields 3.
        int transducerBits = getTranducerByte(data) & 0xFF;
        int index = (transducerBits & 0x7C) >> 2;
        return TabletTransducer.getTabletTransducer(index) ;
    }

    /**
     * Frames are decoded by this class's own hooks, so a supplied parser is dropped.
     */
    public void setDeviceMessageParser(IDeviceMessageParser deviceMessageParser) {
        // do nothing
    }

    //-----------------------------------------------------------------------
    /**
     * @see zalritia.dm.connections.IDeviceIO#getDeviceMessageParser()
     *
     * @return
     */
    public IDeviceMessageParser getDeviceMessageParser() {
        return null;
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.StreamDevice#getXCoordinate(byte[])
     */
    @Override
    protected int getXCoordinate(byte[] data) {
        // X has 18 bits: byte 3 bit 6 becomes bit 17, byte 3 bit 3 bit 16, byte 0 bits 0-1 bits
        // 14-15, and bytes 1 and 2 fill bits 7-13 and 0-6; all set gives 262143.
        int extendedBits =((data[0] &0xFF) & 0x03);
        return (data[3] & 0x40)<<11 | (data[3] & 0x08)<<13 | (extendedBits<<14) | (data[1]<<7) | data[2];
    }
 
    /* (non-Javadoc)
     * @see zalritia.dm.connections.StreamDevice#getYCoordinate(byte[])
     * the y Coordinate is calculated as absoluteY=maxY-relativeY which corresponds
     * to putting the origin in the top left.
     */
    @Override
    protected int getYCoordinate(byte[] data) {
        // Raw Y has 18 bits: byte 3 bit 4 becomes bit 17, byte 3 bits 0-2 bits 14-16, bytes 4 and
        // 5 bits 7-13 and 0-6. Subtracting from maxY flips the axis, so with maxY 0 a raw 262143
        // reads as -262143.
        return maxY-(((data[3] & 0x10)<<13) | ((data[3] & 0x07)<<14) | (data[4]<<7) | data[5]);
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.StreamDevice#processTransducerInfo(byte[], zalritia.dm.types.TabletTransducer)
     */
    @Override 
    protected long processTransducerInfo (byte data[], TabletTransducer transducer) {
       
        long transducerBits = (data[0] & 0x7C) >> 2;
        long result = 0x00;
        // proximity flag
        if((( transducerBits >= 8) || ((transducerBits & 0x01) != 0)))
            result |= 1L;
        // tip flag
        if((transducerBits & 0x1A) == 0x02) {
            // Tip (2) needs bit 1 set and bits 3 and 4 clear.
            result |= 2L;
        }
        // first side button flag
        if((transducerBits & 0x1C) == 0x04)
            result |= 4L;
        // Side button (4) needs bit 2 set and bits 3 and 4 clear. Value 3 gives 1|2 = 3, value 5
        // gives 1|4 = 5, value 8 gives only 1.
        return  result;
    }
    

    /* (non-Javadoc)
     * @see zalritia.dm.connections.StreamDevice#getMenu(byte[])
     */
    @Override
    protected long getMenu(byte[] data) {
        // Bit 0 of byte 4 becomes bit 7 above the seven bits of byte 5, so the range is 0 to 255.
        return ((data[4] & 0x01)<<7) | data[5];
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.StreamDevice#getBeepCommand()
     */
    @Override
    protected byte[] getBeepCommand() {
        return BitUtils.CMD_GTCO_TONE;
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.StreamDevice#initializeDevice()
     */
    @Override
    public void initializeDevice() throws IOException {
        try {
            // If entering command mode fails, ESC is sent before throwing so the device leaves
            // command mode.
            CommandValidator validator = new CommandValidator(this, BitUtils.CMD_CTRL_A, 32);
            Validation validation = new ConfigurationModeValidation(3);
            validator.check(validation);
            
            if (!validation.isValid()) {
              send(BitUtils.CMD_ESC);
              throw new IllegalStateException("Unable to enter command mode. Device initialization failed!");
            }

            // Must precede the type checks below, since a valid reply can replace deviceType.
            executeVersionValidation();
            send(getBeepCommand());
            send(BitUtils.CMD_GTCO_BINARY);

            // An invalid size reply sends ESC and throws IllegalStateException, which the
            // IOException handler does not catch.
            executeMaxSizeValidation();
            send(BitUtils.CMD_GTCO_ENGLISH);
            send(BitUtils.CMD_GTCO_1000LPI);
            
            // Non-whiteboards get ENABLE_OOP, whiteboards the 50PPS command, and dual boards also
            // EXTRA_DATA for the second transducer.
            if(!deviceType.isSingleWhiteboard() && !deviceType.isDualWhiteboard()) {


                send(BitUtils.CMD_GTCO_ENABLE_OOP);
            } else {
                send(BitUtils.CMD_GTCO_50PPS); // This is a preferred for the whiteboard
            }
            // enable the use of the second transducer
            if(deviceType.isDualWhiteboard()) {
                send(BitUtils.CMD_GTCO_EXTRA_DATA);
            }
            send(BitUtils.CMD_ESC);
            flushBuffer();
        } catch (IOException e) {
            // Sends ESC to leave command mode before logging and rethrowing.
            send(BitUtils.CMD_ESC);
            logger.log(Level.WARNING, "Exception thrown while initializing WhiteboardDevice.");
            throw e;
        }
    }

    @Override
    public void disconnect() {
        // do nothing
    }

    @Override
    public void beep() {
        try {
            // Like initializeDevice, brackets the beep command with CTRL_A and ESC; failures are
            // only logged.
            send(BitUtils.CMD_CTRL_A);
            send(getBeepCommand());
            send(BitUtils.CMD_ESC);
        } catch (IOException e) {
            logger.log(Level.WARNING, "Exception thrown trying to beep device: " + productName, e);
        }
    }
    
     
    private void executeVersionValidation() throws IOException {
        // On an invalid reply the constructor defaults, such as deviceType and sixByte true,
        // remain and initialization continues.
        CommandValidator validator = new CommandValidator(this, BitUtils.CMD_GTCO_GETVERSION, 128);
        VersionValidation validation = new VersionValidation(3);
        validator.check(validation); 
        if(validation.isValid()) {
            productName = validation.getProductName();
            firmwareVersion = validation.getFirmwareVersion();
            deviceType = validation.getDeviceType();
            sixByte = validation.isSixByte();
            logger.info("Six byte WB: " + sixByte);
        } else {
            logger.info("Device returned invalid version!");
        }
    }

    private void executeMaxSizeValidation() throws IOException {
        CommandValidator validator = new CommandValidator(this, BitUtils.CMD_GTCO_GETSIZE, 32);
        MaxSizeValidation validation = new MaxSizeValidation(3);
        validator.check(validation); 
        if(validation.isValid()) {
            maxX = validation.getMaxX();
            maxY = validation.getMaxY();
            logger.info("maxX: " + maxX + " maxY: " + maxY);
        } else {
            send(BitUtils.CMD_ESC);
            logger.log(Level.SEVERE, "Device returned invalid size values");
            throw new IllegalStateException("Device returned invalid size values");
        }
    }

    
    public String getFriendlyName() {

        return deviceType.getDisplayName();
    }
}
