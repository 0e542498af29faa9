/*
 * Three accessors through which a device is listed and addressed by clients.
 */
package zalritia.dm.deviceapi.xml;

/**
 * A device as the client API offers it: one Service entry of the service list a client receives
 * on connecting. getID is what a client names in its subscription request.
 */
public interface IService {

	public String getFriendlyName();

	public String getID();

	public String getType();
}
