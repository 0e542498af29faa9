package zalritia.dm;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * InputThread objects accept a list of input devices, start the input processing
 * thread of each device and disconnect them all on shutdown.
 */
public class InputThread 
{
	private static final Logger logger = Logger.getLogger(InputThread.class.getName());
        
	/**
	 * The list of InputDevices managed by this object.
	 */
	protected final List<InputDevice> inputDevices;

	
	/**
	 * Constructs the input thread for the given list of devices
	 */
	public InputThread(final List<InputDevice> devices)
	{
		logger.info("Creating new input thread");
		this.inputDevices = devices;
	}
	
	/**
	 * Each device runs its own processing thread; this object only starts them.
	 */
	public void startAllThreads()
	{
		for (final InputDevice device : inputDevices)
		{
			device.startProcessInputThread();
		}
	}

	/**
	 * Disconnects every device and clears the list of devices
	 */
	protected void shutdown()
	{
		// Locking on this makes overlapping shutdown calls disconnect and clear the list one at a
		// time.
		synchronized (this)
		{	
			logger.info("Shutting down...");
			logger.info("Signalling input thread to quit...");
			logger.info("Disconnecting from devices...");
			Iterator<InputDevice> iterator = inputDevices.iterator();
			while (iterator.hasNext()){
				final IDevice device = iterator.next();
				logger.info("Disconnecting from device " + device.toString());
				device.disconnect();
				logger.info("Disconnected");
			}
			
			// Also empties the caller's list, since the constructor keeps the given list, not a
			// copy.
			inputDevices.clear();
			logger.info("Shutdown complete");
		}
	}
}
