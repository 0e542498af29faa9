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
	/** The part of a request read so far whose end has not arrived yet. */
	private String pendingRequest = "";
	
	private static final Logger logger = Logger.getLogger(DeviceManagerClientApplication.class.getName());
	
	public DeviceManagerClientApplication(InputStream input, OutputStream output) {
		this.input = input;
		this.output = output;
	}
	
	public ServiceSubscriptionRequest getSubscriptionRequest() throws Exception {
		// Reads only the bytes available at this moment, without blocking, after the part of a
		// request read before. Until the request's element has ended, there is no request.
		int bytesAvailable = input.available();
		byte[] incomingMessage = new byte[bytesAvailable];
		int bytesRead = 0;
		if(bytesAvailable > 0)
			bytesRead = input.read(incomingMessage);
		
		Serializer serializer = new Persister();
		
		// Decodes with the platform default charset, as sendMessage encodes, so both ends must
		// share it.
		pendingRequest += new String(incomingMessage, 0, Math.max(bytesRead, 0));
		String request = pendingRequest.trim();
		if (!request.endsWith("/>") && !request.endsWith("</ServiceSubscriptionRequest>"))
			return null;
		pendingRequest = "";
		return serializer.read(ServiceSubscriptionRequest.class, request);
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
