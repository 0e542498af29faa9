package zalritia.dm.connections;

import zalritia.dm.types.ConnectionType;

import java.io.IOException;

/**
 * Connects to an input device.
 */

public interface IDeviceConnection {

    /**
     * Creates a device object from connection url
     *
     * @param url : connection url
     * @return IO object of device : IDeviceIO
     */

    IDeviceIO connect(String url) throws IOException;

    ConnectionType getConnectionType();

    /**
     * Declares no checked exception, so implementations must handle failures when closing streams
     * themselves.
     */
    void disconnect();

    boolean isConnected();

    String getDeviceUrl();

    String getFriendlyName();

    int getInterfaceTypeID();

}
