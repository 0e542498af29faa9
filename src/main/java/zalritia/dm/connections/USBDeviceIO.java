package zalritia.dm.connections;

import java.io.IOException;

import org.simpleframework.xml.Element;

/**
 * This class is a wrapper for getting messages and sending
 * messages to usb devices.
 */
public class USBDeviceIO extends NativeDeviceIO {
    //---
    // Member Variables
    //---
    private IDeviceMessageParser messageParser;
    /**
     * Both stay 0 until initializeDevice reads them from the native handle, and every parsed
     * message is stamped with them.
     */
    private int maxX;
    private int maxY;
    private String firmWareVersion;

    /**
     * Optional when deserializing, because the string is only built once both maximum values are
     * positive.
     */
    @Element(required = false)
    private String deviceSizeDisplayString;

    private int iSkip = 0;

    //---
    // Native Methods
    //---
    protected native int readMaxX(long handle);
    protected native int readMaxY(long handle);
    protected native void writeCommand(long handle, char data[]);

    //-----------------------------------------------------------------------
    /**
     * Default constructor -- for serialization.
     */
    private USBDeviceIO() {
    }

    /**
     * This constructor requires and instance handle.
     */
    public USBDeviceIO(long instanceHandle, String firmWareVersion) {
        super(instanceHandle);
        this.firmWareVersion = firmWareVersion;
        // Sizes stay 0 here; getMessage reports 0 bounds until initializeDevice has run.
        maxX=0;
        maxY=0;
    }

    //-----------------------------------------------------------------------
    /**
     * @see zalritia.dm.connections.IDeviceIO#getMessage()
     *
     * @return
     */
    @Override
    public DeviceMessage getMessage() {
        //--
        // Get the state array and make a copy of them before processing
        // so they are not being changed out from unde us.
        //--
        DeviceMessage message = null;
        // A missing parser or a null or empty read all give null, so callers must treat null as
        // "no message this time".
        byte readBytes[] = readNativeUsbState(nativeInstanceHandle);
        if (messageParser != null && readBytes != null && readBytes.length > 0) {
            message = messageParser.parseMessage(readBytes);

            // The parser may also return null; only real messages get the device bounds.
            if (message != null)
            {
                message.setMaxX(maxX);
                message.setMaxY(maxY);
            }
        }

        return message;
    }

    //-----------------------------------------------------------------------
    /**
     * @see zalritia.dm.connections.IDeviceIO#getDeviceMessageParser()
     *
     * @return
     */
    public IDeviceMessageParser getDeviceMessageParser() {
        return messageParser;
    }

    //-----------------------------------------------------------------------
    /**
     * Set the parser used to turn raw usb state into device messages.
     */
    public void setDeviceMessageParser(IDeviceMessageParser messageParser) {
        this.messageParser = messageParser;
    }

    //-----------------------------------------------------------------------
    /**
     * @see zalritia.dm.connections.IDeviceIO#sendMessage(byte[])
     *
     * @param bytes
     */
    @Override
    public void sendMessage(byte[] bytes) {
        // Do nothing. There is no display for USB devices.
        // All beeping etc. is handled by the native library.
    }

    //-----------------------------------------------------------------------
    /**
     * @see zalritia.dm.connections.IDeviceIO#hasInput()
     *
     * @return
     */
    public boolean hasInput() {
        // USB devices are always behaving as though they have inputs.
        return true;
    }

    //-----------------------------------------------------------------------
    /**
     * @see zalritia.dm.connections.IDeviceIO#getFriendlyName()
     *
     * @return
     */
    public String getFriendlyName() {
        return null;
    }

    //-----------------------------------------------------------------------
    /**
     * @see zalritia.dm.connections.IDeviceIO#getMaxX()
     *
     * @return
     */
    public int getMaxX() {
        return maxX;
    }

    //-----------------------------------------------------------------------
    /**
     * @see zalritia.dm.connections.IDeviceIO#getMaxY()
     *
     * @return
     */
    public int getMaxY() {
        return maxY;
    }

    //-----------------------------------------------------------------------
    /**
     * @see zalritia.dm.connections.IDeviceIO#initializeDevice()
     */
    public void initializeDevice() throws IOException {
        // Native devices know their sizes ahead of time.
        this.maxX = readMaxX(nativeInstanceHandle);
        // The sizes must be read before the display string is built, since the builder does
        // nothing while either one is 0.
        this.maxY = readMaxY(nativeInstanceHandle);
        // Set the device size display string
        setDeviceSizeDisplayString();
    }

    //-----------------------------------------------------------------------
    /**
     * Set the device size display string. This is computed based
     * on device type and maximum x / maximum y values.
     */
    private void setDeviceSizeDisplayString() {
        // With a zero or negative size the previous display string is left as it was.
        if (this.maxX > 0 && this.maxY > 0) {
            int resolution = getDeviceType().getResolution();
            // Inches use integer division and centimetres reuse those truncated inches. For
            // example, maxX 12500, maxY 9000 and resolution 1000 give "12x9(in), 30.48x22.86(cm)".
            String imperial = maxX / resolution + "x" + maxY / resolution + "(in)";
            String metric = (maxX / resolution * 2.54) + "x" + (maxY / resolution * 2.54) + "(cm)";
            setDeviceSizeDisplayString(imperial + ", " + metric);
        }
    }

    //-----------------------------------------------------------------------
    /**
     * Set the device size display string.
     */
    public void setDeviceSizeDisplayString(String value) {
        this.deviceSizeDisplayString = value;
    }

    //-----------------------------------------------------------------------
    /**
     * @see #deviceSizeDisplayString
     */
    @Override
    public String getDeviceSizeDisplayString() {
        return this.deviceSizeDisplayString;
    }

    //-----------------------------------------------------------------------
    /**
     * "Beep" the device.
     */
    @Override
    public void beep() {
        // The native write expects an eight-char report, and the unused slots must be 0.
        char data[] = new char[8];
        // Zero out the data
        for (int i=0; i<8; i++)
            data[i] = 0;

        // This will beep the device.
        data[0] = 1;    // report id
        data[1] = 84;  // 'T'
        data[2] = 49;  // '1'

        // The beep goes straight through the native layer rather than through sendMessage, which
        // does nothing.
        writeCommand(nativeInstanceHandle, data);
    }

    //-----------------------------------------------------------------------
    /**
     * @see zalritia.dm.connections.NativeDeviceIO#getFirmWareVersion()
     */
    @Override
    public String getFirmWareVersion() {
        // An empty firmware string from the constructor, or none after deserialization, is
        // shown as "N/A".
        if (firmWareVersion != null && !firmWareVersion.equals("")) {
            return firmWareVersion;
        } else
            return "N/A";

    }
}
