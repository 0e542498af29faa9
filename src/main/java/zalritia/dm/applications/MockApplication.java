package zalritia.dm.applications;

import zalritia.dm.IDeviceClient;

import java.io.IOException;

/**
 * Stub client: every read returns an empty array, it reports not connected and port 0, and sends
 * and close do nothing.
 */
public class MockApplication implements IDeviceClient {

    public byte[] getMessage() throws IOException {
        return new byte[0];
    }

    public void sendMessage(byte[] data) throws IOException {
    }

    public void close() throws IOException {
    }

    public boolean isConnected() {
        return false;
    }

    public int getDevicePort() {
        return 0;
    }

    public void confirmConnection() {
    }

    @Override
    public int getServerPort() {
        return 0;
    }
}
