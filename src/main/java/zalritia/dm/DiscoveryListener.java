/*
 * Callbacks marking the start and the end of a device discovery run.
 */
package zalritia.dm;

import java.util.EventListener;

/**
 * Told when a device discovery starts and when it finishes.
 */
public interface DiscoveryListener extends EventListener {
	public void discoveryStarted();

	public void discoveryFinished();
}
