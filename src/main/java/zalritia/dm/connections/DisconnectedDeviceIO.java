/*
 * A placeholder IDeviceIO that keeps only a device type, which the Simple XML framework serializes
 * as an optional element. Every other getter returns null, 0, false or an empty product name, and
 * every action does nothing. Callers must therefore handle a null message and a null parser.
 */
package zalritia.dm.connections;

import zalritia.dm.types.DeviceType;

import java.io.IOException;

import org.simpleframework.xml.Element;

/**
 * Used when a connection has not yet been established, so that drivers
 * classes can still be accessed
 * Disconnected devices are still held in the DM xml file though, so we need to keep this information
 */
public class DisconnectedDeviceIO implements IDeviceIO {

    /**
     * With required = false, documents that lack this element still load, and the UNKNOWN value
     * set by the private constructor remains.
     */
    @Element(required = false)
    private DeviceType deviceType;

    @SuppressWarnings("unused")
    private DisconnectedDeviceIO() {
        deviceType = DeviceType.UNKNOWN;
    }

    public DisconnectedDeviceIO(DeviceType deviceType) {
        super();
        this.deviceType = deviceType;
    }

    public void appendName(String string) {
    }

    public void beep() {
    }

    public String getAddress() {
        return null;
    }

    public int getBatteryLevel() {
        return 0;
    }

    public String getDeviceSizeDisplayString() {
        return null;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public String getFirmWareVersion() {
        return null;
    }

    public String getFriendlyName() {
        return null;
    }

    public String getManufacturer() {
        return null;
    }

    public int getMaxX() {
        return 0;
    }

    public int getMaxY() {
        return 0;
    }

    /**
     * Reading always yields null rather than a message, matching hasInput, which reports false.
     */
    public DeviceMessage getMessage() throws IOException {
        return null;
    }

    public String getProductName() {
        // The product name is the empty string, while the other text getters return null.
        return "";
    }

    public boolean hasInput() throws IOException {
        return false;
    }

    public void initializeDevice() throws IOException {
    }

    public boolean isLocked() {
        return false;
    }

    public void sendMessage(byte[] data) {
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public void setLock(boolean lock) {
    }

    @Override
    public IDeviceMessageParser getDeviceMessageParser() {
        return null;
    }

    @Override
    public void setDeviceMessageParser(IDeviceMessageParser parser) {
    }

    @Override
    public void setInactivityTime(int seconds) {
    }

}
