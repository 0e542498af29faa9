package zalritia.dm;

import java.io.IOException;

/**
 * Implemented by clients that want to receive input from input devices.
 */
public interface IDeviceClient
{
	/**
	 * Sends a message to the device connected to this client
	 */
	public void sendMessage(byte[] bytes) throws IOException;
	/**
	 * May throw IOException; when closing several clients, handle it for each one so one failure
	 * does not skip the rest.
	 */
	public void close() throws IOException;
	
	/**
	 * Determines whether there is an active connection to a client (device or computer)
	 */
	public boolean isConnected();
	
	/**
	 * Gets the integer value of the port on which this device spawned a listener to
	 * which another device or application can connect as a client in order to communicate
	 * with this device.
	 */
	public int getServerPort();
}
