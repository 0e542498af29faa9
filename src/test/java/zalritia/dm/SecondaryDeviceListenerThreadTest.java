/*
 * Starts a SecondaryDeviceListenerThread with a null argument and checks it over a TCP socket to
 * localhost. start returns the bound port, and text a client writes comes back through getClientIO
 * as a legacy message. The read loop polls because getClientIO may still be null until the
 * connection has been accepted.
 */
package zalritia.dm;

import zalritia.dm.workspace.WorkspaceMessage;
import zalritia.dm.workspace.WorkspaceMessageId;

import java.io.OutputStream;
import java.net.Socket;

import junit.framework.TestCase;

public class SecondaryDeviceListenerThreadTest extends TestCase
{
	/**
	 * start tells the port the listener is bound to, so a client can be told where to connect.
	 */
	public void testStartReturnsBoundPort() throws Exception
	{
		SecondaryDeviceListenerThread listener = new SecondaryDeviceListenerThread(null);
		int port = listener.start();
		// A positive port means one was bound; connecting and closing shows the listener accepts
		// on it.
		assertTrue(port > 0);
		new Socket("localhost", port).close();
		listener.shutdown();
	}

	/**
	 * The connection the listener accepts is kept, and what the client sends can be read from it.
	 */
	public void testAcceptedClientIsReadable() throws Exception
	{
		SecondaryDeviceListenerThread listener = new SecondaryDeviceListenerThread(null);
		Socket client = new Socket("localhost", listener.start());
		OutputStream output = client.getOutputStream();
		output.write("StartKeyboard\n".getBytes());
		output.flush();
		WorkspaceMessage message = null;
		// Up to 40 tries of 50 ms. The loop keeps reading while messages come back null or with
		// another id, so an unrelated message does not end the wait.
		for (int i = 0; i < 40 && (message == null || message.getMessageId() != WorkspaceMessageId.TABLET_COMMAND); i++)
		{
			Thread.sleep(50);
			if (listener.getClientIO() != null)
				message = listener.getClientIO().getLegacyMessage();
		}
		// The client and listener are closed before the asserts, so a failed assert leaves neither
		// open.
		client.close();
		listener.shutdown();
		assertNotNull(message);
		assertEquals(WorkspaceMessageId.TABLET_COMMAND, message.getMessageId());
	}
}
