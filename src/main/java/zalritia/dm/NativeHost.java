package zalritia.dm;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The <code>NativeHost</code> inking driver is a concrete implemenation of CursorController. 
 * <p>
 * NativeHost is a wrapper for the Java Robot class, which is used to control the
 * system mouse.
 */
public class NativeHost extends CursorController
{
	private static final Logger logger = Logger.getLogger(NativeHost.class.getName());

	/** Robot is used to control the mouse */
	private Robot robot;

	public NativeHost()
	{
		// If the robot is not available, fail with a RuntimeException
		try
		{
			// Robot() throws AWTException when the platform disallows low-level input control, for
			// example in a headless environment.
			this.robot = new Robot();
			// Zero delay after each event, so sequences run back to back unless delay is called
			// explicitly.
			this.robot.setAutoDelay(0);
		}
		catch (final AWTException e)
		{
			logger.log(Level.SEVERE, "Robot is not available", e);
			// Rethrown unchecked, so construction fails instead of leaving robot null for every
			// later call.
			throw new RuntimeException(
			    "The current system configuration does not allow access to the native mouse: "
			        + e.getMessage());
		}
		catch (final SecurityException e)
		{
			logger.log(Level.SEVERE, "Robot is not available", e);
			throw new RuntimeException(
			    "Device Manager does not have permission to access the native mouse: "
			        + e.getMessage());
		}
	}

	/**
	 * Moves the mouse to x, y
	 */
	@Override
	public void mouseMove()
	{
		// x and y are inherited state, not parameters; the pointer goes wherever they were last
		// set.
		robot.mouseMove(x, y);
	}

	/**
	 * Presses the left mouse button
	 */
	@Override
	public void mouseButton1Down()
	{
		robot.mousePress(InputEvent.BUTTON1_MASK);
	}

	/**
	 * Releases the left mouse button
	 */
	@Override
	public void mouseButton1Up()
	{
		robot.mouseRelease(InputEvent.BUTTON1_MASK);
	}

	/**
	 * Double clicks mouse button 1
	 */
	@Override
	public void mouseButton1DoubleClick()
	{
		try
		{
			robot.mousePress(InputEvent.BUTTON1_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_MASK);
			// The only pause in the sequence, since auto delay is 0; it separates the two clicks.
			robot.delay(5);
			robot.mousePress(InputEvent.BUTTON1_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_MASK);
		}
		catch (final Exception e)
		{}
	}

	/**
	 * Presses AWT mouse button 2
	 */
	@Override
	public void mouseButton2Down()
	{
		// In AWT numbering BUTTON2_MASK is the middle button, so this presses middle, not right.
		robot.mousePress(InputEvent.BUTTON2_MASK);
	}

	/**
	 * Releases AWT mouse button 2
	 */
	@Override
	public void mouseButton2Up()
	{
		robot.mouseRelease(InputEvent.BUTTON2_MASK);
	}

	/**
	 * Presses AWT mouse button 3
	 */
	@Override
	public void mouseButton3Down()
	{
		// In AWT numbering BUTTON3_MASK is normally the right button.
		robot.mousePress(InputEvent.BUTTON3_MASK);
	}

	/**
	 * Releases AWT mouse button 3
	 */
	@Override
	public void mouseButton3Up()
	{
		robot.mouseRelease(InputEvent.BUTTON3_MASK);
	}

	/**
	 * Empty extension of CursorController method
	 */
	protected void reportState(final int button, final int state, final long time){}
}
