/*
 * Keeps at most two subscribers, one workspace client and one other client, and sends each
 * broadcast to both. The workspace slot starts with the WorkSpaceApplication singleton. addClient
 * puts any WorkSpaceApplication into that slot and any other client into the second, replacing
 * what was there.
 */
package zalritia.dm;

import zalritia.dm.applications.WorkSpaceApplication;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DeviceClientList implements ClientList
{

    private static final Logger logger = Logger.getLogger(DeviceClientList.class.getName());
    private IDeviceClient workspaceClient = WorkSpaceApplication.getInstance();
    /**
     * Holds only the most recent non-workspace client; earlier ones are dropped.
     */
    private IDeviceClient KWIKClient;

    /**
     * A null client is logged and rejected with a NullPointerException. A second client of either
     * kind replaces the first, so the replaced one receives no further messages.
     */
    public void addClient(IDeviceClient client) 
    {
        if (client != null) {
            logger.log(Level.INFO, "Subcribing to Device...");
            if (client instanceof WorkSpaceApplication) {
                workspaceClient = client;
                logger.log(Level.INFO, "Subscribed Workspace client...");
            }
            else {
                KWIKClient = client;
                logger.log(Level.INFO, "Subscribed KWIK client...");
            }
        } else {
            logger.log(Level.SEVERE, "Cannot subscribe with null IDeviceClient");
            throw new NullPointerException("Cannot subscribe with null IDeviceClient");
        }
    }
    
    /**
     * Unlike addClient, null is only logged: the current workspace client stays, and nothing is
     * thrown.
     */
    protected void setWorkspaceClient(IDeviceClient theClient) 
    {
        if (theClient != null) {
            workspaceClient = theClient;
            logger.log(Level.INFO, "Subscribed Workspace client...");
        } else {
            logger.log(Level.SEVERE, "Cannot subscribe to null IDeviceClient");
        }
    }

    /**
     * A null message is logged and sent to no one, and an empty slot is skipped with a log line.
     * Only IOException is caught, so any other exception from a send leaves the method.
     */
    public void broadcastMessage(byte[] message) 
    {
        if (message != null) {
            // Each send has its own try, so an IOException from the workspace send does not keep
            // the message from the KWIK client.
            try {
                if (workspaceClient != null)
                {
                    workspaceClient.sendMessage(message);
                    logger.log(Level.INFO, "Sent message to Workspace: " + message);
                }
                else {
                    logger.log(Level.INFO, "Workspace client was null, cannot send message...");
                }
            } catch (IOException e) {
                logger.log(Level.SEVERE, "IOException encountered during a broadcastMessage event: " + e.getMessage());
            }
            try {
                if (KWIKClient != null)
                {
                    KWIKClient.sendMessage(message);
                    logger.log(Level.INFO, "Sent message to KWIKClient: " + message);
                }
                else {
                    logger.log(Level.INFO, "KWIK client was null, cannot send message...");
                }
            } catch (IOException e) {
                logger.log(Level.SEVERE, "IOException encountered during a broadcastMessage event: " + e.getMessage());
            }
        } else {
            logger.log(Level.SEVERE, "Null message sent to broadcastMessage event.");
        }
    }

}
