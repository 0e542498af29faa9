package zalritia.dm.devices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.simpleframework.xml.ElementMap;

/**
 * Softkey map for whiteboards. Boards report their softkeys from 0xc1 to 0xcf, with the same
 * defaults as the Mobi, and every one of them can be reassigned.
 */
public class WhiteboardCommandMap implements ICommandMap
{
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
	}

	@Override
	public Map<Integer, IDeviceCommand> getCommandMap()
	{
		if (null == userCommandMap)
		{
			return defaultCommandMap;
		}
		return userCommandMap;
	}

	@Override
	public List<Integer> getProgrammableKeys()
	{
		return new ArrayList<Integer>(defaultCommandMap.keySet());
	}

	@Override
	public Map<Integer, IDeviceCommand> getNonHijackableCommandMap()
	{
		return new HashMap<Integer, IDeviceCommand>();
	}
}
