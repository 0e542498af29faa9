/*
 * Renders combo box entries with alternating row backgrounds and with text chosen by value type: a
 * Locale shows its display name with its code as tooltip, an IDeviceCommand shows its description,
 * and anything else shows its toString. Blank text is shown empty with no tooltip. super runs
 * first for colors and border, and the text is set afterwards so it overrides what super wrote.
 */
package zalritia.dm.ui.renderers;

import zalritia.dm.devices.IDeviceCommand;

import java.awt.Color;
import java.awt.Component;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

@SuppressWarnings("serial")
public class MyComboBoxRenderer extends BasicComboBoxRenderer {

    private final static Logger logger = Logger.getLogger(MyComboBoxRenderer.class.getName());
    public static final Color STRIPE_BACKGROUND = new Color(228, 228, 255);

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {

        if (isSelected) {

            super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        } else {

            Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            c.setForeground(UIManager.getColor("Label.foreground"));
            // The closed combo box asks for index -1, and -1 % 2 is -1 in Java, so the shown
            // selection gets text.background while list rows 0, 2 and 4 get the stripe.
            if (index % 2 == 0) {
                c.setBackground(STRIPE_BACKGROUND);
            } else {
                c.setBackground(UIManager.getColor("text.background"));
            }
        }

        if (value == null) {

            // No text is set here, so the cell keeps whatever super set for null.
            logger.warning("value = null; index = " + index + "; JList = " + list);

        } else if (value instanceof Locale) {
            Locale locale = (Locale) value;
            setText(locale.getDisplayName());
            setToolTipText(value.toString());
        } else if (value instanceof IDeviceCommand) {

            IDeviceCommand deviceCommand = (IDeviceCommand) value;
            checkString(deviceCommand.getStringDescription());
        } else {

            checkString(value.toString());
        }

        return this;
    }

    private void checkString(String s) {

        if (s == null || s.trim().equalsIgnoreCase("")) {
            setText("");
            setToolTipText(null);
        } else {
            setText(s);
            setToolTipText(s);
        }
    }
}
