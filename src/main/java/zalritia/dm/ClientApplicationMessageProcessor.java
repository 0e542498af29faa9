/*
 * Serves one connected client application on behalf of the server's input devices. The constructor
 * requires both the application and the device list. sendConnectResponse serializes the current
 * device list to XML and sends it. When the application has input,
 * processAnyPendingApplicationRequests reads a subscription request and looks the device up by id.
 * It then subscribes a new UDP client on the requested listener port and replies with a
 * confirmation carrying the client's server port, or with a refusal when the device is missing or
 * the subscription throws an IOException.
 */
package zalritia.dm;

import zalritia.dm.deviceapi.xml.DeviceManagerAPIDocumentGenerator;
import zalritia.dm.deviceapi.xml.ServiceListSerializer;
import zalritia.dm.deviceapi.xml.ServiceSubscriptionRequest;
import zalritia.dm.devices.UDPDeviceClient;
import zalritia.dm.ui.InputDeviceListModel;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ClientApplicationMessageProcessor implements IClientMessageProcessor
{
    /**
     * Neither field is null after construction: the constructor rejects null, and nothing in this
     * class reassigns them.
     */
    private IClientApplication application;
    private InputDeviceListModel inputDevices;
    
    private static final Logger logger = Logger.getLogger(ApplicationListener.class.getName());

    /**
     * 
     * @param application The client application to process messages for.
     * @param inputDevices A list of the input devices available on the server (IE - input devices that could possibly recieve subscriptions from the client.)
     */
    public ClientApplicationMessageProcessor(IClientApplication application, InputDeviceListModel inputDevices)
    {
        // Each null argument fails at once with a NullPointerException, and the device list is
        // checked first.
        if (inputDevices == null)
        {
            throw new NullPointerException("Cannot create ClientApplicationMessageProcessor with null InputDeviceListModel.");
        }
        
        if (application == null)
        {
            throw new NullPointerException("Cannot create ClientApplicationMessageProcessor with null IClientApplication.");
        }
        
        this.application = application;
        this.inputDevices = inputDevices;
    }


    /**
     * Sends the currently connected devices to the client.
     */
    public void sendConnectResponse() throws Exception
    {
        if (inputDevices == null)
        {
            throw new NullPointerException("ClientApplicationMessageProcessor:  InputDeviceListModel was null when attempting to send a connect response.");
        }
        
        if (application == null)
        {
            throw new NullPointerException("ClientApplicationMessageProcessor: IClientApplication was null when attempting to send a connect response.");
        }
        
        try
        {
            logger.log(Level.INFO, "Sending connection response to new application client.");
    
            // The XML lists whatever devices the model holds at call time, and it is logged in
            // full before it is sent.
            String xml = new ServiceListSerializer(this.inputDevices.getInputDeviceList()).getXML();
            logger.log(Level.INFO, xml);
            this.application.sendMessage(xml);
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Was unable to send connection response to client. " + e.getMessage());
            // Rethrowing after logging means the caller sees the failure as well as the log line.
            throw e;
        }
    }
    
    
    /**
     * Checks the IClientApplication for any pending requests and processes them appropriately.  This method sends the appropriate response if necessary.
     */
    public void processAnyPendingApplicationRequests()
    {
        if (this.application == null)
        {
            throw new NullPointerException("ClientApplicationMessageProcessor: IClientApplication was null when attempting to process application requests.");
        }
        
        // Any exception from reading or handling a request is logged here and not rethrown, so a
        // bad request never reaches the caller; the exception's message is not in the log.
        try
        {
            // Check to see if there is any new input from the client application.
            if (this.application.hasInput())
            {
                processServiceSubscriptionRequest();
            }
        }
        catch (Exception e)
        {
            logger.log(Level.SEVERE, "Exception thrown attempting to process user input request.");
        }
    }
    

    /**
     * Handles one request per call. A null or invalid request only logs a warning and sends
     * nothing back. A valid one is answered with a confirmation, an IO-failure refusal or a
     * no-such-device refusal.
     */
    private void processServiceSubscriptionRequest() throws Exception
    {
        ServiceSubscriptionRequest subscriptionRequest = this.application.getSubscriptionRequest();
        
        logger.log(Level.INFO, "Processing service subscription request...");
       
        if ((subscriptionRequest != null) && (subscriptionRequest.isValid()))
        {
            InputDevice inputDevice;
            
            // Check to see that the requested device exists.
            if ((inputDevice = inputDevices.getInputDevice(subscriptionRequest.getDeviceID())) != null)
            {
                logger.log(Level.INFO, "Found requested service with id: " + inputDevice.getID());
                
                // Try to establish the connection with the device.
                try 
                {
                    logger.log(Level.INFO, "Device is available for subscriptions -- device id: " + inputDevice.getID());
          
                    // The new client is built for the listener port the application gave. It is
                    // subscribed before the confirmation is sent, so it is already on the device
                    // when the application hears back.
                    IDeviceClient client = new UDPDeviceClient(subscriptionRequest.getListenerPort(), inputDevice);

                    inputDevice.subscribeClient(client);
                    String confirmSubscriptionMessage = DeviceManagerAPIDocumentGenerator.getConfirmSubscriptionMessage(client.getServerPort()); 
                    
                    application.sendMessage(confirmSubscriptionMessage);
                    
                    logger.log(Level.INFO, "Device subscription successful -- device id: " + client.getServerPort());
                } 
                catch (IOException e) 
                {
                    // Only an IOException is turned into a refusal reply; other exceptions leave
                    // this method and are logged by processAnyPendingApplicationRequests.
                    logger.log(Level.SEVERE, "IOException thrown while attempting to subscribe to " + inputDevice.getFriendlyName());
                    
                    // Notify the client device of their failure.
                    String exceptionThrownRefuseSubscriptionMessage = DeviceManagerAPIDocumentGenerator.getExceptionThrownRefuseSubscriptionMessage(e.getMessage());
                    application.sendMessage(exceptionThrownRefuseSubscriptionMessage);
                }
            }
            else
            {
                logger.log(Level.WARNING, "Unable to find device with deviceID = " + subscriptionRequest.getDeviceID() + "Device subscription refused");
                
                // The refusal carries the requested id, so the reply identifies which subscription
                // failed.
                String noSuchDeviceSubscriptionRefusalMessage = DeviceManagerAPIDocumentGenerator.getNoSuchDeviceSubscriptionRefusalMessage(subscriptionRequest.getDeviceID());
                application.sendMessage(noSuchDeviceSubscriptionRefusalMessage);
            }
        }
        else
        {
            logger.log(Level.WARNING, "Unable to create valid ServiceSubscriptionRequest.");
        }
    }

}
