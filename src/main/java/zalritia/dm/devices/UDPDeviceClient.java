package zalritia.dm.devices;

import zalritia.dm.DeviceDiscoveryService;
import zalritia.dm.IDevice;
import zalritia.dm.IDeviceClient;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class acts as a pipeline between the inputdevice and the InstructionDriver client. The InputDevice gives it
 * its messages to send to the client that is listening on the specified port passed into the constructor. 
 * 
 * Incoming messages from the client are constructed into byte arrays so from the same InputDevice rules as Mobi client.
 * These messages are then send as byte arrays to the InputDevice associated with this server. 
 */
public class UDPDeviceClient implements IDeviceClient 
{
	/**
	 * One socket serves both directions: sendMessage writes on it and the listener thread reads
	 * from it.
	 */
	private DatagramSocket socket;
	private final int MOBI_BUFFER_LENGTH = 32;
	private static final Logger logger = Logger.getLogger(UDPDeviceClient.class.getName());
	private static final int SERVER_TIMEOUT = 300000; // 5 minutes
	private IDevice device;
	private Thread deviceClientListenerThread;
	/**
	 * Volatile so that the listener thread sees close() clearing it.
	 */
	private volatile boolean continueListeningToClient = true;
	private int clientPort;
	 
	public UDPDeviceClient(int clientPort, IDevice device) throws IOException
	{
		if(!isValidPort(clientPort))
		{
			throw new IllegalArgumentException("UDP socket was invalid for constructing UDPDeviceClient: "+clientPort);
		}
		if(device == null)
		{
			throw new NullPointerException("Cannot create UDPDeviceClient with null InputDevice");
		}
		
		this.clientPort = clientPort;
		// Not bound to clientPort: the system picks a free local port, which getServerPort
		// reports. The client sends to that port, and replies go out to clientPort.
		this.socket = new DatagramSocket();
		this.device = device;
		// The listener starts inside the constructor, so it may already be blocked in receive
		// before the constructor returns.
		deviceClientListenerThread = new Thread(new ClientListener(this.device)); 
		deviceClientListenerThread.start();
		logger.log(Level.INFO,"New UDPDeviceClient created, listening on port "+clientPort+" for messages for InputDevice "+device.getFriendlyName());
	}
	
	private boolean isValidPort(int port)
	{
		// Only zero and negative values are rejected here.
		return port > 0;
	}
	
	/**
	 * This server doesn't know if the "client" is connected, but it can send bytes either without error or with an IOexception
	 * so for our purposes, it will always return true.
	 */
	public boolean isConnected() 
	{
		return true;
	}

	public void sendMessage(byte[] message) throws IOException 
	{
		if(message != null)
		{
			// Messages always go to this machine; a null message is logged and then rethrown as
			// NullPointerException.
			DatagramPacket packet = new DatagramPacket(message, message.length, InetAddress.getByName("localhost"), clientPort);
			socket.send(packet);
		}
		else
		{
			logger.log(Level.SEVERE,"UDPDeviceClient: attempted to send a null message object to client at port: "+clientPort);
			throw new NullPointerException("UDPDeviceClient: attempted to send a null message object to client at port: "+clientPort);
		}
		
	}

	/**
	 * Interrupting does not wake a thread blocked in DatagramSocket.receive. Closing the socket
	 * does: receive throws, and the listener ends through its IOException branch.
	 */
	public void close() 
	{
		if(deviceClientListenerThread != null)
		{
			this.continueListeningToClient = false;
			deviceClientListenerThread.interrupt();
		}
		else
		{
			logger.log(Level.WARNING, "Listener thread was null during UDPDeviceClient close operation.");
		}
		
		if(socket != null)
		{
			socket.close();
		}
		else
		{
			logger.log(Level.WARNING, "Socket was null during UDPDeviceClient close operation.");
		}
	}
	
	/**
	 * Returns the port of this server
	 * 
	 * @return the port this server is listening on. 
	 */
	public int getServerPort()
	{
		if(socket != null)
		{
			// This is the locally assigned port the client must send to, not clientPort.
			return socket.getLocalPort();
		}
		else
		{
			throw new NullPointerException("UDPDeviceClient: Socket was null when port number was requested");
		}
	}
	
	/**
	 * This class listens for messages from the socket. When messages are found from that socket, they are translated into byte[]
	 * and passed to the given InputDevice through its sendMessageToDevice method.
	 */
	private class ClientListener implements Runnable
	{
		private IDevice device;
		
		/** 
		 * 
		 * @param device The InputDevice that will be listened to
		 */
		private ClientListener(IDevice device)
		{
			if(device == null)
			{
				throw new NullPointerException("Cannot create ClientListener for UDPDeviceClient with null InputDevice");
			}
			logger.log(Level.INFO,"Created ClientListener for UDPDeviceClient of InputDevice: "+device.getFriendlyName());
			this.device = device;
		}
		
		public void run() 
		{
			logger.log(Level.INFO, "Entered client listener thread for: "+this.device.getFriendlyName());
			if(this.device !=  null)
			{
				// Ends after close() clears the flag, or after a receive error.
				while(continueListeningToClient && device != null) //keeps looping until socket is closed and can't be read
				{
					try {
						// A fresh zeroed buffer each pass, so bytes past the datagram's length are
						// 0. Longer datagrams are cut to 256 bytes by receive.
						byte[] buffer = new byte[256]; //Mobi uses byte[32], but we don't have a buffer overflow exception
						DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
						logger.log(Level.INFO,"Waiting to recieve message from application...");
						// Blocks until a datagram arrives or the socket is closed.
						socket.receive(packet); //blocking call
						//put the data from the socket into a usable mobi message.
						byte[] message = new byte[MOBI_BUFFER_LENGTH];
						System.arraycopy(buffer, 0, message, 0, MOBI_BUFFER_LENGTH);
						logger.log(Level.INFO,"Received message: "+buffer);
						// Locks are taken as the device IO lock, then discoverMutex. Other code
						// taking both must use the same order, or the threads can deadlock.
						synchronized(device.getDeviceIOLock())
						{
							synchronized (DeviceDiscoveryService.discoverMutex) {
								// The whole 256-byte buffer is passed on, zero padding included.
								device.sendMessageToDevice(buffer);
							}
						}
					} catch(SocketTimeoutException e) {
						logger.log(Level.INFO,"UDPDeviceClient did not receive a packet within the designated timeout. Closing client for: "+device.getFriendlyName());
						continueListeningToClient = false;
					} catch (IOException e) 
					{
						logger.log(Level.SEVERE,"IOException encountered in ClientListener thread for InputDevice: "+device.getFriendlyName());
						continueListeningToClient = false;
					}
				}
				// After the loop ends for any reason, later sendMessage calls fail with an
				// IOException.
				socket.close();
			}
			else
			{
				logger.log(Level.SEVERE, "Could not start ClientListener with a null InputDevice.");
				throw new NullPointerException("Cannot create ClientListener for UDPDeviceClient with null InputDevice");
			}
			
		}
	}
}
