package zalritia.dm;

import zalritia.dm.ui.InputDeviceListModel;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Listens for connections from client applications.
 * Also services their commands, calling the proper Device API functions.
 * 
 * Runs on its own thread so it can run asynchronously and not block the normal 
 * application UI. 
 * 
 */
public class ApplicationListener implements Runnable {
	private final static Logger logger = Logger.getLogger (ApplicationListener.class.getName());
	
	private Thread listenerThread;
	/**
	 * Read by every client thread's loop and cleared by shutdown() on another thread; volatile so
	 * the change is seen without locking.
	 */
	private volatile boolean continueInput = true;
	private volatile boolean continueAcceptingClients = true;
	
	private ServerSocket server;
	private int port ;
	
	/** The InputDevices list */
	private InputDeviceListModel inputDevices ;
	
	/** A list the threads listening for client applications that have connected. The listener
	 *  thread adds to it while shutdown() may walk it, so it is copied on each change.*/
	private List<ClientApplicationThread> clientThreads;
	
	
	public ApplicationListener (int port, InputDeviceListModel inputDevices) {
		this.port = port;
		this.inputDevices = inputDevices;
		
		// The thread is built here but only runs after start(). shutdown() nulls it, so join(),
		// isAlive() and start() all take their null paths afterwards.
		this.listenerThread = new Thread (this);
		// Non-daemon, so the JVM stays up while the listener is running.
		this.listenerThread.setDaemon (false);
		logger.info ("Creating new application listener thread");
		this.clientThreads = new CopyOnWriteArrayList<ClientApplicationThread> ();
	}
	
	
	/** 
	 * Blocks the caller until this object's threads is no longer alive. 
	 * 
	 * @throws InterruptedException
	 */
	public void join () throws InterruptedException {
		if (this.listenerThread != null)
			this.listenerThread.join ();
	}
	

	
	/**
	 * Thread run() loop. Listens on a given TCP port for client "applications" 
	 * to connect. When connected orchestrates 
	 * a dedicated thread of its own per connection client.
	 * 
	 */
	@Override
	public void run () {
		Socket socket;
		
		
		try {

			// Binding happens on the listener thread, so a busy port shows up only as a SEVERE
			// log; start() still returns normally.
			this.server = new ServerSocket (port);
			
			// The flag is checked only after accept() returns. shutdown() ends the wait by closing
			// the server socket, which makes accept() throw; the generic catch below logs that as
			// well.
			while (continueAcceptingClients) {
				
				logger.log (Level.INFO, "Device Manager is listening for new client connections on port: " + this.port);
				
				/* Close the client threads whose connections are no longer live.*/
				cleanClientThreadListOfClosedConnections ();
				
				/* This function blocks until a connection comes in.*/
				socket = this.server.accept ();
				// Pruning runs before the blocking accept(), so closed connections are handled
				// only when the next client arrives.
				logger.log (Level.INFO, "New client subscribed on port: " 
						+ socket.getPort ());
				
				/* One application processing thread per client application.*/
				ClientApplicationThread processingThread = new ClientApplicationThread (socket);
				processingThread.start ();
				this.clientThreads.add (processingThread);
			}
			
		} catch (BindException be) {
			logger.log (Level.SEVERE, "Could not start application listening "
					+ "thread on port: " + port + 
					" -- " + be.getMessage ());
		} catch (Exception e) {
			logger.log (Level.SEVERE, "Could not start application listening "
					+ "thread on port: " + port + 
					" -- " + e.getMessage ());
		}
	}
	
	
	/*
	 * Closes and interrupts the client application threads whose socket 
	 * input has been shut down.
	 */
	private void cleanClientThreadListOfClosedConnections () {
		// Entries are closed and interrupted but never removed, so getNumberOfSubscribedClients()
		// still counts them.
		Iterator<ClientApplicationThread> iter = clientThreads.iterator ();
		for ( ; iter.hasNext () ; ) {
			ClientApplicationThread cat = iter.next ();
			
			// isInputShutdown() turns true only after a local shutdownInput(), not when the peer
			// closes.
			if (!cat.connectionIsLive ()) {
				cat.closeSocket ();
				cat.interrupt ();
			}
		}
	}
	
	
	/**
	 * Starts the application listening thread. Throws a NullPointerException 
	 * if the thread object is null (e.g. after shutdown).
	 */
	public void start () {
		if (this.listenerThread != null) {
			// A Thread can be started only once; a second call throws IllegalThreadStateException.
			this.listenerThread.start ();
		} else {
			logger.log (Level.SEVERE, "ApplicationListener: Listener thread " + 
				"object was null while attempting to start.");
			throw new NullPointerException ("Listener thread object was null " 
					+ "while attempting to start.");
		}
	}
	
	
	public boolean isAlive () {
		if (this.listenerThread != null)
			return this.listenerThread.isAlive ();
		else
			return false;
	}
	
