/*
 * Names the kinds of connection change, each shown through toString. Three names are read from the
 * resource bundle when the class initialises, and NO_CONNECTION_CHANGE shows an empty string.
 */
package zalritia.dm.types;

import zalritia.dm.ui.languages.DmResourceBundle;

public enum DeviceStateChange{
    CONNECTING("Connecting..."),
    CONNECT_SUCCEEDED(DmResourceBundle.getString("CONNECT_MENU_ITEM")),
    CONNECT_FAILED("Connection Failed"),
    DISCONNECTED(DmResourceBundle.getString("DISCONNECT_MENU_ITEM")),
    REMOVED(DmResourceBundle.getString("REMOVE_MENU_ITEM")),
    NO_CONNECTION_CHANGE(""),
    ;
    private String friendlyName = "";
    DeviceStateChange(String name) {
        friendlyName = name;
    }

    public String toString(){
        return friendlyName;
    }
}
