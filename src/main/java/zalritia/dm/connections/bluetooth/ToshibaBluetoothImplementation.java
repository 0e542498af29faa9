/*
 * Presents the Toshiba stack through the BluetoothImplementation methods by forwarding each call
 * to one ToshibaBluetoothConnection created in the constructor. State such as the host address and
 * the discovery filter therefore lives in that object.
 */
package zalritia.dm.connections.bluetooth;

import zalritia.dm.ui.InputDeviceListModel;

import java.io.IOException;
import java.util.List;

import javax.microedition.io.StreamConnection;

public class ToshibaBluetoothImplementation implements BluetoothImplementation {

    private ToshibaBluetoothConnection toshibaConnection;

    public ToshibaBluetoothImplementation() {
        toshibaConnection = new ToshibaBluetoothConnection();
    }

    public boolean deviceAttached() {
        return toshibaConnection.deviceAttached();
    }

    public String getLocalHostAddress() {
        return toshibaConnection.getHostAddress();
    }

    public StreamConnection open(String url) throws IOException {
        return toshibaConnection.open(url);
    }

	public void discover(List<BluetoothDeviceInformation> discoveredDeviceInfoList) {
		toshibaConnection.discover(discoveredDeviceInfoList);
	}

	/**
	 * Returns the connection object itself as the strategy, after storing the filter on it for
	 * later discover calls.
	 */
	public DiscoveryStrategy createStrategy(BluetoothDeviceDiscovery.StrategyType strategyType, Filter filter) {
		return toshibaConnection.createStrategy(strategyType, filter);
	}

    public void startRemoteConnectionServer(final InputDeviceListModel model) {
        toshibaConnection.startRemoteConnectionServer(model);
    }
    
    /**
     * A fixed name; the stack is not queried.
     */
    public String getActiveBluetoothStackName() {
    	return "Toshiba";
    }
}
