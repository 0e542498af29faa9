/*
 * Starts polling on each hub in the given list, in list order. Each hub's polling runs on that
 * hub's own daemon RFCommHubThread.
 */
package zalritia.dm;

import java.util.List;
import java.util.logging.Logger;

public class RFCommStackThread {

    private static final Logger logger = Logger.getLogger(RFCommStackThread.class.getName());
    protected Thread rfCommStackThread;
    private List<RFCommHub> rfCommHubs;

    public RFCommStackThread(List<RFCommHub> rfCommHubs) {
        this.rfCommHubs = rfCommHubs;
    }

    public void start() {
        for (RFCommHub rfCommHub : rfCommHubs) {
            rfCommHub.startPolling();
        }
    }
}
