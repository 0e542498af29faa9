package zalritia.dm.ui;

import zalritia.dm.DeviceBuilder;
import zalritia.dm.IDevice;
import zalritia.dm.IDeviceListener;
import zalritia.dm.InputDevice;
import zalritia.dm.deviceapi.xml.IService;
import zalritia.dm.types.ConnectionType;
import zalritia.dm.types.DeviceStateChange;
import zalritia.dm.types.TabletTransducer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.EventListener;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ListModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * The list model that contains the list of devices.
 */
public class InputDeviceListModel 
    implements IDeviceListener, ListModel, Serializable
{
    /**
     * Holds ListDataListener entries as [class, listener] pairs for the fire methods.
     */
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * The caller's list itself, not a copy. getInputDeviceList and add/remove all act on the same
     * instance.
     */
    private final List<InputDevice> devices;
    
    private static final Logger logger = 
        Logger.getLogger(InputDeviceListModel.class.getName());

	public InputDeviceListModel(List<InputDevice> devices)
	{
		this.devices = devices;
        // Devices passed in start their input threads here; devices added later start theirs in
        // addElement.
        setDeviceListener(devices);
	}
    
    public List<InputDevice> getInputDeviceList() {
        return devices;
    }
	
	/**
	 * Returns the number of elements in the list.
	 * 
	 * @return the length of the device list
	 */
	public int getSize() {
		return devices.size();
	}
    
    /**
     * Returns the device at the given index. If the supplied index is out of
     * bounds, null is returned.
     * 
     * @param index index of the device in the device list
     * @return the device object or null if the index is out of bounds
     */
    public Object getElementAt(int index) {
        
        // Out-of-range indexes yield null instead of an exception.
        Object element = null;
        try {
            element = devices.get(index);
        }
        // Device List contains no such element
        catch (IndexOutOfBoundsException e) { }
    
        return element;
    }

    public Iterator<InputDevice> iterator() {
        return devices.iterator();
    }

    /**
     * Adds itself as a listener to everything in the specified list.
     */
    private void setDeviceListener(List<InputDevice> devices) {
        for (InputDevice inputDevice : devices) {
            inputDevice.addDeviceListener(this);
            inputDevice.startProcessInputThread();
        }
    }
    
    /**
     * Adds a new device to the list
     * 
     * @param type the type of the added device
     * @param url the url of the added device
     * @return true if the object was added to the list, false otherwise
     */
    public boolean addElement(ConnectionType type, String url) {
        // Returns false when the builder cannot create a device or an equal device is already
        // listed.
        boolean added = false;
        DeviceBuilder builder = new DeviceBuilder();
        if (builder.createDevice(type, url)) {
            added = addElement(builder.getDevice());
        }
        return added;
    }
    
    public boolean addElement(InputDevice device) {
        boolean added = false;
        
        // The contains check and the add share one lock, so two threads cannot both add an equal
        // device.
        synchronized (devices) {
            if (!devices.contains(device)) {
                added = devices.add(device);
            }
        }
        
        if (added) {
            int size = devices.size();

            fireIntervalAdded(devices, size - 1, size - 1);
            // The listener is registered before the thread starts, so the first state change from
            // the input thread is not missed.
            device.addDeviceListener(this);
            logger.log(Level.INFO, "Starting input thread for added device on InputDeviceListModel: " + device.getDisplayName());
            device.startProcessInputThread();
            
            // The initial state is reported once from the device's current connection status.
            fireDeviceChanged(device, 
                device.isConnected() ? DeviceStateChange.CONNECT_SUCCEEDED : DeviceStateChange.CONNECT_FAILED);

            // Persists the list after every successful add.
            Main.saveDevices();

        }
        return added;
    }
    
    public boolean removeElement(IDevice device) {

        // The listener is removed even when the device turns out not to be in the list.
        device.removeDeviceListener(this);

        boolean deviceRemoved;
        int index;
        synchronized (devices) {
            logger.log(Level.INFO, "Attempting to remove device: " + device.getDisplayName() + " -- id: " + device.getID());
            index = devices.indexOf(device);
            deviceRemoved = devices.remove(device);
        }
        
        if (deviceRemoved) {
            logger.log(Level.INFO, "Device removed: " + device.getDisplayName() + " -- id: " + device.getID());
            int size = devices.size();
            // Device listeners hear REMOVED before list listeners see the row go. After that come
            // the save and the thread stop.
            fireDeviceChanged((InputDevice)device, DeviceStateChange.REMOVED);
            fireIntervalRemoved(devices, index, index);
            Main.saveDevices();
            device.stopProcessInputThread();
            device = null;
            logger.log(Level.INFO, "Device list size is: " + size);
        }

        return deviceRemoved;
    }

    public void addListDataListener(ListDataListener listener) {
        listenerList.add(ListDataListener.class, listener);
    }

    public void removeListDataListener(ListDataListener listener) {
        listenerList.remove(ListDataListener.class, listener);
    }

    public ListDataListener[] getListDataListeners() {
        return listenerList.getListeners(
                ListDataListener.class);
    }
    
    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.  The event instance
     * is lazily created using the parameters passed into
     * the fire method.
     *
     * @see EventListenerList
     */
    protected void fireContentsChanged(Object source, int index0, int index1) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        ListDataEvent e = null;
        // Steps by 2 from the last pair. Example: two listeners give an array of length 4, visited
        // at i=2 then i=0. The event is built only if a ListDataListener exists.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ListDataListener.class) {
                if (e == null) {
                    e = new ListDataEvent(source,
				ListDataEvent.CONTENTS_CHANGED,
                                index0, index1);
                }
                ((ListDataListener) listeners[i + 1]).contentsChanged(e);
            }
        }
    }
    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.  The event instance
     * is lazily created using the parameters passed into
     * the fire method.
     *
     * @see EventListenerList
     */
    protected void fireIntervalAdded(Object source, int index0, int index1) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        ListDataEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ListDataListener.class) {
                if (e == null) {
                    e = new ListDataEvent(source,
				ListDataEvent.INTERVAL_ADDED,
                                index0, index1);
                }
                ((ListDataListener) listeners[i + 1]).intervalAdded(e);
            }
        }
    }

    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.  The event instance
     * is lazily created using the parameters passed into
     * the fire method.
     *
     * @see EventListenerList
     */
    protected void fireIntervalRemoved(Object source, int index0, int index1) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        ListDataEvent e = null;
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ListDataListener.class) {
                if (e == null) {
                    e = new ListDataEvent(source,
				ListDataEvent.INTERVAL_REMOVED,
                                index0, index1);
                }
                ((ListDataListener) listeners[i + 1]).intervalRemoved(e);
            }
        }
    }
    
    // Returns an array of all the listeners of the given type.
    public <T extends EventListener> T[] getListeners(Class<T> listenerType) {
        return listenerList.getListeners(listenerType);
    }
	
    public void disconnectAllDevices() {
        for (final InputDevice device : devices) {
            device.disconnect();
        }
    }
    
    public InputDevice getInputDevice(int deviceId) {
        for (final InputDevice device : devices) {
            if (device.getDeviceId() == deviceId) {
                return device;
            }
        }
        
        return null;
    }
    
    /**
     * Returns -1 when no device is a presenter.
     */
    public int getPresenterDeviceId() {
        for (final IDevice device : devices) {
            if (device.isPresenter()) {
                return device.getDeviceId();
            }
        }
        return -1;
    }

    public InputDevice getInputDevice(String deviceURL) {
        for (final InputDevice device : devices) {
            String devicePath = device.getDeviceUrl();
            // Substring match: the first device whose URL contains the argument is returned.
            if (devicePath!= null && devicePath.contains(deviceURL)) {
                return device;
            }
        }
        
        return null;
    }
    public boolean hasDevice(IDevice device) {
        return devices.contains(device);
    }
    
	public List<IService> getServiceList() {
		return null;
	}

    /**
     * Only connection states are forwarded. REMOVED is fired by removeElement itself.
     */
    public void handleDeviceStateChanged(final IDevice device, final DeviceStateChange changed) {
        switch (changed) {
            case CONNECTING:
            case CONNECT_SUCCEEDED:
            case CONNECT_FAILED:
            case DISCONNECTED:
            case NO_CONNECTION_CHANGE:
                System.out.println(changed + ": " + device.getDeviceUrl());
                fireDeviceChanged(device, changed);
                break;
        }
    }
    
    public void activeDevice(IDevice device, TabletTransducer transducer) {
        fireActiveDevice(device, transducer);
    }

    /**
     * Static, so it is shared by every model instance. The tray registers here for balloon
     * messages.
     */
    private static List<IDeviceListener> deviceListeners = new ArrayList<IDeviceListener>();

    public static synchronized void addDeviceListener(IDeviceListener listener) {
        deviceListeners.add(listener);
    }

    public static synchronized void removeDeviceListener(IDeviceListener listener) {
        deviceListeners.remove(listener);
    }

    /**
     * Listeners run while the class lock is held, so adds and removes from other threads wait
     * until dispatch finishes.
     */
    public static synchronized void fireDeviceChanged(IDevice device, DeviceStateChange state){
        for(IDeviceListener deviceListener : deviceListeners){
            deviceListener.handleDeviceStateChanged(device, state);
        }
    }

    public static synchronized void fireActiveDevice(IDevice device, TabletTransducer transducer){
        for(IDeviceListener deviceListener : deviceListeners){
            deviceListener.activeDevice(device, transducer);
        }
    }
}
