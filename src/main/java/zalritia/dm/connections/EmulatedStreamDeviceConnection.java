package zalritia.dm.connections;

import zalritia.dm.InterfaceType;
import zalritia.dm.types.ConnectionType;
import zalritia.dm.types.DeviceType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Emulates a device connection.  All data is read from and written to streams.
 * TODO: The life-cycle for this is poorly implemented.  Connect/disconnect is a hack.
 */
public class EmulatedStreamDeviceConnection  implements IDeviceConnection {

	InputStream input;
	OutputStream output;
	String filePrefix;
	String stringPrefix;
	private boolean isConnected;

	/**
	 *  Constructors
	 */
	public EmulatedStreamDeviceConnection(){
		filePrefix = "file://";
		stringPrefix = "string://";
		isConnected = false;
	}
	
	public IDeviceIO connect(String url) throws IOException {
		IDeviceIO deviceIO = null;		
		try {
			if(url.startsWith(filePrefix)) {
				String filename = url.replaceFirst(filePrefix, "");
				// The dummy output file goes in the input file's folder: the current one for a path
				// without '/'.
				String folder = filename.lastIndexOf('/') < 0 ? "." : filename.substring(0, filename.lastIndexOf('/'));
				File filenameFile = new File(filename);
				this.input  = new FileInputStream(filenameFile);
				this.output = new FileOutputStream( folder + this.getDummyFilename() );
				deviceIO = createDeviceIO(this.input, this.output);
				isConnected = true;
			} else if(url.startsWith(stringPrefix)) {
				String string = url.replaceFirst(stringPrefix, "");
				this.input  = new ByteArrayInputStream( string.getBytes() );
			}
		} catch (IOException e) {
			// The failure is only printed, and the caller gets a null IDeviceIO.
			System.out.println("Couldn't find " + url.replaceFirst(filePrefix, ""));
		}
		return deviceIO;
	}
	
	public ConnectionType getConnectionType() {
		return ConnectionType.SIMULATED;
	}
	
	public void disconnect() {
		// Streams are closed only when both exist, so after a string URL, which sets only the
		// input, nothing is closed.
		if(this.output != null && this.input != null){
			try {
				this.input.close();
				this.output.close();	
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		isConnected = false;
	}

	public DeviceType getDeviceType() {
		return null;
	}
	
	public boolean isConnected() {
		return isConnected;
	}
	
	protected IDeviceIO createDeviceIO(InputStream input, OutputStream output) throws IOException {
        return new SP400DeviceIO(input, output);
    }
	
	protected String getDummyFilename() {
		return(new String(
		        "/dummy.file"
		));
	}

    public String getDeviceUrl() {
        return null;
    }

    public String getFriendlyName() {
        return null;
    }

    public int getInterfaceTypeID() {
        return InterfaceType.UNKNOWN.getTypeID();
    }
}
