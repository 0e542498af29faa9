package zalritia.dm.devices;

import java.util.List;
import java.util.Map;

/**
 * Maps the softkeys a device reports to the commands they run.
 */
public interface ICommandMap
{
	/**
	 * @return The softkey index to command map in use.
	 */
	public Map<Integer, IDeviceCommand> getCommandMap();

	/**
	 * @return The softkeys the user may assign other commands to.
	 */
	public List<Integer> getProgrammableKeys();

	/**
	 * @return The softkeys that run locally even while the device is hijacked.
	 */
	public Map<Integer, IDeviceCommand> getNonHijackableCommandMap();
}
