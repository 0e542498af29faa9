package zalritia.dm;

import zalritia.dm.connections.DeviceMessage;
import zalritia.dm.connections.IDeviceIO;
import zalritia.dm.connections.IDeviceMessageParser;
import zalritia.dm.deviceapi.xml.ServiceSubscriptionRequest;
import zalritia.dm.devices.DeviceInputProcessor;
import zalritia.dm.devices.ICalibrateListener;
import zalritia.dm.devices.PadCommandMap;
import zalritia.dm.devices.SingleCursorHijackInputProcessor;
import zalritia.dm.types.DeviceType;
import zalritia.dm.ui.InputDeviceListModel;

import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;
import junit.framework.TestCase;

public class ApplicationListenerTest extends TestCase {
	
	/**
	 * A port that is free as the test starts; JUnit makes a new instance, so a new port, for each
	 * test. A connection made before the listener binds never takes a port that the system hands
	 * out this way as its own, as it can take a fixed one and so connect to itself.
	 */
	int port = freePort ();
	
	
	static int freePort () {
		try {
			ServerSocket free = new ServerSocket (0);
			free.close ();
			return free.getLocalPort ();
		} catch (IOException e) {
			throw new IllegalStateException (e);
		}
	}

	
	@Override
	protected void setUp() throws Exception {
		super.setUp();
	}

	
		
	/**
	 * The server socket is bound on the listener thread, so a connection refused before that is
	 * tried again; a refused connection is never accepted, so no client is counted for it.
	 */
	static Socket connect (int port) throws IOException, InterruptedException {
		for (int tries = 1; ; ++tries) {
			try {
				return new Socket ("localhost", port);
			} catch (ConnectException refused) {
				if (tries == 50)
					throw refused;
				Thread.sleep (100);
			}
		}
	}
	
	
	/** Waits up to five seconds for the accept loop to add the given number of client threads. */
	private void awaitSubscribedClients (ApplicationListener listener, int clients)
			throws InterruptedException {
		for (int waits = 0; waits < 50 && listener.getNumberOfSubscribedClients () < clients; ++waits)
			Thread.sleep (100);
	}
	
	
	public void testConnectClient () {
		
		try {
			List<InputDevice> inputs = new ArrayList<InputDevice> ();
			InputDeviceListModel inputModel = new InputDeviceListModel (inputs);
			ApplicationListener listener = new ApplicationListener (port, inputModel);
			listener.start ();
			
			assertEquals (0, listener.getNumberOfSubscribedClients ());
			
			for (int i = 0; i < 10; ++i) {
				// These sockets are never closed, so the server side keeps seeing live
				// connections.
				connect (port);
				// Gives the accept loop time to add each thread before the next connection.
				Thread.sleep (100);
			}
			awaitSubscribedClients (listener, 10);
			
			assertEquals (10, listener.getNumberOfSubscribedClients ());
			assertEquals (10, listener.getNumberOfLiveClientThreads ());
			
			listener.shutdown ();
			
		} catch (UnknownHostException uh) {
			fail ("Unknown host");
		} catch (IOException e) {
			fail ("IOException: " + e.getMessage ());
		} catch (InterruptedException e) {
			fail ("A highly unlikely interrupt has occurred: " + e.getMessage ());
		}
		

	}

	
	public void testShutDown () {
		try {
			List<InputDevice> inputs = new ArrayList<InputDevice> ();
			InputDeviceListModel inputModel = new InputDeviceListModel (inputs);
			ApplicationListener listener = new ApplicationListener (port, inputModel);
			listener.start ();
			

			assertEquals (0, listener.getNumberOfSubscribedClients ());
			
			for (int i = 0; i < 10; ++i) {
				connect (port);
				Thread.sleep (100);
			}
			awaitSubscribedClients (listener, 10);
			
			assertEquals (10, listener.getNumberOfSubscribedClients ());
			assertEquals (10, listener.getNumberOfLiveClientThreads ());

			listener.shutdown ();
			
			/*-------- Some threads may not quit right away particularly the client ones */
			// Client threads exit only after the interrupt or the cleared flag reaches them, hence
			// the wait of up to five seconds before this check.
			for (int waits = 0; waits < 50 && listener.getNumberOfLiveClientThreads () > 0; ++waits)
				Thread.sleep (100);
			assertEquals (0, listener.getNumberOfLiveClientThreads ());
		} catch (UnknownHostException uh) {
			fail ("Unknown host");
		} catch (IOException e) {
			fail ("IOException: " + e.getMessage ());
		} catch (InterruptedException e) {
			fail ("A highly unlikely interrupt has occurred: " + e.getMessage ());
		}

	}

	
	public void testGetServiceList () {
		ClientEmulator emulator = new ClientEmulator ();
		List<InputDevice> inputs = new ArrayList<InputDevice> ();
		InputDeviceListModel inputModel = new InputDeviceListModel (inputs);
		ApplicationListener listener = new ApplicationListener (port, inputModel);
		
		try {
			DeviceInputProcessor dip = new DeviceInputProcessor (new PadCommandMap ());
			InputDevice inputDevice = new InputDevice ("", 2, dip, 
					new SingleCursorHijackInputProcessor (2, new PadCommandMap ()));
			
			// The stub replaces device IO so no hardware is needed; its getDeviceType() returns
			// IPANEL_15APT.
			inputDevice.setDeviceIO (new StubDeviceIO ());
			inputs.add (inputDevice);
			
			listener.start ();
			emulator.connect ();
			// Allows time for accepting and sending the reply before getXML() is read.
			Thread.sleep (1000);
			
			// Compared as one string, so the whole reply must arrive in a single read within the
			// sleep above.
			assertEquals ("<ServiceList><Service id=\"2\" type=\"15APT iPanel\"" + 
					 " friendlyname=\"\"/></ServiceList>", emulator.getXML ());
			
			listener.shutdown ();
		} catch (Exception e) {
			fail ("Exception thrown");		}
		
		
	}
	
	
	
