/*
 * A test double for IDeviceIO whose only behaviour is handing back a message chosen in advance. A
 * test calls setReturnedDeviceMessage, and every later getMessage returns that same object until
 * it is replaced. hasInput always reports true, so a polling reader sees input on every check.
 * Descriptive getters return null or 0, the battery level is -1, and the parser and device type
 * are never stored.
 */
package zalritia.dm.connections;

import zalritia.dm.types.DeviceType;

import java.io.IOException;

/**
 * Emulated device i/o for testing.
 */
public class EmulatedDeviceIO implements IDeviceIO {

    /**
     * The reply shared by every getMessage call; it is null until a test sets it.
     */
    private DeviceMessage deviceMessage;

    public EmulatedDeviceIO() {
        super();
        this.deviceMessage = null;
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.IDeviceIO#setDeviceMessageParser(zalritia.dm.connections.IDeviceMessageParser)
     */
    public void setDeviceMessageParser(IDeviceMessageParser messageParser) {
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.IDeviceIO#getDeviceMessageParser()
     */
    public IDeviceMessageParser getDeviceMessageParser() {
        // Always null, because setDeviceMessageParser ignores its argument.
        return null;
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.IDeviceIO#sendMessage(byte[])
     */
    public void sendMessage(byte[] data) {
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.IDeviceIO#getDeviceType()
     */
    public DeviceType getDeviceType() {
        // Always null, because setDeviceType discards its argument.
        return null;
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.IDeviceIO#getMessage()
     */
    public DeviceMessage getMessage() {
        // Returns the same instance every time, so changes a caller makes to it show up in later
        // reads.
        return this.deviceMessage;
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.IDeviceIO#setDeviceType(zalritia.dm.types.DeviceType)
     */
    public void setDeviceType(DeviceType deviceType) {
    }

    public boolean hasInput() {
        // True even before any message is set, so a loop that reads whenever input exists gets
        // null until setReturnedDeviceMessage runs.
        return true;
    }

    public void setReturnedDeviceMessage(DeviceMessage message) {
        this.deviceMessage = message;
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.IDeviceIO#beep()
     */
    public void beep() {
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.IDeviceIO#getProductName()
     */
    public String getProductName() {
        return null;
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.IDeviceIO#getDeviceSizeDisplayString()
     */
    public String getDeviceSizeDisplayString() {
        return null;
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.IDeviceIO#getManufacturer()
     */
    public String getManufacturer() {
        return null;
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.IDeviceIO#getAddress()
     */
    public String getAddress() {
        return null;
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.IDeviceIO#getBatteryLevel()
     */
    public int getBatteryLevel() {
        // The battery level is -1, while the size getters report 0.
        return -1;
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.IDeviceIO#getFirmWareVersion()
     */
    public String getFirmWareVersion() {
        return null;
    }

    /**
     * isConnected is not part of IDeviceIO and always returns false here.
     */
    public boolean isConnected() {
        return false;
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.IDeviceIO#getFriendlyName()
     */
    public String getFriendlyName() {
        return null;
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.IDeviceIO#getMaxX()
     */
    public int getMaxX() {
        return 0;
    }

    /* (non-Javadoc)
     * @see zalritia.dm.connections.IDeviceIO#getMaxY()
     */
    public int getMaxY() {
        return 0;
    }

    @Override
    public void initializeDevice() throws IOException {
    }

    public boolean isLocked() {
        return false;
    }

    public void setLock(boolean lock) {
    }

    public void appendName(String string) {
    }

    @Override
    public void setInactivityTime(int seconds) {
    }
}
