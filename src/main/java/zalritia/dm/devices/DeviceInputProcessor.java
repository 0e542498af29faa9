/*
 * Turns raw tablet messages into cursor actions and softkey commands for whichever device is
 * active. processMessage first tries to make the sending device active. While the pen is in range,
 * it locks onto one transducer, moves the cursor and turns button-bit changes into presses,
 * releases and double clicks; out of range, it releases any held buttons. Softkey indices are then
 * looked up in the command map and executed. The previous buttons, position, locked transducer and
 * erase mode persist between calls, while the double-click time and radius are static and shared
 * by all instances.
 */
package zalritia.dm.devices;

import zalritia.dm.ICursorController;
import zalritia.dm.IDevice;
import zalritia.dm.connections.DeviceMessage;
import zalritia.dm.types.ConnectionType;
import zalritia.dm.types.DeviceType;
import zalritia.dm.types.TabletTransducer;

import java.io.IOException;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Button state bits: 1 = tip switch, 2 = lower side button, 4 = upper side button.
 */
public class DeviceInputProcessor implements InputProcessor
{

	/**
	 * Holds the button bits from the last message handled; every press and release is detected by
	 * comparing these with the new bits.
	 */
	private int previousButtonState = 0;
	private int previousX = -1;
	private int previousY = -1;
	/**
	 * Holds the cursor position recorded at the last tip release, which withinRadius measures the
	 * next release against; it is -1 before any release.
	 */
	private int previousXButtonUpPosition = -1;
	private int previousYButtonUpPosition = -1;
	/**
	 * Maps a softkey index to its command. It stays null if the constructor gets a null map, until
	 * setCommandMap supplies one.
	 */
	protected Map<Integer, IDeviceCommand> commandMap;

	public DeviceInputProcessor(ICommandMap newCommandMap)
	{
		if (null != newCommandMap)
		{
			commandMap = newCommandMap.getCommandMap();
		}
	}

	public void setCommandMap(ICommandMap newCommandMap)
	{
		this.commandMap = newCommandMap.getCommandMap();
	}
	
	@Override
	public boolean isHijackProcessor()
	{
		return false;
	}

