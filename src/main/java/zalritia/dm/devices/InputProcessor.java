package zalritia.dm.devices;

import zalritia.dm.IDevice;
import zalritia.dm.connections.DeviceMessage;

import java.io.IOException;

/**
 * The strategy engine for processing a device message -- either once a device becomes the active device(ie: sending both
 * mouse movements and telling what commands should be executed) or once a user who accepts external connections on the
 * hijack tablet can listen in on the device.
 * 
 * 
 */
public interface InputProcessor
{
	/**
	 * Intercept and process a device message
	 * 
	 * @param message the device message to process
	 * @throws IOException on socket error
	 */
	public void processMessage(DeviceMessage message, IDevice device) throws IOException;

	
	
	/**
	 * Only applicable for Multi-touch devices in dual-cursor mode -- it is possible to connect applications to
	 * listen to the two touch gesture movements independantly.
	 * 
	 * @return - The active port for the secondary gesture being listened to.
	 */
	public int getSecondaryPenConnectionPort();

	
	
	/**
	 * Only applicable for Multi-touch devices in dual-cursor mode - it is possible to listen to both gestures
	 * individually using 2 separate hijack listener applications.
	 * 
	 * @return the port on which the primary thread is listening.
	 */
	public int getHijackListenerPort();

	
	
	/**
	 * Only applicable for device that are connectable, as in Multi-touch tablets in dual-cursor mode.
	 */
	public void startHijackListenerThread() throws IOException;

	/**
	 * Stops the threads started by startHijackListenerThread. Non-hijack processors only log.
	 */
	public void killHijackListenerThreads();

	/**
	 * false for hijack processors, whose devices refuse client subscriptions.
	 */
	public boolean canAcceptSubscriptions(); 
	
	/**
	 * true when messages go to hijack listeners instead of driving the cursor and running the full
	 * command map.
	 */
	public boolean isHijackProcessor();

	

}
