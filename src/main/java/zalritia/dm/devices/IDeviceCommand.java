/*
 * Declares the command contract used by the command maps, along with a comparator that orders
 * commands by description.
 */
package zalritia.dm.devices;

import zalritia.dm.IDevice;

import java.util.Comparator;

public interface IDeviceCommand
{

	public abstract boolean execute(IDevice device);

	public abstract String getStringDescription();

	public static class StringComparator implements Comparator
	{
		@Override
		public int compare(Object o1, Object o2)
		{
			String prior, next;
			// Two commands compare by description; any other pair, including mixed ones, compares
			// by toString.
			if (o1 instanceof IDeviceCommand && o2 instanceof IDeviceCommand)
			{
				prior = ((IDeviceCommand) o1).getStringDescription();
				next = ((IDeviceCommand) o2).getStringDescription();
			}
			else
			{
				prior = o1.toString();
				next = o2.toString();
			}
			return prior.compareTo(next);
		}
	}
}
