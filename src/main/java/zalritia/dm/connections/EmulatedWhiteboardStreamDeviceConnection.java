/*
 * A variant of EmulatedStreamDeviceConnection that wraps the streams in a WhiteboardDeviceIO and
 * writes its dummy output to wb.dummy.file in the input file's folder.
 */
package zalritia.dm.connections;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class EmulatedWhiteboardStreamDeviceConnection extends
		EmulatedStreamDeviceConnection {

	@Override
	protected IDeviceIO createDeviceIO( InputStream input, OutputStream output )
			throws IOException 
	{
		return new WhiteboardDeviceIO(input, output);		
	}
	
	protected String getDummyFilename() {
		return(new String(
				"/wb.dummy.file"
		));
	}

}
