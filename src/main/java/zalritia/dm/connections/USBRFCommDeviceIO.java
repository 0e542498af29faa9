package zalritia.dm.connections;

public class USBRFCommDeviceIO extends RFCommDeviceIO {
    /**
     * Default constructor -- for serialization.
     */
    private USBRFCommDeviceIO() {
    }

    /**
     * This constructor requires an instance handle.
     */
    public USBRFCommDeviceIO(long instanceHandle) {
        super(instanceHandle);
    }

    public void sendMessage(byte[] bytes) {
        //Since bytes for the led will be the last four bytes of the command
        //I need to prepend four more bytes before I try to send it.
        byte[] cmdWrapper = new byte[4];

        // The four zero bytes go in front of the caller's bytes so that the display data ends up
        // as the last four bytes of the command.
        sendDisplayMessage(cmdWrapper, bytes);
    }
}
