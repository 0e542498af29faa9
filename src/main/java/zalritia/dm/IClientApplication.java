package zalritia.dm;

import zalritia.dm.deviceapi.xml.ServiceSubscriptionRequest;

import java.io.IOException;

/**
 * getSubscriptionRequest may throw any Exception, so callers handle stream and parse failures
 * alike.
 */
public interface IClientApplication {
	/**
	 * 
	 * @return A subscription request, or null if there's not one received.
	 * @throws Exception 
	 */
	public ServiceSubscriptionRequest getSubscriptionRequest() throws Exception;
	public void sendMessage(String message) throws IOException;
	/**
	 * DeviceManagerClientApplication answers false when the check itself fails.
	 */
	public boolean hasInput();
}
