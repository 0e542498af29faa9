package zalritia.dm;

import zalritia.dm.deviceapi.xml.ServiceSubscriptionRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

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
        // contains zalriTiaDeviceManagerCore.
        File file = new File("./zalriTiaDeviceManagerCore/test/zalritia/dm/testSubscriptionRequest.xml");
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(file);
        }
        catch (FileNotFoundException e)
        {
            // fail throws, so fis is never null past this block.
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
        // The expected ID and port must match the contents of testSubscriptionRequest.xml.
        assertEquals(3, subscriptionRequest.getDeviceID());
        assertEquals(8888, subscriptionRequest.getListenerPort());
        
    }

}
