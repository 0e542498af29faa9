/*
 * Opens two SoftKeysPanel instances at once, each over its own mock pad with a PadCommandMap. The
 * test records the command in the second panel's first table row. It then picks, in the first
 * panel's combo box, an action that is not that command, and checks that the second panel's row is
 * unchanged. The find helper reaches each panel's table and combo box.
 */
package zalritia.dm.ui.properties;

import zalritia.dm.MockInputDevice;
import zalritia.dm.devices.IDeviceCommand;
import zalritia.dm.devices.PadCommandMap;
import zalritia.dm.types.DeviceType;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * Soft-key panels of two devices open at once.
 */
public class SoftKeysPanelTest extends TestCase {
    private SoftKeysPanel first;
    private SoftKeysPanel second;

    /**
     * Depth-first search returning the first component of the given type, or null.
     */
    private static Component find(Container container, Class<?> type) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                return component;
            }
            if (component instanceof Container) {
                Component found = find((Container) component, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Each device gets its own PadCommandMap, so each panel lists commands from that map.
     */
    private static MockInputDevice device(String address, int id) {
        MockInputDevice device = new MockInputDevice(address, id, DeviceType.PAD_SP400, "", false, false);
        device.setCommandMap(new PadCommandMap());
        return device;
    }

    /**
     * An action chosen in one panel's combo box leaves the other panel's selected row as it was.
     */
    public void testChoiceInOnePanelLeavesTheOther() throws Exception {
        // Both panels are built in one event-thread task, so both exist before any choice is made.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                first = new SoftKeysPanel(device("mock://first", 1));
                second = new SoftKeysPanel(device("mock://second", 2));
            }
        });
        // The second panel's table model, through which its row 0 is checked before and after.
        final SoftKeyTableModel secondModel = (SoftKeyTableModel) ((JTable) find(second, JTable.class)).getModel();
        final IDeviceCommand secondCommand = secondModel.getDeviceCommand(0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JComboBox comboBox = (JComboBox) find(first, JComboBox.class);
                // Picks the first item that is not the very object in the second panel's row 0. If
                // the choice leaked into that row, its command would change.
                for (int i = 0; i < comboBox.getItemCount(); i++) {
                    if (comboBox.getItemAt(i) != secondCommand) {
                        comboBox.setSelectedIndex(i);
                        break;
                    }
                }
            }
        });
        // Compared by reference: the same command object must still be in row 0.
        assertSame(secondCommand, secondModel.getDeviceCommand(0));
    }
}
