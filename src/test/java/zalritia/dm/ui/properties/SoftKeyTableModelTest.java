/*
 * Tests SoftKeyTableModel against a new PadCommandMap that setUp builds before each test, so no
 * test sees another's edits. The tests check that the rows follow the programmable keys, that
 * there are two columns with their labels, and that out-of-range columns return null. They also
 * check that setDeviceCommand changes what getDeviceCommand then returns.
 */
package zalritia.dm.ui.properties;

import zalritia.dm.devices.ICommandMap;
import zalritia.dm.devices.IDeviceCommand;
import zalritia.dm.devices.PadCommandMap;
import zalritia.dm.devices.WorkspaceCommand;
import zalritia.dm.ui.languages.DmResourceBundle;

import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

public class SoftKeyTableModelTest extends TestCase {

    SoftKeyTableModel model;
    ICommandMap defaultCommandMap;
    Map<Integer, IDeviceCommand> commandMap;

    @Override
    protected void setUp() throws Exception {
        defaultCommandMap = new PadCommandMap();
        model = new SoftKeyTableModel(defaultCommandMap);
        commandMap = defaultCommandMap.getCommandMap();
    }

    public void testWithcommandMap() {
        // The model's row count is the size of PadCommandMap's programmable key list, so this
        // value tracks that list.
        assertEquals(19, model.getRowCount());
    }

    public void testRowCount() {
        assertEquals(defaultCommandMap.getProgrammableKeys().size(),
                model.getRowCount());
    }

    public void testColumnCount() {
        assertEquals(2, model.getColumnCount());
    }

    public void testGetValueAt() {
        List<Integer> programmableKeys = defaultCommandMap.getProgrammableKeys();
        int i = 0;
        for (Integer keyValue : programmableKeys) {
            assertEquals("P" + (i + 1), model.getValueAt(i, 0));
            assertEquals(commandMap.get(keyValue).getStringDescription(),
                    model.getValueAt(i, 1));
            i++;
        }

        // Test out of bounds cases
        assertNull(model.getValueAt(-1, 3));
        // A row of -1 returns null without an index error because column 3 hits the switch default
        // before the row is used.
        assertNull(model.getValueAt(0, 3));
    }

    public void testGetColumnName() {
        assertTrue(DmResourceBundle.getString("BUTTON_LABEL").equals(model.getColumnName(0)));
        assertTrue(DmResourceBundle.getString("ACTION_LABEL").equals(model.getColumnName(1)));

        // Test out of bounds cases
        assertNull(model.getColumnName(-1));
        assertNull(model.getColumnName(5));
    }

    public void testGetDeviceCommand() {
        List<Integer> programmableKeys = defaultCommandMap.getProgrammableKeys();
        int i = 0;
        for (Integer keyValue : programmableKeys) {
            assertEquals(commandMap.get(keyValue), model.getDeviceCommand(i));
            i++;
        }
    }

    public void testSetDeviceCommand() {
        // Row 5 is the key labelled P6. The assertFalse holds only while that key's starting
        // command differs from timerCommand.
        IDeviceCommand deviceCommand = model.getDeviceCommand(5);
        model.setDeviceCommand(5, WorkspaceCommand.timerCommand);
        assertFalse(deviceCommand.equals(model.getDeviceCommand(5)));
        assertTrue(WorkspaceCommand.timerCommand.equals(model.getDeviceCommand(5)));
    }
}
