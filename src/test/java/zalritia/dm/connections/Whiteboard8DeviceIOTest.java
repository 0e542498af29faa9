/*
 * Reruns the WhiteboardDeviceIOTest cases against 8-byte frames by overriding each one with wb8
 * emulator files and with the 8-byte emulated connection. Each test opens a file-backed emulated
 * device and reads DeviceMessage frames in order, so every expected value is tied to the order of
 * frames in its data file. testPressure is added for the pressure field that Whiteboard8DeviceIO
 * decodes.
 */
package zalritia.dm.connections;

import zalritia.dm.types.DeviceType;
import zalritia.dm.types.TabletTransducer;

import java.io.IOException;

public class Whiteboard8DeviceIOTest extends WhiteboardDeviceIOTest {
    /**
     * These paths resolve against the working directory, so the tests must run from the directory
     * that contains src/test/resources.
     */
    private static final String PROXIMITY_EMULATOR_FILEPATH = "file://./src/test/resources/zalritia/dm/connections/wb8.emulated.proximity.data";
    private static final String DUMMY_FILEPATH = "file://./src/test/resources/zalritia/dm/connections/wb.dummy.file";
    private static final String XY_DATA_EMULATOR_FILEPATH = "file://./src/test/resources/zalritia/dm/connections/wb8.emulated.xy.data";
    private static final String SOFTKEY_EMULATOR_FILEPATH = "file://./src/test/resources/zalritia/dm/connections/wb8.emulated.softkeys.data";
    private static final String TRANSDUCER_DATA_EMULATOR_FILEPATH = "file://./src/test/resources/zalritia/dm/connections/wb8.emulated.transducer.data";
    private static final String BUTTON_DATA_EMULATOR_FILEPATH = "file://./src/test/resources/zalritia/dm/connections/wb8.emulated.button.data";
    private static final String PRESSURE_DATA_EMULATOR_FILEPATH = "file://./src/test/resources/zalritia/dm/connections/wb8.emulated.pressure.data";
    
    /**
     * Test get XY readings from the device.
     */
    @Override
    public void testGetXYData() {
        IDeviceIO deviceIO = connectToDevice(XY_DATA_EMULATOR_FILEPATH);
        // The file's first frame is read and dropped; assertions start at the second.
        getDeviceMessage(deviceIO);
        DeviceMessage message = getDeviceMessage(deviceIO);
        // 262143 is all 18 X bits set. Y is maxY minus the raw value, so an all-ones raw Y reads
        // -262143, consistent with maxY being 0 here.
        assertEquals(262143, message.getX());
        assertEquals(-262143, message.getY());
        
        message = getDeviceMessage(deviceIO);
        assertEquals(0, message.getX());
        assertEquals(0, message.getY());
        assertEquals(message.getProximity(), false);
        
        message = getDeviceMessage(deviceIO);
        // Y stays negative for the same reason: -31679 is a raw Y of 31679.
        assertEquals(17293, message.getX());
        assertEquals(-31679, message.getY());
        
    }
    
    /**
     * Test proximity readings from the device.
     */
    @Override
    public void testProximty() {
        IDeviceIO whiteBoardDeviceIO = connectToDevice(PROXIMITY_EMULATOR_FILEPATH);
        // First frame reports the pen in proximity, the second out of proximity while still
        // carrying coordinates.
        DeviceMessage message = getDeviceMessage(whiteBoardDeviceIO);
        assertEquals(true, message.getProximity());
        
        message = getDeviceMessage(whiteBoardDeviceIO);
        assertEquals(false, message.getProximity());
        assertEquals(39271, message.getX());
        assertEquals(-6842, message.getY());
    }

    @Override
    public void testSoftkeys() {
        IDeviceIO deviceIO = connectToDevice(SOFTKEY_EMULATOR_FILEPATH);
        // getMenu joins bit 0 of byte 4 with byte 5, so 255 is its maximum: that bit set plus 127.
        assertEquals(3, getDeviceMessage(deviceIO).getSoftkeys());
        assertEquals(15, getDeviceMessage(deviceIO).getSoftkeys());
        assertEquals(255, getDeviceMessage(deviceIO).getSoftkeys());
    }
    
