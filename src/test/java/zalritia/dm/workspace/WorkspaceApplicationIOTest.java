/*
 * Checks that WorkspaceApplicationIO reads a text line as a legacy Workspace message. The line
 * "StartCurtain" is parsed into a tablet command whose struct holds the curtain command id. Output
 * goes to a discarded byte buffer.
 */
package zalritia.dm.workspace;

import zalritia.dm.ui.OSdetection;
import zalritia.dm.workspace.struct.CommandStruct;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

public class WorkspaceApplicationIOTest extends TestCase {

    /**
     * The text command gives a tablet command carrying the curtain id.
     */
    public void testStartCurtainLineGivesCurtainCommand() throws Exception {
        // Text commands are read off Windows only; Windows reads binary messages instead.
        if (OSdetection.isWindowsOS())
            return;
        // The input is one text line. The output buffer is not checked.
        WorkspaceApplicationIO io = new WorkspaceApplicationIO(
            new ByteArrayInputStream("StartCurtain\n".getBytes()), new ByteArrayOutputStream());

        WorkspaceMessage message = io.getLegacyMessage();

        assertEquals(WorkspaceMessageId.TABLET_COMMAND, message.getMessageId());
        // The value held in the message's struct is the StartCurtain command id.
        assertEquals(WorkspaceCommandId.STARTCURTAIN.getCommandId(), CommandStruct.getValue(message.getStructMessage()));
    }
}
