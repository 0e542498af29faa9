package zalritia.dm;

import zalritia.dm.deviceapi.xml.ServiceSubscriptionRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.load.Persister;

public class DeviceManagerClientApplication implements IClientApplication {

	private InputStream input;
	private OutputStream output;
	
	private static final Logger logger = Logger.getLogger(DeviceManagerClientApplication.class.getName());
	
	public DeviceManagerClientApplication(InputStream input, OutputStream output) {
		this.input = input;
		this.output = output;
	}
	
	public ServiceSubscriptionRequest getSubscriptionRequest() throws Exception {
		// Parses only the bytes available at this moment, without blocking.
		int bytesAvailable = input.available();
		byte[] incomingMessage = new byte[bytesAvailable];
		if(bytesAvailable > 0)
			input.read(incomingMessage);
		
		Serializer serializer = new Persister();
		
		// Decodes with the platform default charset, as sendMessage encodes, so both ends must
		// share it.
		return serializer.read(ServiceSubscriptionRequest.class, new String(incomingMessage));
	}

	public void sendMessage(String message) throws IOException {
		output.write(message.getBytes());
	}
	
	public boolean hasInput() {
		try {
			return (input.available() > 0);
		} catch (IOException e) {
			logger.log(Level.WARNING, "IOException during ClientApplication.hasInput");
		}
		
		// An IOException is treated as no input.
		return false;
	}
}
