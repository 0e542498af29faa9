/*
 * Lists the ways a device can be connected, each with a display name returned by toString. The
 * UNKNOWN name is looked up in the resource bundle when the enum is initialised, while the others
 * are fixed text. Each is-method tests for one constant.
 */
package zalritia.dm.types;

import zalritia.dm.ui.languages.DmResourceBundle;

public enum ConnectionType {
    
    USB("USB"),
    BLUETOOTH("Bluetooth"),
    SERIAL("Serial"),
    SIMULATED("Simulated Device"),
    RF("RF"),
    UNKNOWN(DmResourceBundle.getString("UNKNOWN"));

    private final String name;

    private ConnectionType(String s) {
        name = s;
    }

    @Override
    public String toString() {
        return name;
    }

    public boolean isUSB() {
        return this.equals(USB);
    }

    public boolean isBluetooth() {
        return this.equals(BLUETOOTH);
    }

    public boolean isSerial() {
        return this.equals(SERIAL);
    }

    public boolean isSimulatedDevice(){
        return this.equals(SIMULATED);
    }

    public boolean isRF() {
        return this.equals(RF);
    }

    public boolean isUnknown() {
        return this.equals(UNKNOWN);
    }
}
