/*
 * Tests that DeviceManagerClientApplication parses subscription requests, first from a resource
 * file and then from a stream fed in two writes. Both tests pass null as the second constructor
 * argument and expect device id 3 and listener port 8888.
 */
package zalritia.dm;

import zalritia.dm.deviceapi.xml.ServiceSubscriptionRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import junit.framework.TestCase;

public class ClientApplicationTest extends TestCase {

    @Override
    protected void setUp() throws Exception {
    }

    @Override
    protected void tearDown() throws Exception {
    }
    
    
    public void testProcessSubscriptionRequest()
    {
        // The path is relative to the working directory, so the test must run from the folder that
        // contains src/test/resources.
        File file = new File("./src/test/resources/zalritia/dm/testSubscriptionRequest.xml");
        FileInputStream fis = null;
        try
        {
            // If opening fails, fail stops the test, so fis is never null below.
            fis = new FileInputStream(file);
        }
        catch (FileNotFoundException e)
        {
            fail("File not found: " + file);
        }
        DeviceManagerClientApplication clientApp = new DeviceManagerClientApplication(fis, null);
        ServiceSubscriptionRequest subscriptionRequest = null;
        try
        {
            subscriptionRequest = clientApp.getSubscriptionRequest();
        } catch (Exception e) {
            fail("Exception thrown " + e.getMessage());
        }
        // The expected values are the ones written in the resource file.
        assertEquals(3, subscriptionRequest.getDeviceID());
        assertEquals(8888, subscriptionRequest.getListenerPort());
        
    }

    /**
     * A request that arrives in two parts is read whole once its second part is there; before,
     * there is no request.
     */
    public void testRequestInTwoParts() throws Exception
    {
        // Both writes fit in the pipe's default 1024-byte buffer, so writing on the test's single
        // thread never blocks.
        PipedOutputStream client = new PipedOutputStream();
        DeviceManagerClientApplication clientApp = new DeviceManagerClientApplication(new PipedInputStream(client), null);
        client.write("<ServiceSubscriptionRequest deviceid=\"3\" ".getBytes());
        // Until the closing part arrives the request is incomplete, and getSubscriptionRequest
        // must return null instead of throwing.
        assertNull(clientApp.getSubscriptionRequest());
        client.write("listenerport=\"8888\"/>".getBytes());
        ServiceSubscriptionRequest subscriptionRequest = clientApp.getSubscriptionRequest();
        assertEquals(3, subscriptionRequest.getDeviceID());
        assertEquals(8888, subscriptionRequest.getListenerPort());
    }

}
