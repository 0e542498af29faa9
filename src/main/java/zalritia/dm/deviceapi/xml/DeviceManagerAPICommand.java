/*
 * Defines four shared soft-key commands. Each is an anonymous subclass whose execute passes a
 * fixed command name to one private helper. The helper builds a Command document through
 * DeviceManagerAPIDocumentGenerator, turns it into bytes and hands them to the device's
 * broadcastMessage while the device is connected. Descriptions come from DmResourceBundle, so they
 * follow the current language. Only the next-report command has a getter; the other three are
 * reached through their public static fields.
 */
package zalritia.dm.deviceapi.xml;

import zalritia.dm.IDevice;
import zalritia.dm.devices.IDeviceCommand;
import zalritia.dm.ui.languages.DmResourceBundle;

import java.util.logging.Logger;

/**
 * Soft-key commands meant for the client applications subscribed to a device through the client
 * API rather than for Workspace. Executing one broadcasts a Command document naming it, e.g.
 * &lt;Command name="NextReport"/&gt;. Like WorkspaceCommand, each command is an anonymous subclass
 * with no fields, so a command map saved with the device restores it by its class alone.
 */
public abstract class DeviceManagerAPICommand implements IDeviceCommand {
	private static final Logger logger = Logger.getLogger(DeviceManagerAPICommand.class.getName());

	public static DeviceManagerAPICommand nextMobiReportCommand = new DeviceManagerAPICommand() {

		@Override
		public String getStringDescription() {
			// The string is looked up on every call, so a change of language shows at once.
			return DmResourceBundle.getString("NEXT_MOBI_REPORT");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			// Whatever the helper returns is passed straight back as the result of execute.
			return executeCommand("NextReport", iDevice);
		}

	};

	public static DeviceManagerAPICommand previousMobiReportCommand = new DeviceManagerAPICommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("PREVIOUS_MOBI_REPORT");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand("PreviousReport", iDevice);
		}

	};

	public static DeviceManagerAPICommand nextMobiPageCommand = new DeviceManagerAPICommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("NEXT_MOBI_PAGE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand("NextPage", iDevice);
		}

	};

	public static DeviceManagerAPICommand previousMobiPageCommand = new DeviceManagerAPICommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("PREVIOUS_MOBI_PAGE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand("PreviousPage", iDevice);
		}

	};

	/**
	 * The one command of this class that WorkspaceCommand.getCommands offers for soft keys.
	 */
	public static DeviceManagerAPICommand getNextReportCommand() {
		return nextMobiReportCommand;
	}

	/**
	 * Sends the Command document named name to the device's clients, as
	 * WorkspaceCommand.executeCommand sends its messages: true only when the device reported
	 * itself connected and broadcastMessage returned. Any exception is logged and gives false.
	 */
	private static boolean executeCommand(String name, IDevice iDevice) {
		boolean executed = false;
		try {
			// The document is built before the connection check, so a serialization failure is
			// logged even for a disconnected device; getBytes uses the platform's default charset.
			byte[] msg = DeviceManagerAPIDocumentGenerator.getCommandMessage(name).getBytes();
			// A disconnected device gives false and nothing is logged.
			if (iDevice.isConnected()) {
				iDevice.broadcastMessage(msg);
				executed = true;
				logger.info("Command Execute command: " + name);
			}
		} catch (Exception e) {
			logger.severe(e.toString());
		}
		return executed;
	}
}
