package zalritia.dm;

import javax.swing.event.EventListenerList;

/**
 * This class provides static methods for firing device discovery start and
 * finished events. It also provides a simple query to check if device
 * discovery is currently running. 
 * 
 */
public class DiscoveryManager {

	/**
	 * Indicates if device discovery is currently running. This is updated
	 * any time that discovery is started or stopped.
	 */
	private static volatile boolean isDiscovering = false;

	/**
	 * A collection of the registered DiscoveryListeners
	 */
	private static EventListenerList listeners =
		new EventListenerList();
	
	/**
	 * This indicates whether or not device discovery is currently running
	 * 
	 * @return True if device discovery is running
	 */
	public static boolean isDiscovering() {
		return DiscoveryManager.isDiscovering;
	}

	/**
	 * This adds a new DiscoveryListener
	 * 
	 * @param listener a new DiscoveryListener
	 */
	public static synchronized void addDiscoveryListener(DiscoveryListener listener) {
		DiscoveryManager.listeners.add(DiscoveryListener.class, listener);
	}

	/**
	 * This removes the specified DiscoveryListener
	 * 
	 * @param listener the DiscoveryListener to remove
	 */
	public static synchronized void removeDiscoveryListener(DiscoveryListener listener) {
		DiscoveryManager.listeners.remove(DiscoveryListener.class, listener);
	}

	/**
	 * Fires the corresponding discovery event to indicate that device 
	 * discovery has started
	 */
	public static synchronized void fireDiscoveryStarted() {
		// Set before listeners run, and in fireDiscoveryFinished cleared only after they run, so
		// listeners always see true.
		DiscoveryManager.isDiscovering = true;
		// Guaranteed to return a non-null array
		Object[] ls = DiscoveryManager.listeners.getListenerList();
		// Process the listeners first to last, notifying
		// those that are interested in this event
		for (int i = 0, c = ls.length; i < c; i += 2) {
			// getListenerList holds class and listener pairs one after another, hence the step of
			// 2 and ls[i + 1].
			if (ls[i] == DiscoveryListener.class) {
				((DiscoveryListener)ls[i + 1]).discoveryStarted();
			}
		}
	}

	/**
	 * Fires the corresponding discovery event to indicate that device 
	 * discovery has finished
	 */
	public static synchronized void fireDiscoveryFinished() {
		// Guaranteed to return a non-null array
		Object[] ls = DiscoveryManager.listeners.getListenerList();
		// Process the listeners first to last, notifying
		// those that are interested in this event
		for (int i = 0, c = ls.length; i < c; i += 2) {
			if (ls[i] == DiscoveryListener.class) {
				((DiscoveryListener)ls[i + 1]).discoveryFinished();
			}
		}
		// If a listener throws, this line is not reached and the flag stays true. Listeners run
		// while the class lock is held.
		DiscoveryManager.isDiscovering = false;
	}
}
