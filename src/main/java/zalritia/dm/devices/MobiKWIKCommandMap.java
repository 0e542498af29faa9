/*
 * Maps key codes from a Mobi device to the commands they trigger. A static default table is built
 * once. Each instance starts with its own copy of it, which XML configuration may replace, and
 * getCommandMap hands out that copy. A second static table holds the keys that the hijack input
 * processor runs itself instead of forwarding.
 */
package zalritia.dm.devices;

import zalritia.dm.deviceapi.xml.DeviceManagerAPICommand;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.ElementMap;

public class MobiKWIKCommandMap implements ICommandMap {

    private static final int NEXT_MOBI_PAGE = 241;
    private static final int PREV_MOBI_PAGE = 240;
    private static final int NEXT_MOBI_REPORT = 195;

    /**
     * The types of commands we will be able to send.
     */
    @ElementMap(required = false, entry = "command", keyType = Integer.class, valueType = IDeviceCommand.class)
    private Map<Integer,
            IDeviceCommand> userCommandMap =
            new LinkedHashMap<Integer, IDeviceCommand>(defaultCommandMap);

    /**
     * The default command map for the Mobi.
     */
    static private Map<Integer, IDeviceCommand> defaultCommandMap = new LinkedHashMap<Integer, IDeviceCommand>();

    /**
     * The all-important default command map.
     */
    static {
        // Seventeen entries go in, in order: 0xC1 to 0xCF, then 240 and 241. NEXT_MOBI_REPORT is
        // 195, which is 0xC3, so line order and key order agree.
        defaultCommandMap.put(0xC1, ApplicationCommand.workspaceCommand);
        defaultCommandMap.put(0xC2, WorkspaceCommand.mouseModeCommand);
        defaultCommandMap.put(NEXT_MOBI_REPORT, DeviceManagerAPICommand.nextMobiReportCommand);
        defaultCommandMap.put(0xC4, WorkspaceCommand.selectCommand);
        defaultCommandMap.put(0xC5, WorkspaceCommand.pen1Command);
        defaultCommandMap.put(0xC6, WorkspaceCommand.highlighterCommand);
        defaultCommandMap.put(0xC7, WorkspaceCommand.lineCommand);
        defaultCommandMap.put(0xC8, WorkspaceCommand.shapesCommand);
        defaultCommandMap.put(0xC9, WorkspaceCommand.insertTextCommand);
        defaultCommandMap.put(0xCA, WorkspaceCommand.eraserCommand);
        defaultCommandMap.put(0xCB, WorkspaceCommand.clearPageCommand);
        defaultCommandMap.put(0xCC, WorkspaceCommand.newPageCommand);
        defaultCommandMap.put(0xCD, WorkspaceCommand.gridPageCommand);
        defaultCommandMap.put(0xCE, WorkspaceCommand.undoCommand);
        defaultCommandMap.put(0xCF, WorkspaceCommand.keyboardCommand);

        defaultCommandMap.put(PREV_MOBI_PAGE, DeviceManagerAPICommand.previousMobiPageCommand);
        defaultCommandMap.put(NEXT_MOBI_PAGE, DeviceManagerAPICommand.nextMobiPageCommand);
    }

    /**
     * Three entries, each repeating a default entry with the same key and the same command.
     */
    private static Map<Integer, IDeviceCommand> nonHijackableCommandMap = new LinkedHashMap<Integer, IDeviceCommand>();

    static {

        // Default the built-in (non-hijacked device) commands.
        nonHijackableCommandMap.put(NEXT_MOBI_REPORT, DeviceManagerAPICommand.nextMobiReportCommand);
        nonHijackableCommandMap.put(PREV_MOBI_PAGE, DeviceManagerAPICommand.previousMobiPageCommand);
        nonHijackableCommandMap.put(NEXT_MOBI_PAGE, DeviceManagerAPICommand.nextMobiPageCommand);

    }

    @Override
    public Map<Integer, IDeviceCommand> getCommandMap() {
        // The field starts as a copy, so the static default comes back only when the field is
        // null. In that case it is the shared map itself, so changes made through it reach every
        // instance.
        if (userCommandMap == null) {
            return defaultCommandMap;
        }
        return userCommandMap;
    }

    @Override
    public List<Integer> getProgrammableKeys() {
        // Returns fourteen codes, 0xC2 through 0xCF, in a new list on each call. 0xC1 and the page
        // keys 240 and 241 have default commands but are not offered. The capacity of 3 is only
        // the starting size and the list grows past it.
        List<Integer> list = new ArrayList<Integer>(3);

        // These are all of the keys that can be programmed for the Mobi.
        list.add(0xC2); // Mouse Mode
        list.add(0xC3); // Next Report
        list.add(0xC4); // Select
        list.add(0xC5); // Pen 1
        list.add(0xC6); // Highlighter
        list.add(0xC7); // Line
        list.add(0xC8); // Shape
        list.add(0xC9); // Insert Text
        list.add(0xCA); // Eraser
        list.add(0xCB); // Clear Page
        list.add(0xCC); // Add Page
        list.add(0xCD); // Grid
        list.add(0xCE); // Undo
        list.add(0xCF); // Quick Type
        return list;
    }

    @Override
    public Map<Integer, IDeviceCommand> getNonHijackableCommandMap() {
        // The shared static table is returned, not a copy.
        return nonHijackableCommandMap;
    }
}
