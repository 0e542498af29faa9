/*
 * Tests DeviceInputProcessor with a PadCommandMap by feeding it hand-built DeviceMessages for an
 * active PAD_SP400 mock device. A jMock cursor controller checks which cursor calls result, and
 * jMock fails the test on any unexpected or missing call.
 */
package zalritia.dm;

import zalritia.dm.connections.DeviceMessage;
import zalritia.dm.connections.EmulatedDeviceIO;
import zalritia.dm.devices.DeviceInputProcessor;
import zalritia.dm.devices.InputProcessor;
import zalritia.dm.devices.PadCommandMap;
import zalritia.dm.types.DeviceType;

import java.io.IOException;

import org.jmock.Expectations;
import org.jmock.integration.junit3.MockObjectTestCase;

public class DeviceInputProcessorTest extends MockObjectTestCase {

	/**
	 * Tests a simple mouse move
	 */
	public void testOneMouseMove() {
		final ICursorController cursorController = mock(ICursorController.class);
		
		DeviceMessage deviceMessage = new DeviceMessage();
		// With no buttons set and the pen in proximity, only a position update and a move are
		// expected.
		deviceMessage.setButtons(0l);
		deviceMessage.setProximity(true);
		deviceMessage.setX(4500);
		deviceMessage.setY(3000);
		deviceMessage.setMaxX(9000);
		deviceMessage.setMaxY(6000);

		EmulatedDeviceIO deviceIO = new EmulatedDeviceIO();
		deviceIO.setReturnedDeviceMessage(deviceMessage);
		InputProcessor processor = new DeviceInputProcessor(new PadCommandMap());

		
		checking(new Expectations() {{
			// The raw coordinates and device maxima, 4500 of 9000 and 3000 of 6000, are passed
			// through unscaled.
			one(cursorController).setPosition(4500, 3000, 9000, 6000);
			one(cursorController).mouseMove();
		}});
		
		try {
			DeviceMessage deviceMessage2 = deviceIO.getMessage();
			IDevice device1 = new MockInputDevice("", 1234, DeviceType.PAD_SP400, "", true, false);
			device1.setCursorController(cursorController);
			device1.setActiveDevice();
			processor.processMessage(deviceMessage2, device1);
		} catch(IOException e) {
			fail(e.toString());
		}
		
	}

	/**
	 * Tests a simple tip button press
	 */
	public void testTipMouseButtonDown() {
		final ICursorController cursorController = mock(ICursorController.class);
		
		DeviceMessage deviceMessage = new DeviceMessage();
		// Value 7 sets the three low bits, yet only a button 1 press is expected besides the move,
		// so no other button event may be raised.
		deviceMessage.setButtons(7l);
		deviceMessage.setProximity(true);
		deviceMessage.setX(0);
		deviceMessage.setY(0);
		deviceMessage.setMaxX(9000);
		deviceMessage.setMaxY(6000);

		EmulatedDeviceIO deviceIO = new EmulatedDeviceIO();
		deviceIO.setReturnedDeviceMessage(deviceMessage);
		InputProcessor processor = new DeviceInputProcessor(new PadCommandMap());

		
		checking(new Expectations() {{
			one(cursorController).setPosition(0, 0, 9000, 6000);
			one(cursorController).mouseMove();
			one(cursorController).mouseButton1Down();
		}});
		
		try {
			DeviceMessage deviceMessage2 = deviceIO.getMessage();
			IDevice device1 = new MockInputDevice("", 1234, DeviceType.PAD_SP400, "", true, false);
			device1.setCursorController(cursorController);
			device1.setActiveDevice();
			processor.processMessage(deviceMessage2, device1);
		} catch(IOException e) {
			fail(e.toString());
		}
		
	}

	/**
	 * The upper button is pressed, then the tip; the upper button is let go while the tip is held,
	 * then the tip. Button 3 is released as well as button 1.
	 */
	public void testUpperButtonReleasedWhileTipHeld() throws IOException {
		final ICursorController cursorController = mock(ICursorController.class);
		InputProcessor processor = new DeviceInputProcessor(new PadCommandMap());
		IDevice device1 = new MockInputDevice("", 1234, DeviceType.PAD_SP400, "", true, false);
		device1.setCursorController(cursorController);
		device1.setActiveDevice();

		checking(new Expectations() {{
			// allowing lets the position and move calls happen any number of times across the four
			// messages, while each one() button call must happen exactly once; without a jMock
			// sequence, their order is not checked.
			allowing(cursorController).setPosition(100, 100, 9000, 6000);
			allowing(cursorController).mouseMove();
			one(cursorController).mouseButton3Down();
			one(cursorController).mouseButton1Down();
			one(cursorController).mouseButton3Up();
			one(cursorController).mouseButton1Up();
		}});

		// Button bits 4, then 5, 1, 0: bit 4 alone presses button 3, adding bit 1 presses button
		// 1, dropping bit 4 releases button 3, and dropping bit 1 releases button 1.
		for (long buttons : new long[] {4, 5, 1, 0}) {
			DeviceMessage deviceMessage = new DeviceMessage();
			deviceMessage.setButtons(buttons);
			deviceMessage.setProximity(true);
			deviceMessage.setX(100);
			deviceMessage.setY(100);
			deviceMessage.setMaxX(9000);
			deviceMessage.setMaxY(6000);
			processor.processMessage(deviceMessage, device1);
		}
	}

}
