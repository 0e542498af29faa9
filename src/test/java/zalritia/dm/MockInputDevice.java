package zalritia.dm;

import zalritia.dm.connections.DeviceMessage;
import zalritia.dm.connections.IDeviceConnection;
import zalritia.dm.connections.IDeviceIO;
import zalritia.dm.connections.IDeviceMessageParser;
import zalritia.dm.devices.DeviceInputProcessor;
import zalritia.dm.devices.PadCommandMap;
import zalritia.dm.types.ConnectionType;
import zalritia.dm.types.DeviceType;

import java.io.IOException;

public class MockInputDevice extends InputDevice{
	
	/**
	 * MockInputDevice constructor.
	 * 
	 * @param address the URL passed to the mock connection
	 * @param id the unique number representing this device
	 * @param type the device type reported by the mock device IO
	 * @param displayName A string which identifies the device to users
	 * @param isPresenter True if the input device is a presenter
	 * @param locked True if the input device is in locked mode
	 */
	public MockInputDevice(final String address, final int id, final DeviceType type, final String displayName,
			boolean isPresenter, final boolean locked)
	{
		// Passes null as the hijack processor; tests that need hijacking build a plain InputDevice
		// instead.
		super(address, id, new DeviceInputProcessor(new PadCommandMap()), null);
		super.setDisplayName(displayName);
		super.setIsPresenter(isPresenter);
		super.setLock(locked);
		// Replaces the processor just given to super with one that ignores all messages.
		setDefaultInputProcessor(new MockDeviceInputProcessor(new PadCommandMap()));
		
		// In-memory connection: connect only sets a flag and returns a device IO built from the
		// constructor arguments; nothing is opened.
		this.deviceConnection = new IDeviceConnection()
		{
			boolean isConnected = false;
			public IDeviceIO connect(String url) throws IOException {
				
				this.isConnected = true;
				return new IDeviceIO()
				{
					private boolean locked = false;
					// Starts at the constructor's type; setDeviceType changes it for this IO only.
					private DeviceType deviceType = type;
					public DeviceType getDeviceType(){return this.deviceType;}
					public DeviceMessage getMessage(){return new DeviceMessage();}
					public void sendMessage(byte[] bytes){}
					public void setDeviceType(DeviceType newDeviceType){this.deviceType = newDeviceType;}
					public boolean hasInput(){return false;}
					public void beep(){}
					public String getProductName(){return deviceType.getDisplayName();}
					public String getDeviceSizeDisplayString(){return "Some Display Name";}
					public String getManufacturer(){return "Manufacturer";}
					public String getAddress(){return null;}
					public int getBatteryLevel(){return -1;}
					public String getFirmWareVersion(){return "V1.0";}
					public String getFriendlyName(){return null;}
					// Fixed 32000 by 24000 range for code that scales device coordinates.
					public int getMaxX(){return 32000;}
					public int getMaxY(){return 24000;}
					public void initializeDevice() throws IOException{}
					public boolean isLocked(){return this.locked;}
					public void setLock(boolean lock){this.locked = lock;}
					public void setDeviceMessageParser(IDeviceMessageParser messageParser){}
					public IDeviceMessageParser getDeviceMessageParser(){return null;}
					public void appendName(String name){}
					public void setInactivityTime(int timeInMillis){}
				};
			}

			public void disconnect(){this.isConnected = false;}
			// RF differs from BLUETOOTH, which InputDeviceTest relies on before it swaps
			// connections.
			public ConnectionType getConnectionType(){ return ConnectionType.RF;}
			public boolean isConnected(){return this.isConnected;}
			public String getDeviceUrl(){return null;}
			public String getFriendlyName(){return null;}
			public int getInterfaceTypeID() {return 0;}
			
		};
		// The mock connect never throws; the catch only satisfies its declared IOException.
		try
		{
			super.setDeviceIO(deviceConnection.connect(address));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * No-op, so the mock never polls its device IO.
	 */
	@Override
	public void processInput(){}
}
