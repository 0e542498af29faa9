/*
 * Maps softkey indices to commands for a device, using a fixed default table from which each
 * instance's persisted user map starts. getCommandMap hands the user map to the input processors
 * and falls back to the shared defaults when that map is null. The programmable keys are a subset
 * of the table's keys, and the non-hijackable map is always empty.
 */
package zalritia.dm.devices;

import zalritia.dm.deviceapi.xml.DeviceManagerAPICommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.ElementMap;

public class MobiCommandMap implements ICommandMap
{

	/**
	 * The static block has run before any instance exists, so each instance starts with its own
	 * ordered copy of the defaults. XML loading may then change or replace this map.
	 */
	@ElementMap(required = false, entry = "command", keyType = Integer.class, valueType = IDeviceCommand.class)
	private Map<Integer, IDeviceCommand> userCommandMap = 
		new LinkedHashMap<Integer, IDeviceCommand>(defaultCommandMap);

	private static Map<Integer, IDeviceCommand> defaultCommandMap;

	static
	{
		defaultCommandMap = new LinkedHashMap<Integer, IDeviceCommand>();
		defaultCommandMap.put(0xc1, ApplicationCommand.workspaceCommand);
		defaultCommandMap.put(0xc2, WorkspaceCommand.mouseModeCommand);
		defaultCommandMap.put(0xc3, WorkspaceCommand.selectCommand);
		defaultCommandMap.put(0xc4, WorkspaceCommand.pen1Command);
		defaultCommandMap.put(0xc5, WorkspaceCommand.highlighterCommand);
		defaultCommandMap.put(0xc6, WorkspaceCommand.lineCommand);
		defaultCommandMap.put(0xc7, WorkspaceCommand.shapesCommand);
		defaultCommandMap.put(0xc8, WorkspaceCommand.insertTextCommand);
		defaultCommandMap.put(0xc9, WorkspaceCommand.eraserCommand);
		defaultCommandMap.put(0xca, WorkspaceCommand.clearPageCommand);
		defaultCommandMap.put(0xcb, WorkspaceCommand.newPageCommand);
		defaultCommandMap.put(0xcc, WorkspaceCommand.gridPageCommand);
		defaultCommandMap.put(0xcd, WorkspaceCommand.undoCommand);
		defaultCommandMap.put(0xce, WorkspaceCommand.galleryCommand);
		defaultCommandMap.put(0xcf, WorkspaceCommand.keyboardCommand);

		defaultCommandMap.put(0xf0, DeviceManagerAPICommand.nextMobiReportCommand);
		defaultCommandMap.put(0xf1, DeviceManagerAPICommand.previousMobiReportCommand);
		defaultCommandMap.put(0xf2, DeviceManagerAPICommand.nextMobiPageCommand);
		defaultCommandMap.put(0xf3, DeviceManagerAPICommand.previousMobiPageCommand);


	}

	@Override
	public Map<Integer, IDeviceCommand> getCommandMap()
	{
		// The fallback is the shared static table itself, so any change made through it affects
		// every instance.
		if (null == userCommandMap)
		{
			return defaultCommandMap;
		}
		else
		{
			return userCommandMap;

		}
	}

	@Override
	public List<Integer> getProgrammableKeys()
	{
		// Lists the fourteen keys 0xc2 to 0xcf, leaving out 0xc1 and 0xf0 to 0xf3. The initial
		// capacity of 3 only sets the starting size, and the list grows as needed.
		List<Integer> list = new ArrayList<Integer>(3);
		list.add(0xc2);
		list.add(0xc3);
		list.add(0xc4);
		list.add(0xc5);
		list.add(0xc6);
		list.add(0xc7);
		list.add(0xc8);
		list.add(0xc9);
		list.add(0xca);
		list.add(0xcb);
		list.add(0xcc);
		list.add(0xcd);
		list.add(0xce);
		list.add(0xcf);
		return list;
	}

	@Override
	public Map<Integer, IDeviceCommand> getNonHijackableCommandMap()
	{
		// Returns a new empty map on each call, so DualCursorHijackModeProcessor forwards every
		// softkey from this device to the pen connections.
		return new HashMap<>();
	}

		
}
