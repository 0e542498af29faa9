/*
 * Drives the Bluetooth add dialog from a test thread while every Swing call runs on the event
 * thread through invokeAndWait. Each test gets a fresh dialog in setUp and disposes it in
 * tearDown. The find helper walks the component tree to reach the combo box and the buttons by
 * their localized labels. One test records, for each model or enabled change, whether it came on
 * the event thread. The other selects an id, clicks Connect and closes the window before reading
 * the id back.
 */
package zalritia.dm.ui;

import zalritia.dm.ui.languages.DmResourceBundle;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The Bluetooth add dialog, built non-modal so the test can drive it. With no Bluetooth stack
 * here, a search finds nothing and ends at once.
 */
public class AddDeviceFormTest extends TestCase {
    /**
     * Built anew for each test on the event thread and disposed after it.
     */
    private AddDeviceForm form;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        // invokeAndWait builds the dialog on the event thread and returns only once the field is
        // set, so the test methods can use it at once.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                form = new AddDeviceForm((Frame) null, false);
            }
        });
    }

    @Override
    protected void tearDown() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                form.dispose();
            }
        });
        super.tearDown();
    }

    /**
     * Depth-first search that returns the first component of the given type, checking each child
     * before its own children. With text null any instance matches; otherwise the component is
     * cast to AbstractButton to compare labels, so a text may only be given for a button type.
     */
    private static Component find(Container container, Class<?> type, String text) {
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)
                    && (text == null || text.equals(((AbstractButton) component).getText()))) {
                return component;
            }
            if (component instanceof Container) {
                Component found = find((Container) component, type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A search changes the dialog's components on the event thread only.
     */
    public void testSearchChangesComponentsOnEventThread() throws Exception {
        final JComboBox comboBox = (JComboBox) find(form.getContentPane(), JComboBox.class, null);
        final AbstractButton scanButton = (AbstractButton) find(form.getContentPane(), AbstractButton.class,
                DmResourceBundle.getString("UPDATE_DEVICE_LIST"));
        // A copy-on-write list, because the listener may add from any thread while the test thread
        // polls its size.
        final List<Boolean> onEventThread = new CopyOnWriteArrayList<Boolean>();
        PropertyChangeListener listener = new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent evt) {
                onEventThread.add(SwingUtilities.isEventDispatchThread());
            }
        };
        // Only these two properties are watched: a replaced combo box model and a toggled scan
        // button.
        comboBox.addPropertyChangeListener("model", listener);
        scanButton.addPropertyChangeListener("enabled", listener);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                scanButton.doClick();
            }
        });
        // Polls every 50 ms for up to 100 rounds, about 5 seconds, and stops early once three
        // changes are in.
        for (int i = 0; i < 100 && !(onEventThread.size() >= 3); i++) {
            Thread.sleep(50);
        }
        // Exactly three changes in all must come from the two watched properties, no more and no
        // fewer.
        assertEquals(3, onEventThread.size());
        assertFalse(onEventThread.contains(Boolean.FALSE));
    }

    /**
     * An id refused by Connect is not handed to the caller when the dialog is then closed.
     */
    public void testRefusedIdIsNotReturnedAfterClose() throws Exception {
        // Selecting, clicking Connect and closing run in one event-thread task, so they happen in
        // that order before the assertion.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ((JComboBox) find(form.getContentPane(), JComboBox.class, null)).setSelectedItem("ABC");
                ((AbstractButton) find(form.getContentPane(), AbstractButton.class,
                        DmResourceBundle.getString("CONNECT_BUTTON"))).doClick();
                // A WINDOW_CLOSING event stands for the user closing the window rather than
                // calling dispose.
                form.dispatchEvent(new WindowEvent(form, WindowEvent.WINDOW_CLOSING));
            }
        });
        assertNull(form.getDeviceId());
    }
}
