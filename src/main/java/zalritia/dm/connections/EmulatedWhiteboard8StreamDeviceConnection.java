/*
 * A file-backed emulated connection whose device is a Whiteboard8DeviceIO; it uses the same
 * wb.dummy.file output name as its parent.
 */
package zalritia.dm.connections;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmulatedWhiteboard8StreamDeviceConnection extends
		EmulatedWhiteboardStreamDeviceConnection {

	@Override
	protected IDeviceIO createDeviceIO( InputStream input, OutputStream output )
			throws IOException 
	{
		return new Whiteboard8DeviceIO(input, output);		
	}
	
	protected String getDummyFilename() {
		return(new String(
				"/wb.dummy.file"
		));
	}

}
