/*
 * Defines application-launching commands as public static anonymous subclasses, and collects by
 * reflection those that the application properties list. Each command's execute reads a launch
 * target under a fixed property key and passes it to ApplicationLauncher. Its getStringDescription
 * returns a UniversalString label. getCommands keeps only the commands whose description is a key
 * of the application map, so a command is offered only when the properties name it.
 */
package zalritia.dm.devices;

import zalritia.dm.ApplicationProperties;
import zalritia.dm.IDevice;
import zalritia.dm.ui.ApplicationLauncher;
import zalritia.dm.ui.languages.UniversalString;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.Vector;

public abstract class ApplicationCommand implements IDeviceCommand
{
	/**
	 * All four commands share this field, and each execute reads its launch value from it at call
	 * time, not when the command is built.
	 */
	private static ApplicationProperties applicationProperties = ApplicationProperties.getApplicationProperties();
	
	public static ApplicationCommand cpsCommand = new ApplicationCommand()
	{		
		@Override
		public boolean execute(IDevice device)
		{
			System.out.println("cpsCommand: open application");
			ApplicationLauncher.openApplication(applicationProperties.getValue("CPS"));
			return true;
		}
		
		@Override
		public String getStringDescription()
		{
			return UniversalString.CPS_NAME.toString();
		}
	};
	public static ApplicationCommand responseCommand = new ApplicationCommand()
	{
		@Override
		public boolean execute(IDevice device)
		{
			System.out.println("responseCommand: open application");
			ApplicationLauncher.openApplication(applicationProperties.getValue("Response"));
			return true;
		}
		
		@Override
		public String getStringDescription()
		{
			return UniversalString.RESPONSE_NAME.toString();
		}
	};
	public static ApplicationCommand workspaceCommand = new ApplicationCommand()
	{
		@Override
		public boolean execute(IDevice device)
		{
			System.out.println("workspaceCommand: open application");
			ApplicationLauncher.openApplication(applicationProperties.getValue("Workspace"));
			return true;
		}
		
		@Override
		public String getStringDescription()
		{
			return UniversalString.WORKSPACE_NAME.toString();
		}
	};
	public static ApplicationCommand whiteboardModeCommand = new ApplicationCommand()
	{
		@Override
		public boolean execute(IDevice device)
		{
			System.out.println("Whiteboard Command");
			ApplicationLauncher.openApplication(applicationProperties.getValue("WhiteboardMode"));
			return true;
		}
		
		@Override
		public String getStringDescription()
		{
			return UniversalString.WHITEBOARD_NAME.toString();
		}
	};
	

	public static Vector<IDeviceCommand> getCommands()
	{
		Map<String, String> applicationMap = applicationProperties.getApplicationMap();
		Vector<IDeviceCommand> commandList = new Vector<IDeviceCommand>();
		// getFields returns only public fields, so this private properties field is skipped, and
		// the instanceof test below filters out any public field of another type.
		Field[] fields = ApplicationCommand.class.getFields();
		for (Field f : fields)
		{
			try
			{
				Object object = f.get(null);
				if (object instanceof ApplicationCommand)
				{
					ApplicationCommand appCommand = (ApplicationCommand) object;
					// The match is on the description string, so a map key must equal the label's
					// text exactly.
					if (applicationMap.containsKey(appCommand.getStringDescription()))
					{
						// For a static field the argument to get is ignored, so this adds the same
						// instance that was read above.
						commandList.add((ApplicationCommand) f.get(object));
					}
				}
			}
			catch (Exception e)
			{
				// A field that cannot be read is reported and skipped, and the loop goes on.
				e.printStackTrace();
			}
		}
		return commandList;
	}
	
}
