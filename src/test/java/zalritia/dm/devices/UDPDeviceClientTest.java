package zalritia.dm.devices;

import zalritia.dm.IDeviceClient;
import zalritia.dm.InputDevice;
import zalritia.dm.connections.IDeviceIO;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import junit.framework.TestCase;

import org.jmock.Expectations;
import org.jmock.Mockery;
import org.jmock.api.ExpectationError;
import org.jmock.lib.concurrent.Synchroniser;

/**
 * JUnit 3 Tests for the UDPDeviceClient class
 */
public class UDPDeviceClientTest extends TestCase 
{
	public void testConstructor()
	{
		try {
			// 41000 is only the destination port. The listening port is assigned by the system, so
			// only its positivity can be checked.
			UDPDeviceClient udpDeviceClient = new UDPDeviceClient(41000, new InputDevice("",2,new DeviceInputProcessor(new PadCommandMap()),new SingleCursorHijackInputProcessor(2,new PadCommandMap())));
			int serverPort = udpDeviceClient.getServerPort();
			assertTrue(serverPort > 0);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void testSendMessage()
	{
		Mockery mockery = new Mockery();
		mockery.setThreadingPolicy(new Synchroniser());
		//do nested mock! IDeviceIO within InputDevice within UDPDeviceClient
		final IDeviceIO deviceIO = mockery.mock(IDeviceIO.class);
		
		final int clientPort = 41000;
		IDeviceClient udpDeviceClient;
		InputDevice device = new InputDevice("",2,new DeviceInputProcessor(new PadCommandMap()),new SingleCursorHijackInputProcessor(2,new PadCommandMap())); 
		device.setDeviceIO(deviceIO);
		try {
			udpDeviceClient = new UDPDeviceClient(clientPort, device);
			device.subscribeClient(udpDeviceClient);
			int serverPort = udpDeviceClient.getServerPort();
			byte[] testMessage = new byte[]{0x23,(byte)0x89,(byte)0x88, 0x23, 0x34}; //just some nonsense message
			// 256 bytes because the listener forwards its whole receive buffer: the 5 bytes sent
			// are followed by 251 zeros.
			final byte[] expectedMessage = new byte[256]; //receive buffer length
			//Copy test message into the first parts of the message. The rest are nulls or 0x0
			System.arraycopy(testMessage, 0, expectedMessage, 0, testMessage.length);
			InetAddress address = InetAddress.getByName("localhost");
			// Sent to the listener's own port, not to clientPort.
			DatagramPacket packet = new DatagramPacket(testMessage, testMessage.length, address, serverPort); //we'll already have the port number from constructing the server.
			DatagramSocket testSocket = new DatagramSocket();
			
			//IDeviceIO should receive the message
			mockery.checking(new Expectations()
			{
				{
					// Registered before sending so the call made from the listener thread is
					// matched. Arrays are compared by content.
					oneOf(deviceIO).sendMessage(expectedMessage);
				}
			});
			//send the message
			testSocket.send(packet);
			
			//deviceIO.sendMessage will be called some time during the next five seconds
			// Delivery runs on the listener thread, so the check is tried again until then.
			for (int waits = 0; ; ++waits) {
				try {
					mockery.assertIsSatisfied();
					break;
				} catch (ExpectationError notYet) {
					if (waits == 50)
						throw notYet;
					Thread.sleep(100);
				}
			}
			
		} catch (IOException e) {
			fail("IOException thrown: "+e.getMessage());
		} catch (InterruptedException e) {
			fail("This is unpossible. We were interuppted.");
		}
	}
}