	@Override
	public void processMessage(DeviceMessage message, IDevice device) throws IOException
	{
		try
		{
			if (null != message)
			{
				ICursorController localCursor = device.getCursorController();

				if (!device.isActiveDevice())
				{
					// becomeActive may decline, so activity is tested again below rather than
					// assumed.
					becomeActive(message, device);
				}

				if (device.isActiveDevice())
				{
					if (message.getProximity())
					{
						processStandardMessage(device, message, localCursor);
					}
					else if (previousButtonState != 0)
					{
						// Out of range, whatever is still held is released so no press outlives
						// the pen. The tip goes straight to mouseButton1Up here, without the
						// double-click check, and erase mode also ends.
						if ((previousButtonState & 1) == 1)
						{
							eraseModeEnabled = false;
							localCursor.mouseButton1Up();
						}
						if ((previousButtonState & 4) == 4)
						{
							localCursor.mouseButton3Up();
						}
						previousButtonState = 0;
					}

					// -1 marks no softkey. Softkeys are handled whether or not the pen is in
					// range.
					if (message.getSoftkeys() != -1)
					{
						int index = message.getSoftkeys();

						DeviceType type = device.getDeviceType();
						ConnectionType connection = device.getConnectionType();
						// For a non-USB whiteboard the index is shifted up by one; for example,
						// softkey 5 runs the command stored under 6.
						if (null != type && null != connection && type.isWhiteboard() && !connection.isUSB())
						{
							index += 1;
						}

						IDeviceCommand command = commandMap.get(index);
						if (null != command)
						{
							command.execute(device);
						}

						logger.info("Softkey index: " + index);
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any Exception from the body is logged and swallowed here, so callers never see one
			// from this method.
			logger.log(Level.SEVERE, "Unable to processMessage: ", e);
		}

	}

	/**
	 * Makes device active if its type has a greater priority than current active device type
	 * @return true if device became active
	 */
	private boolean becomeActive(DeviceMessage message, IDevice device)
	{
		boolean result = false;
		
		IDevice activeDevice = device.getActiveDevice();
		
		// A presenter always takes over, and so does any device when none is active.
		if ((null == activeDevice) || (device.isPresenter()))
		{
			fireActiveDevice(message, device);
			result = true;
		}
		else if (!activeDevice.isPresenter())
		{
			// When the active device is a presenter, a non-presenter never takes over. Otherwise a
			// different device needs strictly higher priority, and equal priority leaves the
			// current device active.
			if (device != activeDevice)
			{
				// active device is not a presenter.
				DeviceType deviceType = device.getDeviceType();
				DeviceType activeDeviceType = activeDevice.getDeviceType();
				
				if (deviceType.getDevicePriority() > activeDeviceType.getDevicePriority())
				{
					fireActiveDevice(message, device);
					result = true;
				}
			}
		}
		return result;
	}
	
	private void fireActiveDevice(DeviceMessage message, IDevice device)
	{
		TabletTransducer transducer = message.getTransducer();
		logger.info("Firing active device message: " + device.getDisplayName() + "[" + device.getDeviceId() + "] TabletTransducer[" + transducer + "]");
		// Listeners are told the transducer before the device marks itself active.
		device.fireActiveDevice(transducer);
		device.setActiveDevice();
	}
	
	private void processStandardMessage(IDevice device, DeviceMessage message, ICursorController localCursor)
	{
		TabletTransducer transducer = message.getTransducer();
		// setActivePen runs first, so the transducer test below uses this message's lock state.
		setActivePen(message, localCursor);
		// While erase mode is on, the small-eraser transducer fired by smallEraserCheck is not
		// overwritten by the message's own transducer.
		if (!eraseModeEnabled)
		{
			fireTransducerChange(device, transducer);
		}
		// Only the locked transducer moves the cursor; messages from another transducer still
		// reach processButtons.
		if (transducerType == transducer)
		{
			int newX = message.getX();
			int newY = message.getY();

			// A change on either axis moves the cursor. previousX is updated here, but previousY
			// only after processButtons.
			if ((newX != previousX) || (newY != previousY))
			{
				localCursor.setPosition(newX, newY, message.getMaxX(), message.getMaxY());
				previousX = newX;
				localCursor.mouseMove();
			}
		}

		processButtons(device, message, localCursor);

		// Because this is set after processButtons, a tip release in this message records the
		// previous message's Y as its release position.
		previousY = message.getY();
	}
	
	private TabletTransducer transducerType = null;

	private void setActivePen(DeviceMessage message, ICursorController localCursor)
	{
		// Locks onto the first transducer other than NONE, and messages that match the lock reset
		// the miss count.
		if (transducerType == null && message.getTransducer() != TabletTransducer.TABLET_TRANSDUCER_NONE)
		{
			transducerType = message.getTransducer();
		}
		else if (transducerType == message.getTransducer())
		{
			penDoesNotExistCount = 0;
		}
		else if (penDoesNotExistCount >= MAX_PEN_DOES_NOT_EXIST)
		{
			// After 50 mismatching messages, the next one clears the lock and the one after that
			// may lock a new transducer. For example, with the pen locked, 50 eraser messages
			// raise the count to 50, the 51st unlocks and the 52nd locks the eraser.
			penDoesNotExistCount = 0;
			transducerType = null;
		}
		else if (message.getTransducer() != transducerType)
		{
			// This also counts while no transducer is locked and the message carries NONE.
			penDoesNotExistCount++;
		}
	}

	private int penDoesNotExistCount = 0;
	private final static int MAX_PEN_DOES_NOT_EXIST = 50;
	private static final Logger logger = Logger.getLogger(DeviceInputProcessor.class.getName());

	/**
	 * smallEraserCheck sets this flag, and it is cleared whenever the tip is released, in range or
	 * out.
	 */
	private boolean eraseModeEnabled = false;

	/**
	 * Runs only when the button bits change. Side button presses are ignored while the tip bit is
	 * set, but an upper button released then is still released.
	 */
	private void processButtons(IDevice device, DeviceMessage message, ICursorController localCursor)
	{
		int newButtonState = (int) message.getButtons();
		if (previousButtonState != newButtonState)
		{
			logger.info("processButtons[" + newButtonState + "]");
			// This fires the small-eraser transducer itself. The erase flag it sets then keeps
			// later messages from firing their own transducer until the tip is released.
			smallEraserCheck(message, device);

			processTipButton(device, newButtonState, message, localCursor);

			if ((newButtonState & 1) != 1)
			{
				processLowerButton(newButtonState, localCursor);

				processUpperButton(newButtonState, localCursor);
			}
			else if ((newButtonState & 4) != 4)
			{
				processUpperButton(newButtonState, localCursor);
			}

			// The new bits are stored only after all the helpers have run, since each one compares
			// the old bits with the new ones.
			previousButtonState = newButtonState;
		}
	}

	private void processTipButton(IDevice device, int newButtonState, DeviceMessage message, ICursorController localCursor)
	{
		// A rising edge of bit 1 presses button 1. A falling edge ends erase mode and goes through
		// the double-click logic.
		if ((previousButtonState & 1) != 1
				&& (newButtonState & 1) == 1)
		{
			localCursor.mouseButton1Down();
		}
		else if ((previousButtonState & 1) == 1
				&& (newButtonState & 1) != 1)
		{
			eraseModeEnabled = false;
			mouseButton1Up(localCursor, message.getX(), message.getY());
		}
	}

	private void processLowerButton(int newButtonState, ICursorController localCursor)
	{
		// Only the inner test decides the outcome. Releasing the lower button issues a double
		// click only when it was the sole bit set before; for example, 2 to 0 does, and 6 to 4
		// does not.
		if (((previousButtonState & 2) == 2)
				|| (newButtonState & 2) != 2)
		{
			if (previousButtonState == 2
					&& (newButtonState & 2) != 2)
			{
				localCursor.mouseButton1DoubleClick();
			}
		}
	}

	private void processUpperButton(int newButtonState, ICursorController localCursor)
	{
		// Rising and falling edges of bit 4 press and release button 3.
		if ((previousButtonState & 4) != 4
				&& (newButtonState & 4) == 4)
		{
			localCursor.mouseButton3Down();
		}
		else if ((previousButtonState & 4) == 4
				&& (newButtonState & 4) != 4)
		{
			localCursor.mouseButton3Up();
		}
	}

	private boolean smallEraserCheck(DeviceMessage message, IDevice device)
	{
		boolean result = false;
		long buttons = message.getButtons();
		// Because && binds tighter than ||, this is true when the lower button is held and the tip
		// is added (2 to 3), or when the bits are exactly 8.
		if (previousButtonState == 2 && buttons == 3 || buttons == 8)
		{
			result = true;
			eraseModeEnabled = true;
			fireTransducerChange(device, TabletTransducer.TABLET_TRANSDUCER_ERASER_SMALL);
		}
		return result;
	}

	private TabletTransducer previousTransducerState;

	private void fireTransducerChange(IDevice device, TabletTransducer transducer)
	{
		// This starts as null, so the first transducer always fires, and repeats of the same
		// transducer are dropped.
		if (previousTransducerState != transducer)
		{
			device.fireActiveDevice(transducer);
			previousTransducerState = transducer;
		}
	}

	private long mouseUpClickTime = 0;
	/**
	 * These are static, so the setters below change the thresholds for every instance. The time is
	 * in milliseconds; the radius is in message coordinates.
	 */
	private static int mouseDoubleClickThreshold = 500;
	private static int mouseRadiusThreshold = 100;

	public boolean mouseButton1Up(ICursorController localCursor, int newX, int newY)
	{
		boolean result = true;

		long currentTime = System.currentTimeMillis();

		long timeInterval = currentTime - mouseUpClickTime;
		// Makes the interval absolute, so a clock that is set back still gives a positive gap.
		if (timeInterval < 0)
		{
			timeInterval *= -1;
		}

		// For example, a release at 1000 ms followed by one at 1300 ms within the radius gives 300
		// < 500, which is a double click. The time is then reset to 0, so a third release measures
		// from 0 and counts as a single click.
		if (mouseDoubleClickThreshold > timeInterval && withinRadius(newX, newY))
		{
			localCursor.mouseButton1DoubleClick();
			logger.finest("process double click: " + timeInterval);
			mouseUpClickTime = 0;
		}
		else
		{
			localCursor.mouseButton1Up();
			logger.finest("process single click: " + timeInterval);
			mouseUpClickTime = currentTime;
		}

		// The release position stored here is the last moved-to position, not the coordinates
		// passed in.
		previousXButtonUpPosition = previousX;
		previousYButtonUpPosition = previousY;

		return result;
	}

	private boolean withinRadius(int newX, int newY)
	{
		boolean result = false;

		// Euclidean distance, with an inclusive limit: (100,100) to (160,180) is exactly 100 and
		// counts as within the radius.
		double r =
				Math.sqrt(Math.pow(previousXButtonUpPosition - newX, 2) + Math.pow(previousYButtonUpPosition - newY, 2));

		if (mouseRadiusThreshold >= r)
		{
			result = true;
		}
		return result;
	}

	public void setDoubleClickTimeout(int newDoubleClickTimeout)
	{
		DeviceInputProcessor.mouseDoubleClickThreshold = newDoubleClickTimeout;
		System.out.println("setDoubleClickTimeout: " + DeviceInputProcessor.mouseDoubleClickThreshold);
	}

	public void setDoubleClickRadius(int newDoubleClickRadius)
	{
		DeviceInputProcessor.mouseRadiusThreshold = newDoubleClickRadius;
		System.out.println("setDoubleClickRadiust: " + DeviceInputProcessor.mouseRadiusThreshold);
	}

	/**
	 * isHijackProcessor is false here, so each hijack query throws, except kill, which only logs.
	 */
	@Override
	public int getSecondaryPenConnectionPort()
	{
		logger.log(Level.WARNING, "Secondary pen port requested from non-hijacked device.");
		throw new IllegalStateException("Cannot call hijack methods on non-hijacked device");
	}

	@Override
	public void startHijackListenerThread()
	{
		logger.log(Level.WARNING, "HijackListenerThread start requested from non-hijacked device.");
		throw new IllegalStateException("Cannot call hijack methods on non-hijacked device");
	}
	@Override
	public int getHijackListenerPort()
	{
		logger.log(Level.WARNING, "Hijack listener port requested from non-hijacked device.");
		throw new IllegalStateException("Cannot call hijack methods on non-hijacked device");
	}

	@Override
	public void killHijackListenerThreads()
	{
		logger.log(Level.WARNING, "Cannot kill hijack threads -- this Device is not currently hijacked");
	}

	@Override
	public boolean canAcceptSubscriptions()
	{
		return true;
	}

}
