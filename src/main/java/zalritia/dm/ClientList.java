/*
 * Contract for holding device clients and sending one byte message to them.
 */
package zalritia.dm;

public interface ClientList
{
    void addClient(IDeviceClient client);
    void broadcastMessage(byte[] message);
}
