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
 * Listens on a server socket and stops after the first accepted connection, whose output stream
 * goes to a WorkspaceApplicationIO.
 */
public class SecondaryDeviceListenerThread implements Runnable {

    private static final Logger logger = Logger.getLogger(DeviceHijackListenerThread.class.getName());
    private Thread listenerThread;
    private boolean continueInput;
    private ServerSocket server;
    private int port;
    private IDevice device;

    /**
     * Creates a new SecondaryDeviceListenerThread
     *
     * @param device The device this listener belongs to.
     */
    public SecondaryDeviceListenerThread(IDevice device) {
        logger.info("Creating new secondary device listener thread");
        // getNextPort gives 0, which ServerSocket treats as any free port. This field stays 0, and
        // start() returns it.
        this.port = getNextPort();
        continueInput = true;
        this.device = device;
        listenerThread = new Thread((Runnable) this);
        // Non-daemon, so a running listener keeps the JVM alive until shutdown or the first
        // connection.
        listenerThread.setDaemon(false);
        int maxPriority = Thread.MAX_PRIORITY;
        listenerThread.setPriority(maxPriority);
    }

    private int getNextPort() {
        return 0;
    }

    /**
     * Runs the Thread.
     */
    public void run() {
        try {
            server = new ServerSocket(this.port);
            logger.log(Level.INFO, "Started workspace listner on port: " + port);
        } catch (IOException e) {
            // If the bind fails, the error is logged and the thread ends without entering the
            // loop.
            logger.log(Level.SEVERE, "Could not start workspace listner on port: " + port, e);
            return;
        }

        while (continueInput) {
            OutputStream os = null;
            InputStream is = null;
            try {
                logger.log(Level.INFO, "Entering Secondary Device  accept call");
                Socket client = this.server.accept();
                os = client.getOutputStream();

                WorkspaceApplicationIO wai = new WorkspaceApplicationIO(is, os);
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
     */
    public int start() {
        this.listenerThread.start();

        return this.port;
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
                // If run has not yet created the server, this throws and the exception is logged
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
