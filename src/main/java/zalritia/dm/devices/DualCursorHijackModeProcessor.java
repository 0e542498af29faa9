/*
 * Forwards calibrated messages from a device in hijack mode to two listener connections, one for
 * primary and one for secondary pen messages, each through its own WorkSpaceApplication.
 * startHijackListenerThread must run first; until then the threads are null and pen messages are
 * dropped. A softkey found in the non-hijackable map runs locally instead of being forwarded. A
 * SocketException takes the device out of hijack mode, and subscriptions and the plain command map
 * are refused.
 */
package zalritia.dm.devices;

import zalritia.dm.DeviceHijackListenerThread;
import zalritia.dm.IDevice;
import zalritia.dm.IDeviceClient;
import zalritia.dm.Point;
import zalritia.dm.applications.WorkSpaceApplication;
import zalritia.dm.connections.DeviceMessage;
import zalritia.dm.types.ConnectionType;
import zalritia.dm.types.DeviceType;

import java.io.IOException;
import java.net.SocketException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;


public class DualCursorHijackModeProcessor implements InputProcessor
{


	private DeviceHijackListenerThread primaryHijackThread;
	private DeviceHijackListenerThread secondaryPenThread;
	private WorkSpaceApplication primaryPenApp;
	private WorkSpaceApplication secondaryPenApp;
	private int deviceID;
	
	/**
	 * These stay -1 until startHijackListenerThread records the ports the threads bound.
	 */
	private int primaryListenerPort = -1;
	private int secondaryListenerPort = -1;

	
	/**
	 * Empty when constructed without a command map, so every softkey then goes to pen routing.
	 */
	private Map<Integer, IDeviceCommand> nonHijackableCommandMap = new HashMap<Integer, IDeviceCommand>();

	/**
	 * This logger is named after SingleCursorHijackInputProcessor, so this class logs under that
	 * logger's name and settings.
	 */
	private static final Logger logger = Logger.getLogger(SingleCursorHijackInputProcessor.class.getName());

	public DualCursorHijackModeProcessor(int newDeviceID, ICommandMap commandMap)
	{
		this.primaryPenApp = new WorkSpaceApplication();
		this.secondaryPenApp = new WorkSpaceApplication();
		this.deviceID = newDeviceID;
		if (null != commandMap)
		{
			nonHijackableCommandMap = commandMap.getNonHijackableCommandMap();
		}
	}

	@Override
	public boolean isHijackProcessor()
	{
		return true;
	}


	@Override
	public int getSecondaryPenConnectionPort()
	{
		return secondaryListenerPort;
	}


	@Override
	public void processMessage(DeviceMessage message, IDevice device) throws IOException
	{
		try
		{
			if (null != message)
			{
				// Calibration rewrites the message in place, so the forwarded coordinates are
				// already calibrated.
				calibrateMessage(message, device);

				// For non-USB whiteboards the index is raised by one, for the presence check and
				// the lookup alike. Softkeys not in the map fall through to pen routing.
				int index = message.getSoftkeys();
				DeviceType type = device.getDeviceType();
				ConnectionType connection = device.getConnectionType();

				if (null != type && null != connection && type.isWhiteboard() && !connection.isUSB())
				{
					index = index + 1;
				}

				// The raw value is tested for -1 because the shifted index would turn it into 0;
				// for example, -1 + 1 = 0 on a non-USB whiteboard.
				if ((message.getSoftkeys() != -1) && (null != nonHijackableCommandMap.get(index)))
				{
					IDeviceCommand command = nonHijackableCommandMap.get(index);
					if (null != command)
					{
						command.execute(device);
					}

					logger.info("Non-hijackable softkey message: " + index);
				}
				else if (message.isPrimary())
				{
					// Primary messages go only to the primary connection, and only while its
					// thread reports a connection; otherwise the message is dropped.
					if (null != primaryPenApp)
					{
						if (null != primaryHijackThread && primaryHijackThread.isConnected())
						{
							primaryPenApp.sendMessage(message.getHijackMessage(device.getDeviceId()));
						}
					}
				}
				else
				{
					// All other messages go to the secondary connection under the same rule.
					if (null != secondaryPenApp)
					{
						if (null != secondaryPenThread && secondaryPenThread.isConnected())
						{
							secondaryPenApp.sendMessage(message.getHijackMessage(device.getDeviceId()));
						}
					}

				}
			}
		}
		catch (SocketException e)
		{
			// A socket failure on either connection ends hijack mode for the device. Other
			// IOExceptions are not caught and propagate to the caller.
			logger.severe("*************************************************************");
			logger.severe(e.toString());
			logger.severe("*************************************************************");
			device.unsetHijackMode();
		}
	}

	/**
	 * Applies the device calibration, if any, to the message coordinates.
	 */
	private void calibrateMessage(DeviceMessage message, IDevice device)
	{
		Calibrate calibrate = device.getCalibrate();
		if (null != calibrate)
		{
			Point p = calibrate.calibratePoints(message.getX(), message.getY(), message.getMaxX(), message.getMaxY());
			message.setX(p.x);
			message.setY(p.y);
		}
	}


	@Override
	public int getHijackListenerPort()
	{
		return primaryListenerPort;
	}


	@Override
	public void startHijackListenerThread() throws IOException
	{
		// Each thread is built around its application, and start returns the port it bound. If the
		// primary start throws, the secondary thread is never started.
		this.primaryHijackThread = new DeviceHijackListenerThread(this.primaryPenApp);
		this.secondaryPenThread = new DeviceHijackListenerThread(this.secondaryPenApp);
		primaryListenerPort = primaryHijackThread.start();
		secondaryListenerPort = secondaryPenThread.start();
	}


	@Override
	public void killHijackListenerThreads()
	{
		// Fresh applications are installed before the threads shut down, and a later
		// startHijackListenerThread builds new threads around these.
		this.primaryPenApp = new WorkSpaceApplication();
		this.secondaryPenApp = new WorkSpaceApplication();
		primaryHijackThread.shutdown();
		secondaryPenThread.shutdown();
	}


	@Override
	public boolean canAcceptSubscriptions()
	{
		// A hijacked device refuses subscriptions, and subscribeClient below throws for the same
		// reason.
		return false;
	}


	public void subscribeClient(IDeviceClient client) throws IOException
	{
		throw new IllegalStateException("Cannot subscribe to hijacked device");
	}

	
	public void closeAnyCurrentDeviceClientSubscriptions()
	{}


	public LinkedHashMap<Integer, IDeviceCommand> getCommandMap()
	{
		throw new UnsupportedOperationException();
	}
	
}
