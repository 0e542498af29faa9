/*
 * Tests InputThread on an empty device list; the constructor test checks the list is kept by
 * reference.
 */
package zalritia.dm;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

public class InputThreadTest extends TestCase
{
	private InputThread thread;
	List<InputDevice> deviceList;
	@Override
	protected void setUp() throws Exception {
		super.setUp();
		deviceList = new ArrayList<InputDevice>();
		thread = new InputThread(deviceList);
	}
	
	public void testConstructor()
	{
		// An identity comparison, so a copied list would fail.
		assertTrue(thread.inputDevices == deviceList);
	}
	
	public void testThreadStartAndShutDown()
	{
	}

}
