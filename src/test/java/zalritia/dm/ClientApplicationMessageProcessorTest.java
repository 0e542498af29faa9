/*
 * Test case with one empty test method, so it passes without checks.
 */
package zalritia.dm;

import junit.framework.TestCase;

public class ClientApplicationMessageProcessorTest extends TestCase
{
	
	public void testStuff()
	{
		
	}

}
