/*
 * Runs an ApplicationListener on a free port with one mock device, id 5, and drives it over a real
 * TCP socket. Replies are read byte by byte until a closing marker. setUp checks the service list
 * the listener sends unprompted when a client connects. The tests then subscribe, or fail to
 * subscribe, and one checks that a device command arrives on a UDP socket bound to loopback.
 * tearDown closes the client before shutting down the listener and stopping the device's input
 * thread.
 */
package zalritia.dm;

import zalritia.dm.deviceapi.xml.DeviceManagerAPICommand;
import zalritia.dm.types.DeviceType;
import zalritia.dm.ui.InputDeviceListModel;

import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import junit.framework.TestCase;

/**
 * The client API end to end: a client connects to the ApplicationListener over TCP, reads the
 * service list, subscribes to a device and receives on its UDP port what the device broadcasts.
 */
public class ClientAPITest extends TestCase {

	/**
	 * A free port, handed out by the system: a connection made before the listener binds never
	 * takes such a port as its own, as it can take a fixed one and so connect to itself.
	 */
	private final int port = ApplicationListenerTest.freePort();
	/** A port no other test uses. */
	private static final int LISTENER_PORT = 41021;

	private InputDevice device = new MockInputDevice("", 5, DeviceType.IPANEL_15APT, "Board", false, false);
	private ApplicationListener listener;
	private Socket client;

	@Override
	protected void setUp() throws Exception {
		List<InputDevice> inputs = new ArrayList<InputDevice>();
		inputs.add(device);
		listener = new ApplicationListener(port, new InputDeviceListModel(inputs));
		listener.start();
		client = ApplicationListenerTest.connect(port);
		// A five-second read timeout turns a listener that never answers into a
		// SocketTimeoutException, not a hung test.
		client.setSoTimeout(5000);
		assertEquals("<ServiceList><Service id=\"5\" type=\"15APT iPanel\" friendlyname=\"Board\"/></ServiceList>",
				request(null, "</ServiceList>"));
	}

	@Override
	protected void tearDown() throws Exception {
		client.close();
		listener.shutdown();
		device.stopProcessInputThread();
	}

	public void testSubscribedClientReceivesSoftKeyCommand() throws Exception {
		// Bound before the subscription request, so a socket is already waiting when the command's
		// datagram is sent. A datagram to an unbound port would simply be lost.
		DatagramSocket udp = new DatagramSocket(LISTENER_PORT, InetAddress.getLoopbackAddress());
		try {
			udp.setSoTimeout(5000);
			String confirmation = request("<ServiceSubscriptionRequest deviceid=\"5\" listenerport=\""
					+ LISTENER_PORT + "\"/>", "/>");
			Matcher matcher = Pattern.compile("<ServiceSubscriptionConfirmation serverport=\"(\\d+)\"/>")
					.matcher(confirmation);
			assertTrue(confirmation, matcher.matches());

			// The command runs directly on the mock device; only the subscription makes that run
			// show up as a datagram.
			assertTrue(DeviceManagerAPICommand.nextMobiPageCommand.execute(device));
			DatagramPacket packet = new DatagramPacket(new byte[256], 256);
			udp.receive(packet);
			assertEquals("<Command name=\"NextPage\"/>", new String(packet.getData(), 0, packet.getLength()));
			// Sent from the device's end of the channel, the port the confirmation named.
			assertEquals(Integer.parseInt(matcher.group(1)), packet.getPort());
		} finally {
			udp.close();
		}
	}

	public void testUnknownDeviceIsRefused() throws Exception {
		assertEquals("<ServiceSubscriptionRefusal reason=\"nosuchdevice\" deviceid=\"99\"/>",
				request("<ServiceSubscriptionRequest deviceid=\"99\" listenerport=\"" + LISTENER_PORT + "\"/>", "/>"));
	}

	/**
	 * Sends the document, when there is one, and reads the reply up to and including its end.
	 */
	private String request(String document, String end) throws IOException {
		if (document != null) {
			client.getOutputStream().write(document.getBytes());
		}
		InputStream input = client.getInputStream();
		StringBuilder reply = new StringBuilder();
		// Checks for the marker after every char, so reading stops exactly at it and leaves later
		// bytes for the next request. A closed stream (-1) ends the loop early with whatever was
		// read.
		while (!reply.toString().endsWith(end)) {
			int c = input.read();
			if (c < 0) {
				break;
			}
			// Each byte becomes one char, which holds for the ASCII replies these tests expect.
			reply.append((char) c);
		}
		return reply.toString();
	}
}
