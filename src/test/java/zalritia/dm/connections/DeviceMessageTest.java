/*
 * Checks each DeviceMessage accessor pair. A new message must report Java default values, except
 * softkeys, which starts at -1, and each setter's value must read back unchanged. setUp creates a
 * new message before every test, so no test sees values set by another.
 */
package zalritia.dm.connections;

import junit.framework.TestCase;

/**
 * Unit test for a DeviceMessage.
 */
public class DeviceMessageTest extends TestCase {

    private DeviceMessage message;

	/*
     *	@see TestCase#setUp()
	 */

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        this.message = new DeviceMessage();
    }

    public void testButtons() {
        // assertEquals widens the int 0 to long, so this compares the long from getButtons with
        // 0L.
        assertEquals(this.message.getButtons(), 0);
        this.message.setButtons(15000);
        assertEquals((this.message.getButtons()), 15000);
    }

    public void testMaxX() {
        assertEquals((this.message.getMaxX()), 0);
        this.message.setMaxX(1024);
        assertEquals((this.message.getMaxX()), 1024);
    }

    public void testMaxY() {
        assertEquals((this.message.getMaxY()), 0);
        this.message.setMaxY(768);
        assertEquals((this.message.getMaxY()), 768);
    }

    public void testPressure() {
        assertEquals((this.message.getPressure()), 0);
        this.message.setPressure(50);
        assertEquals((this.message.getPressure()), 50);
    }

    public void testProximity() {
        // Proximity defaults to false. Together with zero buttons and -1 softkeys, this makes a
        // new message invalid under isMessageValid.
        assertEquals((this.message.getProximity()), false);
        this.message.setProximity(true);
        assertEquals((this.message.getProximity()), true);
    }

    public void testSoftkeys() {
        // Softkeys start at -1, the value isMessageValid treats as none reported, unlike the other
        // fields, which start at 0.
        assertEquals((this.message.getSoftkeys()), -1);
        this.message.setSoftkeys(15);
        assertEquals((this.message.getSoftkeys()), 15);
    }

    public void testTip() {
        assertEquals((this.message.getTip()), false);
        this.message.setTip(true);
        assertEquals((this.message.getTip()), true);
    }

    public void testX() {
        assertEquals((this.message.getX()), 0);
        this.message.setX(1000);
        assertEquals((this.message.getX()), 1000);
    }

    public void testXTilt() {
        assertEquals((this.message.getXTilt()), 0);
        // Tilt values such as 360 and 180 are stored without any range check.
        this.message.setXTilt(360);
        assertEquals((this.message.getXTilt()), 360);
    }

    public void testY() {
        assertEquals((this.message.getY()), 0);
        this.message.setY(500);
        assertEquals((this.message.getY()), 500);
    }

    public void testYTilt() {
        assertEquals((this.message.getYTilt()), 0);
        this.message.setYTilt(180);
        assertEquals((this.message.getYTilt()), 180);
    }
}