	public void shutdown () {
		// The flags are cleared first so client loops also exit on their next check when an
		// interrupt lands outside sleep().
		this.continueInput = false;
		this.continueAcceptingClients = false;	
		logger.info ("Application Listener thread has quit");
		
		if (this.clientThreads != null) {
			for (ClientApplicationThread cat : clientThreads) {
	
				/* Interrupt all of the subscribed client application threads */
				cat.interrupt ();
			}
		}
		
		if (this.server != null) { 
			try {
				// Closing the server socket releases the accept() blocked in run().
				server.close ();
			} catch (IOException ioe) {
				logger.log (Level.SEVERE, "IOException thrown while attempting to shut down"
						+ " the server socket on port: " + server.getLocalPort ());
			}
		}
		
		this.listenerThread = null;
		logger.info ("Application Listener Thread Shutdown complete");
	}
	
	
	/*-------------------  Test Support Functions  --------------------------*/
	
	protected int getNumberOfSubscribedClients () {
		if (this.clientThreads != null)
			return this.clientThreads.size ();
		else {
			logger.log (Level.WARNING, "Client threads List was null in method "
			+ "ApplicationListener.getNumberOfSubscribedClients.");
			return 0;
		}
	}
	
	
	protected int getNumberOfLiveClientThreads () {
		int count = 0;
		
		if (this.clientThreads != null) {
			for (ClientApplicationThread cat : this.clientThreads)
				if (cat.isAlive ()) ++count;
		} else {
			logger.log (Level.WARNING, "Client threads List was null in method "
					+ "ApplicationListener.getNumberOfSubscribedThreads.");
		}
		
		return count;
	}
	
	
	
/*----------------- Inner class ---------------------------------------------*/	  
	/**
	 * This class directs all incoming application commands to the 
	 * proper Device Manager Client API functions.
	 * 
	 * This function runs on its own dedicated thread, one per client application.
	 * 
	 */
	private class ClientApplicationThread extends Thread {
		private Socket socket;
		
		
		
		/**
		 * 
		 * @param socket The connected client's socket.
		 */
		public ClientApplicationThread (Socket socket) {
			this.socket = socket;
		}
		
		
		public void closeSocket () {
			try {
				socket.close ();
			} catch (IOException ioe) {
				logger.log (Level.SEVERE, "IOException thrown while trying to "
						+ "close client application connection on port: " + 
						this.socket.getPort (), ioe.getMessage ());
			}
		}
		
		/**
		 * A null socket counts as not live.
		 */
		public boolean connectionIsLive () {
			if (this.socket != null)
				return ! this.socket.isInputShutdown ();
			else
				return false;
		}
			
		

		/**
		 * Where the message processing takes place. It is found on a dedicated
		 * thread of its own.
		 */
		@Override
		public void run () {

			
			try {
				
				/*  
				 * The message processor services the client's requests through
				 * the DeviceManagerClientApplication wrapping the socket streams.
				 */
				DeviceManagerClientApplication application = new DeviceManagerClientApplication 
						(socket.getInputStream(), socket.getOutputStream());
				
				IClientMessageProcessor clientProcessor = new ClientApplicationMessageProcessor 
						(application, inputDevices);
				
				// The connect response is sent before any request is serviced.
				clientProcessor.sendConnectResponse();

				logger.log(Level.INFO, "Received Application connection on Socket"
						+ " -- listener started on port: " + socket.getPort());
				
				// The loop exits on shutdown, on an interrupt during sleep, or on any exception
				// from the processor.
				while (continueInput) {
					clientProcessor.processAnyPendingApplicationRequests();
					// Besides bounding the polling rate, the sleep is where interrupt() from
					// shutdown() or the pruning step arrives as InterruptedException.
					Thread.sleep (5); /* We sleep for five milliseconds here*/
					
				}

				logger.log (Level.INFO, "Client application processing thread has "
						+ "been stopped and is quitting on port: " + socket.getPort());

			} catch (InterruptedException ie) {

				logger.log (Level.INFO, "Application Process thread interrupted - " 
						+ "quitting on port: " + socket.getPort(), ie);
				
			} catch (Exception ioe) {
				
				logger.log (Level.INFO, "Exception thrown in Application Process thread - " 
						+ "quitting on port: " + socket.getPort(), ioe);
				
			} finally {
				try {
					// Runs on every exit path. The socket may already be closed by closeSocket(),
					// and closing it again has no effect.
					socket.close();
				} catch (IOException e) {
					logger.log (Level.SEVERE, "Exception thrown attempting to close " 
							+ "client socket on port: " + socket.getPort(), e);
				}
			}
		}
	}
}
