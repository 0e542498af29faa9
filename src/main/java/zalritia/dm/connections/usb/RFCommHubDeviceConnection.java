/*
 * Wraps an IDeviceIO that already exists as an RF connection. connect ignores the URL and returns
 * that same object. disconnect and setConnected only change a flag that isConnected reports. The
 * flag starts true, so a new instance reports connected before connect is ever called.
 */
package zalritia.dm.connections.usb;

import zalritia.dm.InterfaceType;
import zalritia.dm.connections.IDeviceConnection;
import zalritia.dm.connections.IDeviceIO;
import zalritia.dm.types.ConnectionType;

import java.io.IOException;

import org.simpleframework.xml.Element;

public class RFCommHubDeviceConnection implements IDeviceConnection{
		
	@Element(required = false)
	private final ConnectionType CONNECTION_TYPE = ConnectionType.RF;

	private boolean isConnected = true;
	
	private IDeviceIO deviceIO = null;
	

	@SuppressWarnings("unused")
	private RFCommHubDeviceConnection(){
		
	}
	
	
	public RFCommHubDeviceConnection(IDeviceIO io){
		deviceIO = io;		
	}

	@Override
	public IDeviceIO connect(String deviceUrl) throws IOException {
		isConnected = true;
		return deviceIO;
	}

	@Override
	public void disconnect() {
		// Only clears the flag and keeps deviceIO, so a later connect returns the same object and
		// sets the flag back to true.
		isConnected = false;
	}

	@Override
	public ConnectionType getConnectionType() {
		return CONNECTION_TYPE;
	}

	@Override
	public String getDeviceUrl() {
		return null;
	}

	@Override
	public String getFriendlyName() {
		return null;
	}

	public void setConnected(boolean isConnected) {
		this.isConnected = isConnected;
	}	
	
	@Override
	public boolean isConnected() {
		return isConnected;
	}


	@Override
	public int getInterfaceTypeID() {
		return InterfaceType.USB.getTypeID();
	}

}
