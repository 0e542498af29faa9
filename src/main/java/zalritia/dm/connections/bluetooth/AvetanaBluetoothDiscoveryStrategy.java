package zalritia.dm.connections.bluetooth;

import java.io.IOException;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;

/**
 * Abstract implementation of the bluetooth device discovery strategy. This
 * implementation is compatible with the avetana jsr 82 bluetooth
 * implementation.
 * This bluetooth discovery strategy is paired with the {@link AvetanaBluetoothImplementation} class. It provides
 * some often used mechanism for discovery bluetooth devices using the avetana api.
 */

public abstract class AvetanaBluetoothDiscoveryStrategy implements
		DiscoveryStrategy {

	private final static Logger logger = Logger
			.getLogger(AvetanaBluetoothDiscoveryStrategy.class.getName());
	

	/**
	 * Object reference used to lock a synchronized block while waiting
	 * for the device inquiry to complete.
	 */
	protected Object dummyLock = new Object();

	/**
	 * List of devices discovered by the discovery agent
	 */
	protected List<BluetoothDeviceInformation> deviceInfoList;

	/**
	 * Set by inquiryCompleted, so that discover does not wait for a notify that came before it.
	 */
	private boolean inquiryDone;
	
	/**
	 * This starts bluetooth device inquiry and blocks until the inquiry
	 * is completed.
	 * 
	 * @param discoveryList
	 *            - list to holding the discovered devices
	 * 
	 */
	public void discover(List<BluetoothDeviceInformation> discoveryList) {
		try {
			// The caller's list is kept in a field so subclass callbacks can reach it; the field
			// holds the same list object.
			deviceInfoList = discoveryList;
			logger.log(Level.INFO, "Device discovery started...");

			// retrieve the local bluetooth device object
			LocalDevice localDevice = LocalDevice.getLocalDevice();

			logger.log(Level.INFO, "Address: " + localDevice.getBluetoothAddress());
			logger.log(Level.INFO, "Name: " + localDevice.getFriendlyName());

			DiscoveryAgent agent = localDevice.getDiscoveryAgent();

			logger.log(Level.INFO, "Starting device inquiry...");
			synchronized (dummyLock) {
				inquiryDone = false;
			}
			// This is a general (GIAC) inquiry. Results arrive asynchronously through this
			// object's deviceDiscovered and inquiryCompleted callbacks.
			agent.startInquiry(DiscoveryAgent.GIAC, this);

			try {
				synchronized (dummyLock) {
					// Blocks until inquiryCompleted has set the flag and called notify; both sides
					// must lock the same dummyLock object.
					while (!inquiryDone) {
						dummyLock.wait();
					}
				}
			} catch (InterruptedException e) {
				// An interrupt ends the wait early, and discover then logs completion and returns.
				e.printStackTrace();
			}
			logger.log(Level.INFO, "Device Inquiry Completed. ");

		} catch (BluetoothStateException e) {
			// Device in not in proper state to support this request (powered
			// off, etc)
			logger.log(
					Level.WARNING,
					"Request to start device discovery can not be supported by the system "
							+ "in its current state.\n" + e.getMessage());
		} catch (Error error) {
			// Errors are caught as well as Exceptions, so no failure from the stack propagates out
			// of discover.
			logger.log(Level.WARNING,
					"Request to start device discovery throws an error!\n"
							+ error.getMessage());
		} catch (Exception exception) {
			logger.log(Level.WARNING,
					"Request to start device discovery throws an exception!\n"
							+ exception.getMessage());
		}
	}

	/**
	 * This method is called each time a device is discovered during the device
	 * inquiry process. This call back method is part of the contract for
	 * DiscoveryListener objects passed to DiscoveryAgent.startInquiry. Devices
	 * with an empty friendly name or one starting with "IW" are added to the
	 * application data manager; all others are removed.
	 * 
	 * @param btDevice
	 *            - the remote device that was discovered
	 * @param arg1
	 *            - this parameter is ignored
	 */
	public void deviceDiscovered(RemoteDevice btDevice, DeviceClass arg1) {
		String deviceName = "";
		try {
			// Passing false asks the remote device for its name instead of using a cached one;
			// this round trip can throw IOException.
			deviceName = btDevice.getFriendlyName(false); //non cached call

			// Devices whose name is empty or starts with "IW" are kept. Any other named device is
			// dropped from discovery.
			if (!deviceName.equals("") && !deviceName.startsWith("IW")) {
				BluetoothDeviceDiscovery.remove(btDevice.getBluetoothAddress());

			} else {
				BluetoothDeviceInformation discoveredDevice = new BluetoothDeviceInformation(
						btDevice.getBluetoothAddress(), deviceName);

				// add the bluetooth device to the list and set its friendly name
				BluetoothDeviceDiscovery
						.getApplicationDataManager()
						.add(discoveredDevice);
			}
		} catch (IOException e) {
			// On IOException the device is neither added nor removed.
			logger.log(Level.INFO, "Exception thrown getting discovered device friendly name");
		}
	}


	/**
	 * This call back method is used to notify the discovery agent that device
	 * inquiry is completed and the ready for another inquiry.
	 */
	public void inquiryCompleted(int arg0) {
		// release the lock that was locking the device discovery this will
		// notify the discover method that it is complete
		synchronized (dummyLock) {
			// Wakes the thread blocked in discover for every result code, including error and
			// terminated.
			inquiryDone = true;
			dummyLock.notify();
		}

		// output some debugging information
		switch (arg0) {
		// This switch only logs; the result code does not change what discover does afterwards.
		case DiscoveryListener.INQUIRY_COMPLETED:
			logger.log(Level.INFO, "INQUIRY_COMPLETED");
			// everything is ok
			break;

		case DiscoveryListener.INQUIRY_ERROR:
			logger.log(Level.INFO, "INQUIRY_ERROR");
			break;

		case DiscoveryListener.INQUIRY_TERMINATED:
			logger.log(Level.INFO, "INQUIRY_TERMINATED");
			break;

		default:
			logger.log(Level.INFO, "Unknown Response Code");
		}

	}

}
