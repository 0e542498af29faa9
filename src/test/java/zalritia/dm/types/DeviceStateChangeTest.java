/*
 * Checks DeviceStateChange.toString for four constants: the fixed names are compared with literal
 * text, and the bundle-backed names with the same resource lookups the enum makes. The suite
 * method lets JUnit 3 runners collect every test method in the class; setUp and tearDown only call
 * the superclass.
 */
package zalritia.dm.types;

import zalritia.dm.ui.languages.DmResourceBundle;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class DeviceStateChangeTest extends TestCase {
    
    public DeviceStateChangeTest(String testName) {
        super(testName);
    }

    @Override
    public void setUp() throws Exception {
        super.setUp();
    }

    @Override
    public void tearDown() throws Exception {
        super.tearDown();
    }

    public void testToString() {
        assertEquals(DeviceStateChange.CONNECTING.toString(), "Connecting...");
        // Both sides read the same bundle key, so this check holds for whatever text the bundle
        // supplies.
        assertEquals(DeviceStateChange.CONNECT_SUCCEEDED.toString(), DmResourceBundle.getString("CONNECT_MENU_ITEM"));
        assertEquals(DeviceStateChange.CONNECT_FAILED.toString(), "Connection Failed");
        assertEquals(DeviceStateChange.DISCONNECTED.toString(), DmResourceBundle.getString("DISCONNECT_MENU_ITEM"));
    }

    /**
     * Test suite
     *
     * @return test suite
     */
    public static Test suite() {
        TestSuite suite = new TestSuite(DeviceStateChangeTest.class);
        return suite;
    }

}
