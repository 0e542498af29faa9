/*
 * Listens on a loopback server socket for one incoming connection and passes that connection's
 * streams to the WorkSpaceApplication through setIO. start opens the socket on a port the system
 * picks, launches the listener thread and returns the port. run blocks in accept, sets isConnected
 * and hands over the streams. shutdown closes the socket to free a blocked accept, then interrupts
 * and joins the thread. run reads the server field, so start must be called before the thread
 * begins.
 */
package zalritia.dm;

import zalritia.dm.applications.WorkSpaceApplication;
import zalritia.dm.workspace.WorkspaceApplicationIO;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeviceHijackListenerThread implements Runnable {
	private static final Logger logger = Logger.getLogger(DeviceHijackListenerThread.class.getName());

	private Thread listenerThread;
	private ServerSocket server;
	private boolean isConnected;
	private WorkSpaceApplication application;
	
	public DeviceHijackListenerThread(WorkSpaceApplication application) {
		logger.info("Creating new device hijack listener thread");

		listenerThread = new Thread(this);
		// A non-daemon thread keeps the JVM running while it waits in accept, until shutdown
		// closes the socket.
		listenerThread.setDaemon(false);
		listenerThread.setPriority(Thread.MAX_PRIORITY);
		this.application = application;
	}
	
	public boolean isConnected() {
		return isConnected;
	}
	
	public void run() {
		try {
			logger.log(Level.INFO, "Started hijack listener on port: " + server.getLocalPort()); 
			
			// Only one client is accepted; after handing over its streams, run returns and the
			// thread ends.
			Socket clientSocket = server.accept();
			isConnected = true;
			// Hand the streams of the accepted connection to the application
			WorkspaceApplicationIO clientApplication = new WorkspaceApplicationIO(clientSocket.getInputStream(), clientSocket.getOutputStream());
			application.setIO(clientApplication);
			
			logger.log(Level.INFO, "Workspace has connected to hijacked device.");
		}
		catch (SocketException e) {
			// This exception is thrown when the listener thread is shutting down
			// and the server socket is closed -- it's not treated as an error
		}
		catch (IOException e) {
			logger.log(Level.SEVERE, "IOException while creating hijack OutputStream");
			throw new IllegalStateException("IOException encountered attempting to start hijack listener thread");
		}
		
	}
	
	public int start() throws IOException {
		try {
			isConnected = false;
			// Port 0 asks the system for any free port and 50 is the backlog; a null host name
			// resolves to the loopback address, so only local clients can connect.
			server = new ServerSocket(0, 50, InetAddress.getByName(null)); // pick one, loopback only
			listenerThread.start();
			return server.getLocalPort();
		}
		catch (IOException e) {
			logger.log(Level.SEVERE, "IOException while creating hijack OutputStream");
			throw e;
		}
	}
	
	public boolean isAlive() {
		return listenerThread.isAlive();
	}
	
	public void shutdown() {
		logger.info("Shutting down Workspace Listener...");
		logger.info("Signalling Workspace Listener thread to quit...");
		try {
			// Actually close the serverSocket, this will unblock any
			// thread on accept()
			if (listenerThread != null) {
				// Closing first makes the blocked accept throw SocketException, which run ignores,
				// so join can return.
				server.close();
				listenerThread.interrupt();
				listenerThread.join();
				logger.info("ServerSocket closed");
			}
			
			// Completed all closing and shutdown actions
			logger.info("Workspace Listener thread has quit");
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Interrupted while waiting for workspace listener threads to die", e);
		}
		listenerThread = null;
		server = null;
		logger.info("Workspace Listener Thread Shutdown complete");
	}

}
