/*
 * Holds the two attributes read from a client's request, exposes them read-only, and adds a range
 * check that callers run before acting on the request.
 */
package zalritia.dm.deviceapi.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A client's request to receive one device's messages, read by the persister from a document
 * such as &lt;ServiceSubscriptionRequest deviceid="3" listenerport="8888"/&gt;. deviceid is the
 * id of a Service in the service list; listenerport is the client's UDP port the device's
 * messages are sent to.
 */
@Root(name = "ServiceSubscriptionRequest")
public class ServiceSubscriptionRequest {

	/**
	 * Both attributes are required by default, so reading a document that lacks one fails.
	 */
	@Attribute(name = "deviceid")
	private int deviceID;

	@Attribute(name = "listenerport")
	private int listenerPort;

	public ServiceSubscriptionRequest() {
	}

	public int getDeviceID() {
		return deviceID;
	}

	public int getListenerPort() {
		return listenerPort;
	}

	/**
	 * Device ids are never negative, and the listener port must be a UDP port a client can
	 * listen on. A request built with the no-argument constructor is not valid.
	 */
	public boolean isValid() {
		// For example, deviceid 3 with listenerport 0 or 70000 fails, while deviceid 3 with
		// listenerport 8888 passes.
		return deviceID >= 0 && listenerPort > 0 && listenerPort <= 65535;
	}
}
