/*
 * Kinds of device interface, each carrying a fixed integer type id.
 */
package zalritia.dm;

public enum InterfaceType
{
	UNKNOWN(0),
	SERIAL(1),
	USB(2),
	BLUETOOTH(3);
	
	private int typeID = 0;
	
	InterfaceType(int typeID)
	{
		this.typeID = typeID;
	}
	
	public int getTypeID()
	{
		return typeID;
	}
}