    /**
     * Test transducer readings from the device.
     */
    @Override
    public void testTransducers() {
        IDeviceIO deviceIO = connectToDevice(TRANSDUCER_DATA_EMULATOR_FILEPATH);

        // In 8-byte frames the transducer index comes from bits 2 to 6 of byte 6, not byte 0; each
        // frame selects the next type listed.
        DeviceMessage message = getDeviceMessage(deviceIO);
        assertEquals(TabletTransducer.TABLET_TRANSDUCER_PEN_NONINKING, message.getTransducer());

        message = getDeviceMessage(deviceIO);
        assertEquals(TabletTransducer.TABLET_TRANSDUCER_DUAL_PEN, message.getTransducer());

        message = getDeviceMessage(deviceIO);
        assertEquals(TabletTransducer.TABLET_TRANSDUCER_ERASER_SMALL, message.getTransducer());

        message = getDeviceMessage(deviceIO);
        assertEquals(TabletTransducer.TABLET_TRANSDUCER_ERASER_LARGE, message.getTransducer());
        
        message = getDeviceMessage(deviceIO);
        assertEquals(TabletTransducer.TABLET_TRANSDUCER_PEN_BLACK, message.getTransducer());
        
        message = getDeviceMessage(deviceIO);
        assertEquals(TabletTransducer.TABLET_TRANSDUCER_PEN_RED, message.getTransducer());
        
        message = getDeviceMessage(deviceIO);
        assertEquals(TabletTransducer.TABLET_TRANSDUCER_PEN_GREEN, message.getTransducer());
        
        message = getDeviceMessage(deviceIO);
        assertEquals(TabletTransducer.TABLET_TRANSDUCER_PEN_BLUE, message.getTransducer());
    }

    /**
     * Test button readings from the device.
     */
    @Override
    public void testButtons() {
        IDeviceIO deviceIO = connectToDevice(BUTTON_DATA_EMULATOR_FILEPATH);

        assertEquals(1L, getDeviceMessage(deviceIO).getButtons());
        assertEquals(2L, getDeviceMessage(deviceIO).getButtons());
        assertEquals(4L, getDeviceMessage(deviceIO).getButtons());
        assertEquals(8L, getDeviceMessage(deviceIO).getButtons());
        assertEquals(3L, getDeviceMessage(deviceIO).getButtons());
        assertEquals(5L, getDeviceMessage(deviceIO).getButtons());
        assertEquals(9L, getDeviceMessage(deviceIO).getButtons());
    }
    
    /**
     * Test pressure readings from the device.
     */
    public void testPressure() {
        IDeviceIO deviceIO = connectToDevice(PRESSURE_DATA_EMULATOR_FILEPATH);
        DeviceMessage message = getDeviceMessage(deviceIO);
        // 511 is the 9-bit maximum, 3<<7 | 127 from the low bits of byte 6 and byte 7; 125 fits in
        // byte 7 alone.
        assertEquals(511, message.getPressure());
        message = getDeviceMessage(deviceIO);
        assertEquals(0, message.getPressure());
        message = getDeviceMessage(deviceIO);
        assertEquals(125, message.getPressure());
    }
    
    /**
     * Test that the device type is set.
     */
    @Override
    public void testGetDeviceType() {
        EmulatedWhiteboardStreamDeviceConnection connection = getWhiteboardDeviceStreamConnection();
        IDeviceIO streamDeviceIo = null;
        try {
            streamDeviceIo = connection.connect(DUMMY_FILEPATH);
            // The dummy file has no frames; the expected type is the default the 8-byte
            // constructor sets over the base constructor's WHITEBOARD_SCHOOLBOARD.
            assertEquals(DeviceType.WHITEBOARD_DUAL_SCHOOLBOARD, streamDeviceIo.getDeviceType());
        } catch (IOException e) {
            fail("Exception thrown -- no input on emulated device file.");
        }
    }

    /**
     * Test that the manufacturer is set.
     */
    @Override
    public void testGetManufacturer() {
        // Builds the 8-byte connection directly; the manufacturer must be the string the 8-byte
        // constructor sets, not the base class's one.
        EmulatedWhiteboard8StreamDeviceConnection connection = new EmulatedWhiteboard8StreamDeviceConnection();
        IDeviceIO streamDeviceIo = null;
        try {
            streamDeviceIo = connection.connect(DUMMY_FILEPATH);
            assertEquals("zalriTia", streamDeviceIo.getManufacturer());
        } catch (IOException e) {
            fail("Exception thrown -- no input on emulated device file.");
        }
    }
    
    @Override
    protected EmulatedWhiteboardStreamDeviceConnection getWhiteboardDeviceStreamConnection() {
        // testGetDeviceType takes its connection from here, so it runs against the 8-byte
        // emulator.
        return new EmulatedWhiteboard8StreamDeviceConnection();
    }

}
