/*
 * A single shared IDeviceClient that passes messages to and from a WorkspaceApplicationIO. The
 * instance is created eagerly in a static block and is reached through getInstance. setIO must run
 * before getMessage or getWorkspaceMessage, because both use the IO without a null check.
 * sendMessage only logs when no IO is set.
 */
package zalritia.dm.applications;

import zalritia.dm.IDeviceClient;
import zalritia.dm.ui.OSdetection;
import zalritia.dm.workspace.WorkspaceApplicationIO;
import zalritia.dm.workspace.WorkspaceMessage;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;


public class WorkSpaceApplication implements IDeviceClient {

    private WorkspaceApplicationIO applicationIO;
    private boolean isConnected = false;

    private static WorkSpaceApplication instance = null;
    private static final Logger logger = Logger.getLogger(WorkSpaceApplication.class.getName());

    static {
        // Built once when the class loads, so every getInstance call returns this same object.
        instance = new WorkSpaceApplication();
    }

    public static WorkSpaceApplication getInstance() {

        return instance;
    }

    public void setIO(WorkspaceApplicationIO applicationIO) {
        // Any setIO call marks the client connected, even one with null. Nothing here clears the
        // flag again, and close does not clear it either.
        this.applicationIO = applicationIO;
        this.isConnected = true;
    }

    public WorkspaceApplicationIO getIO() {
        return applicationIO;
    }

    public byte[] getMessage() throws IOException {
        return applicationIO.getStructMessage();
    }

    public void sendMessage(byte[] data) throws IOException {
        if (applicationIO != null) {
            applicationIO.sendMessage(data);
        } else {
            logger.log(Level.SEVERE, "WorkspaceApplicationIO was null while attempting to send a message");
        }
    }

    public void close() throws IOException {
    }

    public boolean isConnected() {
        return this.isConnected;
    }

    public WorkspaceMessage getWorkspaceMessage() throws IOException {
        WorkspaceMessage result = null;
        // On Windows the IO's getMessage path is used; every other OS reads through
        // getLegacyMessage.
        if (OSdetection.isWindowsOS()) {
            result = applicationIO.getMessage();
        } else {
            result = applicationIO.getLegacyMessage();
        }
        return result;
    }

    @Override
    public int getServerPort() {
        // Asking this client for a server port always throws.
        throw new UnsupportedOperationException();

    }
}
