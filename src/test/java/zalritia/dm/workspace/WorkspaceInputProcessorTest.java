/*
 * Feeds WorkspaceInputProcessor one fixed message per test by overriding
 * WorkSpaceApplication.getWorkspaceMessage. Each reply goes out through a real
 * WorkspaceApplicationIO into a byte buffer, or the test checks the effect on a mock device. Each
 * processor is built over default parameters and a device list model. It is then taken off the
 * device and locale listener lists, or closed, before processInput handles the single message.
 */
package zalritia.dm.workspace;

import zalritia.dm.DeviceParametersFactory;
import zalritia.dm.InputDevice;
import zalritia.dm.MockInputDevice;
import zalritia.dm.applications.WorkSpaceApplication;
import zalritia.dm.types.DeviceType;
import zalritia.dm.ui.InputDeviceListModel;
import zalritia.dm.ui.events.LocaleManager;
import zalritia.dm.workspace.struct.CommandStructFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;

import junit.framework.TestCase;

public class WorkspaceInputProcessorTest extends TestCase {

    /**
     * An INIT request is answered with an INIT message: its header names INIT and the size of the
     * struct that follows.
     */
    public void testInitRequestIsAnswered() throws Exception {
        // The request is handed to the processor as if read: only Windows reads binary requests
        // off the stream. The reply goes out through the real IO.
        WorkSpaceApplication application = new WorkSpaceApplication() {
            public WorkspaceMessage getWorkspaceMessage() {
                // An INIT message with no struct bytes.
                return new WorkspaceMessage(WorkspaceMessageId.INIT, 0, new byte[0]);
            }
        };
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Empty input, since the message comes from the override. Whatever is sent lands in the
        // buffer.
        application.setIO(new WorkspaceApplicationIO(new ByteArrayInputStream(new byte[0]), sent));
        WorkspaceInputProcessor processor = new WorkspaceInputProcessor(application,
            DeviceParametersFactory.createDefaultParameters(), new InputDeviceListModel(new ArrayList<InputDevice>()));
        // The processor listens for device and locale changes; other tests must not reach it.
        InputDeviceListModel.removeDeviceListener(processor);
        LocaleManager.removeLocaleListener(processor);

        processor.processInput();

        // At least 8 bytes: the two 4-byte header ints.
        assertTrue("No reply was sent", sent.size() >= 8);
        // The header ints are read little-endian.
        ByteBuffer reply = ByteBuffer.wrap(sent.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(WorkspaceMessageId.INIT, reply.getInt());
        // After the first int, remaining counts the second int's 4 bytes plus the struct. For a
        // 20-byte reply, remaining is 16 after the first int, and the second int must be 12.
        assertEquals(reply.remaining() - 4, reply.getInt());
    }

    /**
     * A StartCurtain tablet command reaches the Workspace client as one curtain command for the
     * request's device id.
     */
    public void testStartCurtainSendsCurtainCommand() throws Exception {
        WorkSpaceApplication application = new WorkSpaceApplication() {
            public WorkspaceMessage getWorkspaceMessage() {
                // The struct holds device id 3 and the StartCurtain command id.
                return new WorkspaceMessage(WorkspaceMessageId.TABLET_COMMAND, 8, CommandStructFactory.createStruct(
                    3, WorkspaceCommandId.STARTCURTAIN.getCommandId()).toByteArray());
            }
        };
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        application.setIO(new WorkspaceApplicationIO(new ByteArrayInputStream(new byte[0]), sent));
        WorkspaceInputProcessor processor = new WorkspaceInputProcessor(application,
            DeviceParametersFactory.createDefaultParameters(), new InputDeviceListModel(new ArrayList<InputDevice>()));
        // Closed before use; processInput still handles the one message given to it.
        processor.close();

        processor.processInput();

        // The whole output must equal one curtain message for device 3, with nothing before or
        // after it.
        assertTrue(Arrays.equals(WorkspaceCommandId.CURTAIN.buildMessage(3), sent.toByteArray()));
    }

    /**
     * A CLOSE_DEVICE request closes the connection of the device it names.
     */
    public void testCloseDeviceClosesNamedDevice() throws Exception {
        WorkSpaceApplication application = new WorkSpaceApplication() {
            public WorkspaceMessage getWorkspaceMessage() {
                // The struct names device 5, the id of the mock device below.
                return new WorkspaceMessage(WorkspaceMessageId.CLOSE_DEVICE, 8,
                    CommandStructFactory.createStruct(0, 5).toByteArray());
            }
        };
        application.setIO(new WorkspaceApplicationIO(new ByteArrayInputStream(new byte[0]), new ByteArrayOutputStream()));
        // Id 5 matches the id in the CLOSE_DEVICE struct.
        InputDevice device = new MockInputDevice("", 5, DeviceType.PAD_SP400, "", false, false);
        ArrayList<InputDevice> devices = new ArrayList<InputDevice>();
        devices.add(device);
        WorkspaceInputProcessor processor = new WorkspaceInputProcessor(application,
            DeviceParametersFactory.createDefaultParameters(), new InputDeviceListModel(devices));
        processor.close();
        // Checks that the device starts out connected, so the later false is caused by the
        // request.
        assertTrue(device.isConnected());

        processor.processInput();

        assertFalse(device.isConnected());
    }
}
