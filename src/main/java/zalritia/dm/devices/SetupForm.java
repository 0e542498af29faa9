/*
 * A JFrame subclass whose constructor only keeps the given host name and name in private fields.
 */
package zalritia.dm.devices;

import javax.swing.JFrame;

public class SetupForm extends JFrame {

    private String dmHostname;
    private String name;

    public SetupForm(String dmHostname, String name) {

        this.dmHostname = dmHostname;
        this.name = name;
    }


}
