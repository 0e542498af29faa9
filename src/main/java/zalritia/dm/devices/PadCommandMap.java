/*
 * Maps pad button codes to the commands they trigger, choosing a default table by operating system
 * once, when the class is initialized. Each instance starts with its own copy of that default,
 * which XML configuration may replace, and getCommandMap returns the copy unless it is null.
 * getProgrammableKeys lists the buttons a user may reassign. getNonHijackableCommandMap reports
 * that no pad key is kept off the hijack path.
 */
package zalritia.dm.devices;

import zalritia.dm.ui.OSdetection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.ElementMap;

/**
 * <p/>
 * This class is responsible for managing the mapping between
 * actual keys on the pad to actual things that the pad will do when
 * we get certain bytes from the pad.
 * <p/>
 * The default will be to create a default binding, with the option
 * of updating this binding from a config XML file.
 */

public class PadCommandMap implements ICommandMap {

    /**
     * User defined command map whose commands can step on the toes of the default.
     * If the user command map is null, it should default to the default command map.
     */
    @ElementMap(required = false, entry = "command", keyType = Integer.class, valueType = IDeviceCommand.class)
    private Map<Integer,
            IDeviceCommand> userCommandMap =
            new LinkedHashMap<Integer, IDeviceCommand>(defaultCommandMap);

    /**
     * The default command map for the Pad, loaded for the current OS.
     */
    private static Map<Integer, IDeviceCommand> defaultCommandMap;

    static {

        // Windows is checked first, then macOS, and any other system falls through to the Linux
        // table. Each loader assigns a new map to the static field, so exactly one table becomes
        // the default, and it is set before any instance copies it.
        if (OSdetection.isWindowsOS()) {
            loadWindowsMap();
        }
        else if (OSdetection.isMacOS()) {
            loadMacMap();
        }
        else {
            loadLinuxMap();
        }
    }


    @Override
    public Map<Integer, IDeviceCommand> getCommandMap() {
        // Since the field begins as a copy, the static default is returned only after the field is
        // set to null, and then the shared map itself is handed out.
        if (userCommandMap == null) {
            return defaultCommandMap;
        }
        return userCommandMap;
    }

    @Override
    public List<Integer> getProgrammableKeys() {
        // Returns 19 codes in a new list: the ten buttons 0x10–0x19 first, then the nine buttons
        // 0x01–0x09. Code 0x00 has a default command in every table but is not listed, so it
        // cannot be reassigned through this list.
        List<Integer> list = new ArrayList<Integer>(3);

        // 0x10 (16) - 0x19 (25) are the programmable buttons on the pad.
        list.add(0x10);
        list.add(0x11);
        list.add(0x12);
        list.add(0x13);
        list.add(0x14);
        list.add(0x15);
        list.add(0x16);
        list.add(0x17);
        list.add(0x18);
        list.add(0x19);

        // 0x01 - 0x09 are the remaining programmable buttons.
        list.add(0x01);
        list.add(0x02);
        list.add(0x03);
        list.add(0x04);
        list.add(0x05);
        list.add(0x06);
        list.add(0x07);
        list.add(0x08);
        list.add(0x09);
        return list;
    }

    /**
     * Fills 20 entries, 0x10–0x19 and 0x00–0x09, each code bound to one command. It differs from
     * the other two tables at four codes: here 0x17, 0x19, 0x07 and 0x08 map to videoFileCommand,
     * curtainCommand, galleryCommand and imagePageCommand.
     */
    private static void loadWindowsMap() {

        // Default the programmable keys
        defaultCommandMap = new LinkedHashMap<Integer, IDeviceCommand>();

        defaultCommandMap.put(0x10,    WorkspaceCommand.mouseModeCommand);
        defaultCommandMap.put(0x11,    WorkspaceCommand.undoCommand);
        defaultCommandMap.put(0x12,    WorkspaceCommand.redoCommand);
        defaultCommandMap.put(0x13,    WorkspaceCommand.cutCommand);
        defaultCommandMap.put(0x14,    WorkspaceCommand.copyCommand);
        defaultCommandMap.put(0x15,    WorkspaceCommand.pasteCommand);
        defaultCommandMap.put(0x16,    WorkspaceCommand.keyboardCommand);
        defaultCommandMap.put(0x17,    WorkspaceCommand.videoFileCommand);
        defaultCommandMap.put(0x18,    WorkspaceCommand.stampCommand);
        defaultCommandMap.put(0x19,    WorkspaceCommand.curtainCommand);

        // 0x00 is written after the 0x10 block, so iteration order runs 0x10–0x19 and then
        // 0x00–0x09.
        defaultCommandMap.put(0x00,    ApplicationCommand.workspaceCommand);
        defaultCommandMap.put(0x01,    WorkspaceCommand.pen1Command);
        defaultCommandMap.put(0x02,    WorkspaceCommand.highlighterCommand);
        defaultCommandMap.put(0x03,    WorkspaceCommand.eraserCommand);
        defaultCommandMap.put(0x04,    WorkspaceCommand.screenCaptureCommand);
        defaultCommandMap.put(0x05,    WorkspaceCommand.newPageCommand);
        defaultCommandMap.put(0x06,    WorkspaceCommand.gridPageCommand);
        defaultCommandMap.put(0x07,    WorkspaceCommand.galleryCommand);
        defaultCommandMap.put(0x08,    WorkspaceCommand.imagePageCommand);
        defaultCommandMap.put(0x09,    WorkspaceCommand.spotlightCommand);


    }

