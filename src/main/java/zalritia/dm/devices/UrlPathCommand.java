package zalritia.dm.devices;

import zalritia.dm.IDevice;
import zalritia.dm.ui.ApplicationLauncher;

import org.simpleframework.xml.Element;

/**
 * This class is a command meant to open up a webbrowser with a designated path.
 * This command uses our home built ApplicationLauncher to open up the browser.
 */
public class UrlPathCommand implements IDeviceCommand {

	@Element(required = false)
	String description;

	private UrlPathCommand() {
	}

	public UrlPathCommand(String urlString) 
	{
		if(urlString.startsWith("www."))
		{
			//we insert http:// at the beginning
			urlString = "http://"+urlString;
		}
		description = urlString;
	}

	public boolean execute(IDevice device) {
		return ApplicationLauncher.openBrowser(description);
	}

	public String getStringDescription() {
		return description;
	}

}
