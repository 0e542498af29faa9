/*
 * Hands out sequential device ids from one static counter; initialize sets the next value
 * returned.
 */
package zalritia.dm;

/**
 * A generator for InputDevice ids
 */

public class InputDeviceIdGenerator
{
	private static int nextId;

	public static void initialize(int next)
	{
		InputDeviceIdGenerator.nextId = next;
	}

	public static synchronized int getNextId()
	{
		return InputDeviceIdGenerator.nextId++;
	}
}