    /**
     * Uses the same codes as the Windows table, but 0x17 is galleryCommand, 0x19
     * insertTextCommand, 0x07 imagePageCommand and 0x08 insertPictureCommand.
     */
    private static void loadMacMap() {

        // Default the programmable keys
        defaultCommandMap = new LinkedHashMap<Integer, IDeviceCommand>();

        defaultCommandMap.put(0x10,    WorkspaceCommand.mouseModeCommand);
        defaultCommandMap.put(0x11,    WorkspaceCommand.undoCommand);
        defaultCommandMap.put(0x12,    WorkspaceCommand.redoCommand);
        defaultCommandMap.put(0x13,    WorkspaceCommand.cutCommand);
        defaultCommandMap.put(0x14,    WorkspaceCommand.copyCommand);
        defaultCommandMap.put(0x15,    WorkspaceCommand.pasteCommand);
        defaultCommandMap.put(0x16,    WorkspaceCommand.keyboardCommand);
        defaultCommandMap.put(0x17, WorkspaceCommand.galleryCommand);
        defaultCommandMap.put(0x18,    WorkspaceCommand.stampCommand);
        defaultCommandMap.put(0x19,    WorkspaceCommand.insertTextCommand);

        defaultCommandMap.put(0x00,    ApplicationCommand.workspaceCommand);
        defaultCommandMap.put(0x01,    WorkspaceCommand.pen1Command);
        defaultCommandMap.put(0x02,    WorkspaceCommand.highlighterCommand);
        defaultCommandMap.put(0x03,    WorkspaceCommand.eraserCommand);
        defaultCommandMap.put(0x04,    WorkspaceCommand.screenCaptureCommand);
        defaultCommandMap.put(0x05,    WorkspaceCommand.newPageCommand);
        defaultCommandMap.put(0x06,    WorkspaceCommand.gridPageCommand);
        defaultCommandMap.put(0x07,    WorkspaceCommand.imagePageCommand);
        defaultCommandMap.put(0x08,    WorkspaceCommand.insertPictureCommand);
        defaultCommandMap.put(0x09,    WorkspaceCommand.spotlightCommand);
    }

    /**
     * Matches the Mac table entry for entry. It is the fallback for any system that is neither
     * Windows nor macOS.
     */
    private static void loadLinuxMap() {

        // Default the programmable keys
        defaultCommandMap = new LinkedHashMap<Integer, IDeviceCommand>();

        defaultCommandMap.put(0x10,    WorkspaceCommand.mouseModeCommand);
        defaultCommandMap.put(0x11,    WorkspaceCommand.undoCommand);
        defaultCommandMap.put(0x12,    WorkspaceCommand.redoCommand);
        defaultCommandMap.put(0x13,    WorkspaceCommand.cutCommand);
        defaultCommandMap.put(0x14,    WorkspaceCommand.copyCommand);
        defaultCommandMap.put(0x15,    WorkspaceCommand.pasteCommand);
        defaultCommandMap.put(0x16,    WorkspaceCommand.keyboardCommand);
        defaultCommandMap.put(0x17, WorkspaceCommand.galleryCommand);
        defaultCommandMap.put(0x18,    WorkspaceCommand.stampCommand);
        defaultCommandMap.put(0x19,    WorkspaceCommand.insertTextCommand);

        defaultCommandMap.put(0x00,    ApplicationCommand.workspaceCommand);
        defaultCommandMap.put(0x01,    WorkspaceCommand.pen1Command);
        defaultCommandMap.put(0x02,    WorkspaceCommand.highlighterCommand);
        defaultCommandMap.put(0x03,    WorkspaceCommand.eraserCommand);
        defaultCommandMap.put(0x04,    WorkspaceCommand.screenCaptureCommand);
        defaultCommandMap.put(0x05,    WorkspaceCommand.newPageCommand);
        defaultCommandMap.put(0x06,    WorkspaceCommand.gridPageCommand);
        defaultCommandMap.put(0x07,    WorkspaceCommand.imagePageCommand);
        defaultCommandMap.put(0x08,    WorkspaceCommand.insertPictureCommand);
        defaultCommandMap.put(0x09,    WorkspaceCommand.spotlightCommand);
    }

    @Override
    public Map<Integer, IDeviceCommand> getNonHijackableCommandMap() {
        // Returns a new empty map on each call. The hijack processor in this package therefore
        // finds no local-only key for a pad and sends every softkey message down its hijack path.
        return new HashMap<Integer, IDeviceCommand>();
    }
}
