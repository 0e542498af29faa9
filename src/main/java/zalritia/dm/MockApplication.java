/*
 * IDeviceClient that never connects: sending and closing do nothing, getMessage returns an empty
 * array, and both port getters return zero.
 */
package zalritia.dm;

import java.io.IOException;

public class MockApplication implements IDeviceClient
{
	
	public byte[] getMessage() throws IOException {	return new byte[0];	}
	public void sendMessage(byte[] bytes) throws IOException{}
	public void close() throws IOException{}
	public boolean isConnected() 
	{
		return false;
	}
	public int getDevicePort()
	{
		return 0;
	}

	
	public void confirmConnection(){}

	public int getServerPort()
	{
		return 0;
	}

}
