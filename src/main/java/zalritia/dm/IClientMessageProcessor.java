/*
 * Declares sending a connect response and handling pending client application requests.
 */
package zalritia.dm;

public interface IClientMessageProcessor {
	public void sendConnectResponse() throws Exception;
	public void processAnyPendingApplicationRequests();
}
