/*
 * Opens the Device Manager window over a one-device list model and drives its list keys and menu
 * items from the test thread. setUp redirects user.home and begins the second-instance service
 * before any action can save, and tearDown puts user.home back. findList and menuItem locate the
 * controls, and clickAndWaitFor clicks an item on the event thread, then polls until a menu item
 * with a new label appears. That new label marks the action as done before the device is checked.
 */
package zalritia.dm.ui;

import com.gtcocalcomp.secondinstanceservice.SecondInstanceService;

import zalritia.dm.InputDevice;
import zalritia.dm.MockInputDevice;
import zalritia.dm.types.DeviceType;
import zalritia.dm.ui.languages.DmResourceBundle;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The Device Manager window over a list of mock devices. Its actions save the list through Main,
 * so the user folder goes under target and the second-instance service is begun on a free port
 * first, as in InputDeviceListModelTest.
 */
public class DeviceManagerFormTest extends TestCase {
    /**
     * The real user.home, restored in tearDown so later tests see it again.
     */
    private String userHome;
    private DeviceManagerForm form;
    private InputDevice device;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        userHome = System.getProperty("user.home");
        // Saves made by the form's actions land under target/home instead of the real user folder.
        System.setProperty("user.home", new File("target", "home").getAbsolutePath());
        // Port 0 lets the service take any free port.
        SecondInstanceService.getInstance().begin(0);
        device = new MockInputDevice("mock://board", 1, DeviceType.WHITEBOARD_SCHOOLBOARD, "Board", false, false);
        final List<InputDevice> devices = new ArrayList<InputDevice>();
        devices.add(device);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The form is built on the event thread over a model holding only the one mock
                // device.
                form = new DeviceManagerForm(new InputDeviceListModel(devices));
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
        System.setProperty("user.home", userHome);
        super.tearDown();
    }

    /**
     * Depth-first search returning the first JList in the tree.
     */
    private static JList findList(Container container) {
        for (Component component : container.getComponents()) {
            if (component instanceof JList) {
                return (JList) component;
            }
            if (component instanceof Container) {
                JList list = findList((Container) component);
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /**
     * Looks only one level into each menu of the menu bar. getItem gives null for entries that are
     * not menu items, such as separators, hence the null check. Returns null when no item has the
     * text.
     */
    private JMenuItem menuItem(String text) {
        for (int i = 0; i < form.getJMenuBar().getMenuCount(); i++) {
            JMenu menu = form.getJMenuBar().getMenu(i);
            for (int j = 0; j < menu.getItemCount(); j++) {
                if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText())) {
                    return menu.getItem(j);
                }
            }
        }
        return null;
    }

    /**
     * Clicks the item on the event thread, then polls up to 100 times 50 ms for an item labelled
     * textAfter. The label change marks the action as finished, and the assertion fails if it
     * never comes.
     */
    private void clickAndWaitFor(final String text, final String textAfter) throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                menuItem(text).doClick();
            }
        });
        for (int i = 0; i < 100 && menuItem(textAfter) == null; i++) {
            Thread.sleep(50);
        }
        assertNotNull(menuItem(textAfter));
    }

    /**
     * Enter and Delete in the list with no device selected do nothing.
     */
    public void testEnterAndDeleteWithNothingSelected() throws Exception {
        final JList list = findList(form.getContentPane());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                list.clearSelection();
                // Enter and then Delete are handed straight to the list's key listeners, so
                // keyboard focus plays no part.
                for (int keyCode : new int[] { KeyEvent.VK_ENTER, KeyEvent.VK_DELETE }) {
                    KeyEvent event = new KeyEvent(list, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode,
                            KeyEvent.CHAR_UNDEFINED);
                    for (KeyListener listener : list.getKeyListeners()) {
                        listener.keyPressed(event);
                    }
                }
            }
        });
        // Gives any work the keys may have started half a second to show before the list is
        // checked.
        Thread.sleep(500);
        // The only device must still be in the list.
        assertEquals(1, list.getModel().getSize());
    }

    /**
     * With all pads locked, an unlocked device made presenter stays unlocked.
     */
    public void testPresenterStaysUnlockedWhenAllPadsAreLocked() throws Exception {
        final JList list = findList(form.getContentPane());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // Selects the only device so that row-bound actions such as setting the presenter
                // apply to it.
                list.setSelectedIndex(0);
            }
        });
        // The lock item turning into its unlock label marks the lock-all action as done. The
        // device must still be unlocked after it.
        clickAndWaitFor(DmResourceBundle.getString("LOCK_ALL_PADS"), DmResourceBundle.getString("UN_LOCK_ALL_PADS"));
        assertFalse(device.isLocked());
        // Making the device presenter must not lock it, even with all pads locked.
        clickAndWaitFor(DmResourceBundle.getString("SET_MASTER_LABEL_R2"), DmResourceBundle.getString("UNSET_MASTER_LABEL_R2"));
        assertTrue(device.isPresenter());
        assertFalse(device.isLocked());
    }
}
