package zalritia.dm.connections;

import zalritia.dm.types.DeviceType;

import java.io.IOException;

/**
 * TODO: this class has too many responsibilities.
 * Used to provide simple access to external streams.  Used to hide distinction between connection-types and
 * devices behind a single interface.  This entity encompasses a connection and the device it serves.
 */
public interface IDeviceIO {

    /**
     * May return null; the disconnected and emulated implementations do when no message is
     * available.
     */
    DeviceMessage getMessage() throws IOException;

    void sendMessage(byte[] data);

    DeviceType getDeviceType();

    boolean hasInput() throws IOException;

    void beep();

    String getProductName();

    String getDeviceSizeDisplayString();

    String getManufacturer();

    String getAddress();

    /**
     * There is no shared value for an unknown level: the disconnected implementation returns 0 and
     * the emulated one returns -1.
     */
    int getBatteryLevel();

    String getFirmWareVersion();

    void setDeviceType(DeviceType deviceType);

    String getFriendlyName();

    int getMaxX();

    int getMaxY();

    void initializeDevice() throws IOException;

    boolean isLocked();

    void setLock(boolean lock);

    void appendName(String string);

    void setDeviceMessageParser(IDeviceMessageParser messageParser);

    /**
     * May return null, as both stub implementations do.
     */
    IDeviceMessageParser getDeviceMessageParser();

    /**
     * Set the device inactivity time
     * @param seconds - the number of seconds to wait
     */
    void setInactivityTime( int seconds );

}
