/*
 * Checks the row indexes InputDeviceListModel reports to list listeners when a device is added and
 * another removed. A listener records every event of all three kinds in order. setUp redirects
 * user.home and begins the second-instance service, and tearDown restores user.home.
 */
package zalritia.dm.ui;

import com.gtcocalcomp.secondinstanceservice.SecondInstanceService;

import zalritia.dm.InputDevice;
import zalritia.dm.MockInputDevice;
import zalritia.dm.types.DeviceType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

import junit.framework.TestCase;

public class InputDeviceListModelTest extends TestCase {
	/**
	 * The real user.home, put back in tearDown.
	 */
	private String userHome;

	/**
	 * Adding and removing save the list through Main, whose class setup makes the user folder
	 * under user.home and starts the second-instance service, which ends the JVM when another
	 * instance holds its port. The folder goes under target, and the service is begun first on a
	 * free port, so Main's setup leaves it as it is.
	 */
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		userHome = System.getProperty("user.home");
		System.setProperty("user.home", new File("target", "home").getAbsolutePath());
		SecondInstanceService.getInstance().begin(0);
	}

	@Override
	protected void tearDown() throws Exception {
		System.setProperty("user.home", userHome);
		super.tearDown();
	}

	/**
	 * List listeners are told the row a device takes when added (the last) and the row it left
	 * when removed.
	 */
	public void testRowIndexesOnAddAndRemove() {
		List<InputDevice> devices = new ArrayList<InputDevice>();
		InputDevice first = new MockInputDevice("mock://first", 1, DeviceType.PAD_SP400, "", false, false);
		devices.add(first);
		InputDeviceListModel model = new InputDeviceListModel(devices);
		// Every kind of event is recorded, so any extra contentsChanged event would break the
		// count of two.
		final List<ListDataEvent> events = new ArrayList<ListDataEvent>();
		model.addListDataListener(new ListDataListener() {
			public void intervalAdded(ListDataEvent e) {
				events.add(e);
			}

			public void intervalRemoved(ListDataEvent e) {
				events.add(e);
			}

			public void contentsChanged(ListDataEvent e) {
				events.add(e);
			}
		});
		InputDevice second = new MockInputDevice("mock://second", 2, DeviceType.PAD_SP400, "", false, false);

		// With first at row 0, second goes in at row 1.
		model.addElement(second);
		// first leaves row 0.
		model.removeElement(first);
		second.stopProcessInputThread();

		// One add and one remove, with no change event between them.
		assertEquals(2, events.size());
		assertEquals(ListDataEvent.INTERVAL_ADDED, events.get(0).getType());
		// Index0 and index1 both 1 show that one row was added, at the end.
		assertEquals(1, events.get(0).getIndex0());
		assertEquals(1, events.get(0).getIndex1());
		assertEquals(ListDataEvent.INTERVAL_REMOVED, events.get(1).getType());
		// The removal reports row 0, the row first left, not the row second then moves to.
		assertEquals(0, events.get(1).getIndex0());
		assertEquals(0, events.get(1).getIndex1());
	}
}
