package zalritia.dm.ui.properties;

import zalritia.dm.devices.ICommandMap;
import zalritia.dm.devices.IDeviceCommand;
import zalritia.dm.ui.languages.DmResourceBundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * This table model is designed to easily retrieve and store the information
 * needed for the SoftKeysPanel. Rows are populated with keys based on the
 * keys programmableKeys List contained in the commandMap. The values
 * of a row get substituted from the commandMap contained by the ICommandMap.
 */
public class SoftKeyTableModel extends AbstractTableModel {

    /**
     * The model edits tempCommandMap only. The map passed in changes only through
     * commitSoftKeyChanges.
     */
    Map<Integer, IDeviceCommand> commandMap;
    Map<Integer, IDeviceCommand> tempCommandMap;
    List<Integer> programmableKeys;

    /**
     * Uses the commandMap and programmableKeys properties of the ICommandMap
     */
    public SoftKeyTableModel(ICommandMap commandMap) {
        this.commandMap = commandMap.getCommandMap();
        // Edits are kept in this copy until commit. A model dropped before commit leaves the
        // device's map untouched.
        this.tempCommandMap = new HashMap<Integer, IDeviceCommand>(this.commandMap);
        // Row i shows key programmableKeys.get(i), so row order follows this list.
        this.programmableKeys = commandMap.getProgrammableKeys();
    }

    public int getRowCount() {
        return programmableKeys.size();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int row, int column) {
        switch (column) {
            case 0:
                // Labels count rows from 1, not key values: row 0 shows "P1".
                return "P" + (row + 1);
            case 1:
                // Every programmable key needs an entry in the map. A missing one makes get return
                // null, and this line then throws.
                return getDeviceCommand(row).getStringDescription();
            default:
                // Other columns give null before the row is used, so any row number is accepted
                // here.
                return null;
        }
    }

    @Override
    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return DmResourceBundle.getString("BUTTON_LABEL");
            case 1:
                return DmResourceBundle.getString("ACTION_LABEL");
            default:
                return null;
        }
    }

    /**
     * Returns the IDeviceCommand for the key identified as P(row + 1)
     */
    public IDeviceCommand getDeviceCommand(int row) {
        // Row must be in range. A table with no selection passes -1.
        Integer key = programmableKeys.get(row);
        return tempCommandMap.get(key);
    }

    /**
     * Sets the IDeviceCommand for the key identified as P(row + 1)
     */
    public void setDeviceCommand(int row, IDeviceCommand deviceCommand) {
        Integer key = programmableKeys.get(row);
        tempCommandMap.put(key, deviceCommand);

        // Tells the table to repaint only the changed row.
        this.fireTableRowsUpdated(row, row);

    }

    /**
     * Applies any changes the temporary commandMap
     *
     */
    public void commitSoftKeyChanges() {
        // Clearing first makes commandMap an exact copy of the pending map. The pending map is
        // kept, so later edits build on the committed state.
        commandMap.clear();
        commandMap.putAll(tempCommandMap);

    }
}