	private class ClientEmulator {
		private Socket socket ;
		private InputStream input;
		private String xml;
		
		public void connect () throws Exception {
			this.socket = ApplicationListenerTest.connect (port);
			
			this.input = this.socket.getInputStream ();
			
			
			Runnable r = new Runnable () {
				public void run () {
					System.out.println ("entered client emulator listening thread");
					
					try {
					// Busy-polls available() and never exits; the thread lives until the JVM ends.
					while (true) {
						if (input.available () > 0) {
							// Sized to what is available at that moment; xml holds only the latest
							// chunk and each read overwrites it.
							byte[] buffer = new byte [input.available ()];
							input.read (buffer);
							
							xml = new String (buffer);
							System.out.println ("XML is: " + xml);
						}
						/* We would do something more complex here in reality to get a 
						 * proper response but we don't need it here.
						 */
					}
					} catch (Exception e) {
						System.out.println ("entered client emulator listening thread");
						// Assert.fail on this thread throws only here; it does not fail the
						// running test.
						Assert.fail ("Exception thrown in Client Emulator listener");
					}
				}
				
			};
			
			new Thread (r).start ();
		}
		
		public String getXML () {
			return this.xml;
		}
		
		public void sendSubscribeMessage (int serviceId) {
			ServiceSubscriptionRequest subRequest = new ServiceSubscriptionRequest ();		
		}
	}
	
	
	public class StubDeviceClient implements IDeviceClient {
	
		public void close () throws IOException {
			
		}
		

		public boolean isConnected () {
			return false;
			
		}

		
		public void sendMessage (byte[] message) throws IOException {
		}

		
		public void confirmConnection () {
		}

		
		public int getServerPort () {
			return 0;
		}
		
		
	}
	
	public class StubDeviceIO implements IDeviceIO {

		
		public void setDeviceMessageParser (IDeviceMessageParser messageParser) {
			
		}

		
		public IDeviceMessageParser getDeviceMessageParser () {
			return null;
		}

		
		public void beep () {
			
		}

		
		public String getAddress () {
			return null;
		}

		
		public int getBatteryLevel () {
			return -1;
		}

		
		public List<Point> getCalibrationPoints () {
			return null;
		}

		
		public String getDeviceSizeDisplayString () {
			return null;
		}

		
		public DeviceType getDeviceType() {
			return DeviceType.IPANEL_15APT;
		}

		
		public String getFirmWareVersion () {
			return null;
		}

		
		public String getFriendlyName () {
			return "I'm friendly";
		}

		
		public String getManufacturer () {
			return null;
		}

		
		public int getMaxX () {
			return 0;
		}

		
		public int getMaxY () {
			return 0;
		}

		
		public DeviceMessage getMessage () throws IOException {
			return null;
		}

		
		public String getProductName () {
			return null;
		}

		
		public Double[][][] getXtransformation () {
			return null;
		}

		
		public Double[][][] getYtransformation () {
			return null;
		}

		
		public boolean hasInput () {
			return false;
		}

		
		public void initializeDevice () throws IOException {
			
		}

		
		public void sendMessage (byte[] message) {
			
		}

		
		public void setDeviceType (DeviceType deviceType) {
			
		}


		public void calibrate(ICalibrateListener  listener, ICursorController controller) {
			
		}

		
		public boolean isLocked() {
			return false;
		}


		
		public void setLock(boolean lockState) {
			
		}


		
		public void appendName(String name) {
			
		}


		
		public void setInactivityTime(int minutes) {
			
		}
		
	}
	
}
