/*
 * Checks how WorkspaceListenerThread handles clients. A status message reported before any client
 * has connected must not throw. When a second client connects on a free loopback port, the first
 * client's connection must be closed. Sessions hand their IO to the shared WorkSpaceApplication,
 * so the test waits for that IO to change, and at the end it clears it and shuts the listener
 * down.
 */
package zalritia.dm.workspace;

import zalritia.dm.DeviceParametersFactory;
import zalritia.dm.InputDevice;
import zalritia.dm.MockInputDevice;
import zalritia.dm.applications.WorkSpaceApplication;
import zalritia.dm.types.DeviceType;
import zalritia.dm.ui.InputDeviceListModel;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

import junit.framework.TestCase;

public class WorkspaceListenerThreadTest extends TestCase {

    /**
     * A device status reported before any Workspace client has connected is not sent anywhere.
     */
    public void testTabletStatusBeforeAnyClient() {
        // The listener is built on port 0 and never started, so no client can have connected.
        WorkspaceListenerThread listener = new WorkspaceListenerThread(0,
            DeviceParametersFactory.createDefaultParameters(), new InputDeviceListModel(new ArrayList<InputDevice>()));

        // The test passes when this call returns without throwing.
        listener.processTabletStatusMessage(WorkspaceMessageId.TABLET_CONNECT,
            new MockInputDevice("", 1, DeviceType.PAD_SP400, "", false, false));
    }

    /**
     * A second Workspace client takes over: the first client's connection is closed.
     */
    public void testSecondClientClosesFirstSession() throws Exception {
        // Binds port 0 on loopback to learn a free port, then closes it so the listener can bind
        // that port.
        ServerSocket free = new ServerSocket(0, 50, InetAddress.getByName(null));
        int port = free.getLocalPort();
        free.close();
        WorkspaceListenerThread listener = new WorkspaceListenerThread(port,
            DeviceParametersFactory.createDefaultParameters(), new InputDeviceListModel(new ArrayList<InputDevice>()));
        listener.start();
        // The shared instance into which each session puts its IO.
        WorkSpaceApplication application = WorkSpaceApplication.getInstance();
        // Recorded so the first session's IO can be told apart from whatever was there before.
        WorkspaceApplicationIO before = application.getIO();
        Socket first = null;
        // Retries the connect every 50 ms, up to 100 times, until the listener is accepting.
        for (int i = 0; i < 100 && first == null; i++) {
            try {
                first = new Socket(InetAddress.getByName(null), port);
            } catch (java.net.ConnectException e) {
                Thread.sleep(50);
            }
        }
        Socket second = null;
        try {
            WorkspaceApplicationIO firstIO = awaitNewIO(application, before);
            second = new Socket(InetAddress.getByName(null), port);
            // Returns once the second session's IO has replaced the first's.
            awaitNewIO(application, firstIO);

            // Whatever the first session sent is skipped; then its end of stream must come.
            first.setSoTimeout(5000);
            InputStream in = first.getInputStream();
            // Only end of stream, meaning the first connection was closed, ends this loop.
            while (in.read() != -1) {
            }
        } finally {
            first.close();
            if (second != null)
                second.close();
            listener.shutdown();
            // The sessions gave their sockets to the shared application, which other tests send
            // through; it is left without one.
            application.setIO(null);
        }
    }

    /**
     * Waits until a session has given the shared application an IO other than the one given.
     */
    private static WorkspaceApplicationIO awaitNewIO(WorkSpaceApplication application, WorkspaceApplicationIO old)
            throws InterruptedException {
        // Compares by reference and polls every 50 ms for up to 100 rounds. The assertion fails if
        // the IO never changes.
        for (int i = 0; i < 100 && application.getIO() == old; i++) {
            Thread.sleep(50);
        }
        assertNotSame(old, application.getIO());
        return application.getIO();
    }
}
