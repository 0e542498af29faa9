/*
 * Launches a program or document given by a file-system path. The path also serves as the
 * command's description and as its persisted XML element.
 */
package zalritia.dm.devices;

import zalritia.dm.IDevice;
import zalritia.dm.ui.ApplicationLauncher;

import java.io.File;
import java.io.IOException;

import org.simpleframework.xml.Element;

public class ApplicationPathCommand implements IDeviceCommand
{
	@Element(required=false)
	String description;
	
	private ApplicationPathCommand(){}
	public ApplicationPathCommand(String path)
	{
		description = path;
	}
	
	@Override
	public boolean execute(IDevice device)
	{
		boolean result = false;
		try
		{
			File file = new File(description);
			// toURL turns the path into a file URL. A MalformedURLException is an IOException, so
			// it lands in the catch and execute returns false.
			ApplicationLauncher.openApplication(file.toURL().toString());
			result = true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public String getStringDescription()
	{
		return description;
	}
	
}
