/*
 * Checks that a Log window shows the stored logging level. The test changes the stored
 * preferences, builds the form on the event thread, and looks up the low-level radio button by its
 * localized label. In a finally block it disposes the form and writes the old preferences back, so
 * other tests and runs see them unchanged.
 */
package zalritia.dm.ui;

import zalritia.dm.ui.languages.DmResourceBundle;
import zalritia.dm.ui.serialization.StoredPreferences;
import zalritia.dm.ui.serialization.StoredPreferencesManager;

import java.awt.Component;
import java.awt.Container;
import java.util.logging.Level;

import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * A Log window built over stored preferences (kept under target by the build's user.home).
 */
public class LogFormTest extends TestCase {
    private LogForm form;

    /**
     * Depth-first search for the first JRadioButton whose label matches exactly, or null.
     */
    private static JRadioButton findRadioButton(Container container, String text) {
        for (Component component : container.getComponents()) {
            if (component instanceof JRadioButton && text.equals(((JRadioButton) component).getText())) {
                return (JRadioButton) component;
            }
            if (component instanceof Container) {
                JRadioButton button = findRadioButton((Container) component, text);
                if (button != null) {
                    return button;
                }
            }
        }
        return null;
    }

    /**
     * Logging kept on at the low level shows the low button selected, so a later start applies
     * the low level again.
     */
    public void testStoredLowLevelSelectsLowButton() throws Exception {
        StoredPreferences preferences = StoredPreferencesManager.getPreferences();
        // The stored values are kept so the finally block can write them back.
        final boolean log = preferences.isLog();
        final int level = preferences.getLogLevel();
        preferences.setLog(true);
        // The level is stored as the int of java.util.logging's Level.WARNING.
        preferences.setLogLevel(Level.WARNING.intValue());
        // Saved before the form is built, so the form reads the changed values when it starts.
        StoredPreferencesManager.savePreferences(preferences);
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    form = new LogForm();
                }
            });
            // The button labelled with LOG_LEVEL_1_R2 is the low-level one and must be selected.
            assertTrue(findRadioButton(form.getContentPane(), DmResourceBundle.getString("LOG_LEVEL_1_R2")).isSelected());
        } finally {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    form.dispose();
                }
            });
            // Writes the old values back even when the assertion failed.
            preferences.setLog(log);
            preferences.setLogLevel(level);
            StoredPreferencesManager.savePreferences(preferences);
        }
    }
}
