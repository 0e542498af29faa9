package zalritia.dm.workspace;

import zalritia.dm.DeviceParameters;
import zalritia.dm.IDevice;
import zalritia.dm.applications.WorkSpaceApplication;
import zalritia.dm.ui.InputDeviceListModel;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * WorkspaceListenerThread accepts Workspace connections and handles their incoming messages.
 *
 */
public class WorkspaceListenerThread implements Runnable {

  private static final Logger logger = Logger.getLogger(WorkspaceListenerThread.class.getName());

  private Thread connectionThread;
  private ServerSocket server;
  private int port;
  private DeviceParameters deviceParameters;
  private InputDeviceListModel inputDevices;

  private boolean processThreads = true;

  private WorkspaceInputProcessor processor;
  private Thread clientThread;
  private Socket clientSocket;

  /**
   * Only constructor for this class.
   * @param port - Port to listen for workspace messages
   * @param deviceParameters
   * @param inputDevices
   */
  public WorkspaceListenerThread(int port, DeviceParameters deviceParameters, InputDeviceListModel inputDevices) {
    this.port = port;
    this.deviceParameters = deviceParameters;
    this.inputDevices = inputDevices;
    // A daemon thread, so the listener does not keep the JVM running on its own.
    connectionThread = new Thread(this);
    connectionThread.setDaemon(true);
  }

  /**
   * Once this thread has been started, it accepts a socket connection from
   * workspace and start a new thread to listen for workspace commands.
   */
  public void run() {
    // Create the server socket
    try {
      // getByName(null) gives the loopback address, so only local clients can connect. The backlog
      // is 50.
      server = new ServerSocket(port, 50, InetAddress.getByName(null));
      logger.log(Level.INFO, "Listening for Workspace on port: " + port);
      while (processThreads) {
        // accept() blocks. shutdown() closes the socket to end the wait, which throws IOException
        // and leaves the loop through the catch.
        Socket socket = server.accept();
        processClientInput(socket);
        logger.log(Level.INFO, "Connected to Workspace Socket: " + socket);
      }
    } catch (IOException e) {
      logger.log(Level.SEVERE, "Could not start workspace listener on port: " + port, e);
    }
    try
    {
      if (server != null)
      {
        server.close();
      }
    }
    catch(IOException e)
    {
    	logger.warning("Could not close ServerSocket: "+e.toString());
    }
  }

  /**
   * Obtain input stream, create the WorkSpaceApplication and then infinite loop
   * reading and processing data incoming from the client.
   * @param socket - The new workspace socket connection
   */
  private void processClientInput(final Socket socket) {
    // Only one Workspace session runs at a time; a new connection closes the previous session's
    // socket, which ends its client thread, and waits for that thread before starting its own.
    if (clientThread != null) {
      try {
        clientSocket.close();
        clientThread.join();
      } catch (Exception e) {
        logger.log(Level.WARNING, "Could not end the previous Workspace session", e);
      }
      clientThread = null;
    }
    clientSocket = socket;

    clientThread = new Thread(new Runnable() {
      public void run() {
        WorkspaceInputProcessor sessionProcessor = null;
        try {
          WorkspaceApplicationIO io = new WorkspaceApplicationIO(socket.getInputStream(), socket.getOutputStream());
          WorkSpaceApplication app = WorkSpaceApplication.getInstance();
          app.setIO(io);

          // A new processor is made for each connection and replaces the field that
          // processTabletStatusMessage uses.
          processor = sessionProcessor = new WorkspaceInputProcessor(app, deviceParameters, inputDevices);

          // Send the current locale to the newly connected client.
          processor.sendCurrentLocaleMessage();

          // The session ends when shutdown clears the flag, when a new connection closes this
          // session's socket, or when processInput throws, for example when the peer disconnects.
          while (processThreads && !socket.isClosed()) {
            processor.processInput();
            // Short pause between reads.
            try {
              // A 5 ms pause between reads.
              Thread.sleep(5);
            } catch (InterruptedException e) {
              logger.info(e.toString());
            }
          }

        }
        catch (Exception ioe) {
          logger.log(Level.INFO, "Workspace Session Disconnected: " + port, ioe);
        }        
        finally {
          // The session is over, also when a new connection closes its socket: its processor
          // stops listening, so the next session's messages are not sent twice.
          if (sessionProcessor != null)
            sessionProcessor.close();
        }
      }
    });
    clientThread.start();
  }

  /**
   * Process this TabletStatus message.  This is called from an external source,
   * and is used to send workspace tablet status messages related to a device.
   * @param messageId The tablet status message id
   * @param device    The device for which status is being sent.
   */
  public void processTabletStatusMessage(int messageId, IDevice device) {
    // processor is only set once a client connects; before that there is no one to tell.
    if (processor != null)
      processor.sendTabletStatusMessage(messageId, device);
  }

  /**
   * Start the connection thread.
   */
  public void start() {
    connectionThread.start();
  }

  /**
   * Indicates if the this thread is still alive.
   * @return true if the thread is alive.
   */
  public boolean isAlive() {
    return connectionThread.isAlive();
  }
  
  /**
   * Close the tablet thread, the listening thread and all client threads
   */
  public void shutdown()
  {
    // Both the accept loop and the client read loop check this flag.
    processThreads = false;
    logger.info("Signalling Workspace Listener thread to quit...");
    try
    {
      if(server != null)//The server socket accept method is blocking so another
      {							//way to get out is fine.
        server.close();
      }
      if(connectionThread != null)
      {
        connectionThread.interrupt();
        // Waits only for the accept thread to finish.
        connectionThread.join();
      }
    } catch(Exception e)
    {
      logger.log(Level.SEVERE, "Interrupted while waiting for workspace listener threads to die", e);
    }

    connectionThread = null;
    logger.info("Workspace Listener Thread Shutdown complete");
  }
}
