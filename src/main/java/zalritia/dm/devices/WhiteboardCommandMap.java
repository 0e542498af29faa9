/*
 * Derives its defaults once, in a static block, from the Mobi map minus the keys above 0xcf. Each
 * instance starts its user map as a copy of those defaults. The persister may replace the user map
 * from saved XML, and if that leaves it null, the defaults are used.
 */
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
		defaultCommandMap = new LinkedHashMap<Integer, IDeviceCommand>(new MobiCommandMap().getCommandMap());
		// removeIf works on the copy, so the Mobi map's own result is left untouched.
		defaultCommandMap.keySet().removeIf(key -> key > 0xcf);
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
		// The list is built from the defaults, so a reassigned key stays programmable.
		return new ArrayList<Integer>(defaultCommandMap.keySet());
	}

	@Override
	public Map<Integer, IDeviceCommand> getNonHijackableCommandMap()
	{
		return new HashMap<Integer, IDeviceCommand>();
	}
}
