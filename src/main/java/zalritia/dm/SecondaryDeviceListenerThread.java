package zalritia.dm;

import zalritia.dm.workspace.WorkspaceApplicationIO;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Listens on a server socket and stops after the first accepted connection, whose streams go to
 * the WorkspaceApplicationIO that getClientIO returns.
 */
public class SecondaryDeviceListenerThread implements Runnable {

    private static final Logger logger = Logger.getLogger(DeviceHijackListenerThread.class.getName());
    private Thread listenerThread;
    private boolean continueInput;
    private ServerSocket server;
    private int port;
    private IDevice device;
    private volatile WorkspaceApplicationIO clientIO;

    /**
     * Creates a new SecondaryDeviceListenerThread
     *
     * @param device The device this listener belongs to.
     */
    public SecondaryDeviceListenerThread(IDevice device) {
        logger.info("Creating new secondary device listener thread");
        // getNextPort gives 0, which ServerSocket treats as any free port. start() binds the
        // server and returns the port it got.
        this.port = getNextPort();
        continueInput = true;
        this.device = device;
        listenerThread = new Thread(this);
        // Non-daemon, so a running listener keeps the JVM alive until shutdown or the first
        // connection.
        listenerThread.setDaemon(false);
        listenerThread.setPriority(Thread.MAX_PRIORITY);
    }

    private int getNextPort() {
        return 0;
    }

    /**
     * Runs the Thread.
     */
    public void run() {
        while (continueInput) {
            OutputStream os = null;
            InputStream is = null;
            try {
                logger.log(Level.INFO, "Entering Secondary Device  accept call");
                Socket client = this.server.accept();
                os = client.getOutputStream();
                is = client.getInputStream();

                clientIO = new WorkspaceApplicationIO(is, os);
                logger.log(Level.INFO, "Received Data on Socket");

                // clean up
                continueInput = false;
            } catch (SocketException e) {
            } catch (IOException e) {
                if (os != null) {
                    os = null;
                }
                logger.log(Level.SEVERE, "IOException while creating hijack OutputStream for " + this.device);
            }
        } // while
    }

    /**
     * Starts the workspace listener.
     *
     * @return The port number for the workspace listener.
     * @throws IOException if the listener cannot bind its port; the thread is then not started.
     */
    public int start() throws IOException {
        try {
            server = new ServerSocket(this.port);
            this.port = server.getLocalPort();
            logger.log(Level.INFO, "Started workspace listner on port: " + port);
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not start workspace listner on port: " + port, e);
            throw e;
        }
        this.listenerThread.start();

        return this.port;
    }

    /**
     * The IO of the accepted connection, or null until a client has connected.
     */
    public WorkspaceApplicationIO getClientIO() {
        return clientIO;
    }

    public boolean isAlive() {
        return this.listenerThread.isAlive();
    }

    /**
     * Shuts the workspace listener down.
     */
    public void shutdown() {
        // The flag is cleared before the socket is closed, so the loop exits once accept throws.
        continueInput = false;
        logger.info("Shutting down Workspace Listener...");
        logger.info("Signalling Workspace Listener thread to quit...");
        try {
            logger.info("Waiting for Workspace Listener thread to quit...");
            if (listenerThread != null) {
                // If start has not created the server, this throws and the exception is logged
                // below.
                server.close();
                listenerThread.interrupt();
                listenerThread.join();
            }
            logger.info("Workspace Listener thread has quit");
        } catch (Exception e) {
            logger.log(Level.SEVERE, "Interrupted while waiting for workspace listener threads to die", e);
        }
        listenerThread = null;
        // listenerThread is null after this, so start() cannot be called again on this instance.
        continueInput = true;
        logger.info("Workspace Listener Thread Shutdown complete");
    }
}
