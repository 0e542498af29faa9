/*
 * JUnit 3 tests for MobiCommandMap. setUp builds an expected table of 19 key codes and their
 * commands; one test checks the class's default command map against it, and another checks that 14
 * programmable keys are reported. The expected table lives in a static field but is rebuilt before
 * each test, so no test sees another's changes.
 */
package zalritia.dm.devices;

import zalritia.dm.deviceapi.xml.DeviceManagerAPICommand;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Test the default command map for the Mobi
 */
public class MobiCommandMapTest extends TestCase {

    static private Map<Integer, IDeviceCommand> defaultCommandMap;

    public MobiCommandMapTest(String name) {
        super(name);
    }

    @Override
    public void setUp() throws Exception {
        super.setUp();

        // Build set of default commands.
        defaultCommandMap = new LinkedHashMap<Integer, IDeviceCommand>();
        // Keys 193–207 form one run of 15 codes, followed by four page and report keys at 240–243.
        // Insertion order does not matter to the checks, which look up by key.
        defaultCommandMap.put(193, ApplicationCommand.workspaceCommand);
        defaultCommandMap.put(194, WorkspaceCommand.mouseModeCommand);
        defaultCommandMap.put(195, WorkspaceCommand.selectCommand);
        defaultCommandMap.put(196, WorkspaceCommand.pen1Command);
        defaultCommandMap.put(197, WorkspaceCommand.highlighterCommand);
        defaultCommandMap.put(198, WorkspaceCommand.lineCommand);
        defaultCommandMap.put(199, WorkspaceCommand.shapesCommand);
        defaultCommandMap.put(200, WorkspaceCommand.insertTextCommand);
        defaultCommandMap.put(201, WorkspaceCommand.eraserCommand);
        defaultCommandMap.put(202, WorkspaceCommand.clearPageCommand);
        defaultCommandMap.put(203, WorkspaceCommand.newPageCommand);
        defaultCommandMap.put(204, WorkspaceCommand.gridPageCommand);
        defaultCommandMap.put(205, WorkspaceCommand.undoCommand);
        defaultCommandMap.put(206, WorkspaceCommand.galleryCommand);
        defaultCommandMap.put(207, WorkspaceCommand.keyboardCommand);
        defaultCommandMap.put(240, DeviceManagerAPICommand.nextMobiReportCommand);
        defaultCommandMap.put(241, DeviceManagerAPICommand.previousMobiReportCommand);
        defaultCommandMap.put(242, DeviceManagerAPICommand.nextMobiPageCommand);
        defaultCommandMap.put(243, DeviceManagerAPICommand.previousMobiPageCommand);
    }

    @Override
    public void tearDown() throws Exception {
        super.tearDown();
    }

    public void testGetCommandMap() throws Exception {
        MobiCommandMap testMap = new MobiCommandMap();
        Map<Integer, IDeviceCommand> testCommandMap = testMap.getCommandMap();

        // Check that the command map matches the default.
        assertEquals(defaultCommandMap.size(), testCommandMap.size());
        // Each expected key must give an equal command from the class's map. With the sizes
        // already equal, and the expected commands non-null, this also rules out extra or missing
        // keys.
        for (Integer integer : defaultCommandMap.keySet()) {
            assertEquals(defaultCommandMap.get(integer), testCommandMap.get(integer));
        }
    }

    public void testGetProgrammableKeys() throws Exception {
        MobiCommandMap testMap = new MobiCommandMap();
        List<Integer> commandkeys = testMap.getProgrammableKeys();

        // Only the count is checked, not which codes are listed.
        assertEquals(14, commandkeys.size());
    }

    public static Test suite() {
        return new TestSuite(MobiCommandMapTest.class);
    }
}
