package zalritia.dm;

import zalritia.dm.ui.DeviceManagerForm;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Singleton Scheduler for Bluetooth availability tasks.
 */
public class BluetoothAvailabiltyScheduler extends Timer {

	/**
	 * Timer's constructor starts a non-daemon thread at class load, which keeps the JVM alive.
	 */
	private static final BluetoothAvailabiltyScheduler instance = new BluetoothAvailabiltyScheduler();
	
	private BluetoothAvailabiltyScheduler() {}
	
	/**
	 * Retrieves the singleton schedule
	 * @return a Bluetooth scheduler instance
	 */
	public static BluetoothAvailabiltyScheduler getInstance() {
		return instance;
	}
	
	/**
	 * Schedules a repeating (fixed delay) Bluetooth availability update task.
	 */
	public void scheduleBluetoothDiscoveryTask() {
		
		TimerTask triggerBluetoothTask = new TimerTask() {
			@Override
			public void run() {
				DeviceManagerForm.updateBluetoothAvailabilityStatus();
			}
		};
		
		
		long initialDelay = 4000L; // 4 seconds
		long period = 4000L; // 4 seconds
		// Each call adds another repeating task. An exception thrown from the task stops this
		// Timer's thread and every task on it.
		instance.schedule(triggerBluetoothTask, initialDelay, period);
	}
}
