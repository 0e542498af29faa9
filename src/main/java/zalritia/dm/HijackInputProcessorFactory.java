package zalritia.dm;

import zalritia.dm.devices.DualCursorHijackModeProcessor;
import zalritia.dm.devices.ICommandMap;
import zalritia.dm.devices.InputProcessor;
import zalritia.dm.devices.SingleCursorHijackInputProcessor;
import zalritia.dm.types.DeviceType;

public class HijackInputProcessorFactory {
	
	/**
	 * We need an appropriate InputProcess for the given Input Device
	 * in hijack mode.  Providing an InputMessageProcessor that is
	 * incorrect (i.e. one that is configured for a Single Cursor Device used
	 * on a Dual Cursor Device and vice versa) results in only one cursor working.
	 * 
	 * @param deviceType The type of an Input Device
	 * @param maxX The maximum x value of the Input Device
	 * @return A configured InputProcessor appropriate to the given Input Device
	 */
	public static InputProcessor getHijackInputProcessor(DeviceType deviceType, int  maxX) {
		InputProcessor processor;
		// The command map depends on the device type alone; maxX only reaches the processor.
		ICommandMap commandMap = CommandMapFactory.getCommandMap(deviceType);

		// Only dual whiteboards get the dual-cursor processor; every other type gets the
		// single-cursor one.
		if(deviceType.isDualWhiteboard()) { 
			processor = new DualCursorHijackModeProcessor(maxX, commandMap);			
		} else {
			processor = new SingleCursorHijackInputProcessor(maxX, commandMap);			
		}

		return processor;
	}
}
