/*
 * Tests that talk to a workspace server over local TCP sockets. Each test sends a request built by
 * WorkspaceMessageFactory through a WorkspaceApplicationIO and asserts that the reply's struct
 * size is positive. Each test catches Exception and only prints it, so a refused connection or IO
 * error still lets the test pass. Only a failed assertion, which JUnit raises as an Error, fails a
 * test.
 */
package zalritia.dm.applications.workspace;

import zalritia.dm.DeviceManager;
import zalritia.dm.InputDevice;
import zalritia.dm.MockInputDevice;
import zalritia.dm.types.DeviceType;
import zalritia.dm.workspace.WorkspaceApplicationIO;

import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import junit.framework.Assert;
import junit.framework.TestCase;

public class WorkspaceAPITest extends TestCase {

    private DeviceManager deviceManager;

    /**
     * Create the test case
     *
     * @param testName name of the test case
     */
    public WorkspaceAPITest(String testName) {
        super(testName);
    }

	/*
     * @see TestCase#setUp()
	 */

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        List<InputDevice> devices = new ArrayList<InputDevice>();
        // A connected mock SP400 device marked as presenter, built with an empty name and address
        // and port 1234.
        InputDevice device = new MockInputDevice("", 1234, DeviceType.PAD_SP400, "", true, false);
        device.connect();
        device.setIsPresenter(true);
        devices.add(device);
    }

	/*
     * @see TestCase#tearDown()
	 */

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }


    public void testInitMessage() {
        try {
            // Ports 9997 and 9998 must already have a listening server; nothing in this class
            // starts one.
            Socket s = new Socket("localhost", 9997);
            WorkspaceApplicationIO io = new WorkspaceApplicationIO(s.getInputStream(), s.getOutputStream());
            io.sendMessage(WorkspaceMessageFactory.createInitMessage());
            // The reply is read once, and only its struct size being above zero is checked, not
            // its content.
            Assert.assertTrue("Response length is 0", io.getMessage().getStructSize() > 0);
            io.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void testTabletStatusMessage() {
        try {
            Socket s = new Socket("localhost", 9997);
            WorkspaceApplicationIO io = new WorkspaceApplicationIO(s.getInputStream(), s.getOutputStream());
            io.sendMessage(WorkspaceMessageFactory.createTabletStatusMessage());
            Assert.assertTrue("Response length is 0", io.getMessage().getStructSize() > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void testTabletInfoMessage() {
        try {
            Socket s = new Socket("localhost", 9998);
            WorkspaceApplicationIO io = new WorkspaceApplicationIO(s.getInputStream(), s.getOutputStream());
            io.sendMessage(WorkspaceMessageFactory.createTabletStatusMessage());
            Assert.assertTrue("Response length is 0", io.getMessage().getStructSize() > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
