/*
 * Runs the application's tray presence: a singleton builds a popup menu of device manager,
 * launcher, language, update and exit entries, then attaches it to a tray icon through one of
 * three back ends picked by platform. initializeUI must be called once with the device model
 * before anything else; it builds the menu, retries tray setup, and shows the device manager
 * window instead when no tray is supported. Once the tray is up, the instance listens for locale
 * changes, which relabel and refont the menu, and for device state changes, which pop a tray
 * message. The popup, tray icon and forms are shared state used by menu actions and listeners.
 */
package zalritia.dm.ui;

import zalritia.dm.ApplicationProperties;
import zalritia.dm.IDevice;
import zalritia.dm.IDeviceListener;
import zalritia.dm.types.TabletTransducer;
import zalritia.dm.ui.events.LocaleEvent;
import zalritia.dm.ui.events.LocaleListener;
import zalritia.dm.ui.events.LocaleManager;
import zalritia.dm.ui.languages.DmResourceBundle;
import zalritia.dm.ui.languages.UniversalString;
import zalritia.dm.ui.resources.deviceIcons.IconFactory;
import zalritia.dm.ui.serialization.StoredPreferencesManager;

import java.awt.AWTException;
import java.awt.SystemTray;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.plaf.FontUIResource;

public class DeviceManagerTray implements IDeviceListener, LocaleListener {

    /**
     * Device model handed in by initializeUI; forms are built on it and exit uses it to disconnect
     * every device, so it is null until initializeUI runs.
     */
    private InputDeviceListModel model;
    private JPopupMenu popup;
    private boolean isSunSysTraySupported = false;
    private DeviceManagerForm deviceManagerForm;
    private LocaleForm localeForm;
    /**
     * Holds either an AWT TrayIcon, a JDIC TrayIcon or whatever JTrayIcon.createTray returns, so
     * it is typed Object and cast at each use to match the back end initTray chose.
     */
    private Object trayIcon;
    private boolean isTrayIconVisible = false;
    /**
     * Eagerly created singleton; the private constructor only picks the tray back end, and the
     * menu and tray are built later by initializeUI.
     */
    public final static DeviceManagerTray INSTANCE = new DeviceManagerTray();
    private static final Logger logger = Logger.getLogger(DeviceManagerTray.class.getName());
    /**
     * Milliseconds to wait after a tray setup attempt that threw; over 50 tries that adds up to at
     * least 500 ms before giving up.
     */
    private static final int RETRY_SLEEP = 10;
    private static final int MAX_NUMBER_OF_SYSTEM_TRAY_INIT_TRIES = 50;
    // Return values for init the system tray.
    private static final int SYS_TRAY_NOT_SUPPORTED = 1;
    /**
     * Result of a tray setup attempt that threw; initializeUI sleeps and retries on this code,
     * whereas not supported stops the retries.
     */
    private static final int SYS_TRAY_EXCEPTION = -1;
    /**
     * Success code; initTray starts from it and overwrites it only on failure.
     */
    private static final int SYS_TRAY_LOAD_SUCCESS = 0;
    //Menu items
    private List<JMenuItem> appMenuItems;
    /**
     * Kept as fields so setFont and setText can relabel them after a locale change; the keyboard
     * and updates items stay null when they are not created.
     */
    private JMenuItem dmMenuItem;
    private JMenuItem keyboardMenuItem;
    private JMenuItem localeMenuItem;
    private JMenuItem exitMenuItem;
    private JMenuItem updatesMenuItem;

    /**
     * With the AWT flag left false, initTray uses JDIC on Mac and JTrayIcon elsewhere. The
     * specification version is parsed as a double, so "1.8" gives 1.8, which passes the 1.6 test.
     */
    private DeviceManagerTray() {
        // Detect if this machine supports Sun's SystemTrayIcon functionality (ie is java version >= 1.6 && OS linux).
        if (Double.parseDouble(System.getProperty("java.specification.version")) >= 1.6 && OSdetection.isLinuxOS()) {
            isSunSysTraySupported = true;
        }
    }

    /**
     * Must run once before the menu or tray is used, since initComponents creates the popup and
     * menu items that setText and initTray depend on.
     */
    public void initializeUI(InputDeviceListModel model) {
        this.model = model;

        initComponents();
        setText();
        int initTrayResult = SYS_TRAY_LOAD_SUCCESS;
        int i = 0;
        // Up to 50 tries: success registers listeners and builds the hidden form, not supported
        // shows the form and stops, and an exception waits RETRY_SLEEP and tries again. For
        // example, two throws then a success leaves i at 3 when the loop breaks.
        while (i < MAX_NUMBER_OF_SYSTEM_TRAY_INIT_TRIES) {
            i++;
            initTrayResult = initTray();
            if (initTrayResult == SYS_TRAY_LOAD_SUCCESS) {
                // Listeners are registered only when a tray icon exists, since localeChanged and
                // handleDeviceStateChanged act on the tray and its menu.
                LocaleManager.addLocaleListener(this);
                InputDeviceListModel.addDeviceListener(this);
                isTrayIconVisible = true;
                // Built hidden now, since soft keys use its shared calibrate and lock-all actions.
                deviceManagerForm = new DeviceManagerForm(this.model);
                break;
            } else if (initTrayResult == SYS_TRAY_NOT_SUPPORTED) {
                //lets load in the DMForm
                deviceManagerForm = new DeviceManagerForm(this.model);
                // Without a tray there is no menu to open the form from, so it is shown at once.
                deviceManagerForm.setVisible(true);
                break;
            } else {
                // Exception caught - wait briefly and try again.
                try {
                    Thread.sleep(RETRY_SLEEP);
                } catch (InterruptedException e) { /*Skip this*/ }
            }
        }

        if (!isTrayIconVisible) {
            // Reached when the loop used all 50 tries without getting a tray; the process then
            // ends with status 0.
            if (i == MAX_NUMBER_OF_SYSTEM_TRAY_INIT_TRIES) {
                System.exit(0);
            }
        }

    }

    /**
     * Public entry for other code to open or raise the device manager form.
     */
    public void setDMFormVisible() {
        openDeviceManagerForm();
    }

    public boolean isTrayIconVisible() {
        return isTrayIconVisible;
    }

    @Override
    public void localeChanged(LocaleEvent event) {
        // The new font is derived from dmMenuItem's current size and style, then labels are
        // rebuilt from the current locale for the fixed items and the launcher items.
        setFont();
        setText();
        updateAppMenuItems();
        // A language form that was opened before is disposed and rebuilt with the event so it
        // reflects the new locale; if none was ever opened, none is created.
        if (localeForm != null) {
            localeForm.dispose();
            localeForm = new LocaleForm(event);
        }
    }

    /**
     * Needs dmMenuItem already built, since its font size and style seed the locale font;
     * initComponents calls this right after creating that item.
     */
    private void initAppMenuItems() {
        appMenuItems = new ArrayList();

        FontUIResource localeBasedFont = DmResourceBundle.getLocaleBasedFontUIResource(dmMenuItem.getFont().getSize(), dmMenuItem.getFont().getStyle());

        final Map properties = ApplicationProperties.getApplicationProperties().getApplicationMap();
        final Set keys = properties.keySet();

        // Separators bracket the launcher items only when the property map has any keys; an empty
        // map adds neither separators nor items.
        if (!keys.isEmpty()) {
            popup.addSeparator();
            for (final Object key : keys) {
                // Non-string keys are skipped, and Version and VersionDate are treated as metadata
                // rather than launchers.
                if (key instanceof String) {
                    String name = key.toString();
                    if (name.equalsIgnoreCase("Version") || name.equalsIgnoreCase("VersionDate")) {
                        continue;
                    }

                    final JMenuItem item = new JMenuItem();
                    item.setFont(localeBasedFont);
                    // The raw key is stored as the item name so updateAppMenuItems can rebuild the
                    // localized label from it later.
                    item.setName(name);
                    item.setText(validateAppName(name) + "...");
                    item.addActionListener(new java.awt.event.ActionListener() {

                        @Override
                        public void actionPerformed(java.awt.event.ActionEvent e) {
                            // A key of "keyboard" in any letter case opens the on-screen keyboard;
                            // for any other key its map value is passed as the command to launch.
                            if (key.toString().equalsIgnoreCase("keyboard")) {
                                ApplicationLauncher.openOnScreenKeyboard();
                            } else {
                                ApplicationLauncher.openApplication((String) properties.get(key));
                            }
                        }
                    });
                    appMenuItems.add(item);
                    popup.add(item);
                }
            }
            popup.addSeparator();
        }
    }

    private void updateAppMenuItems() {
        // Null only if initAppMenuItems has not run; each launcher item is relabeled from the key
        // stored in its name.
        if (appMenuItems != null) {
            FontUIResource localeBasedFont = DmResourceBundle.getLocaleBasedFontUIResource(dmMenuItem.getFont().getSize(), dmMenuItem.getFont().getStyle());
            for (JMenuItem item : appMenuItems) {
                item.setFont(localeBasedFont);
                item.setText(validateAppName(item.getName()) + "...");
            }
        }
    }

    /**
     * Maps known launcher keys, matched ignoring case, to display labels: three come from the
     * resource bundle, WhiteboardMode gets a fixed English label, and any other key is shown as
     * is. Example: "spotlight" shows the SPOTLIGHT string.
     */
    private String validateAppName(String appName) {

        String validatedAppName;

        if (appName.equalsIgnoreCase("Curtain")) {
            validatedAppName = DmResourceBundle.getString("CURTAIN");
        } else if (appName.equalsIgnoreCase("Spotlight")) {
            validatedAppName = DmResourceBundle.getString("SPOTLIGHT");
        } else if (appName.equalsIgnoreCase("RecordandPlayback")) {
            validatedAppName = DmResourceBundle.getString("RECORDER");
        } else if (appName.equalsIgnoreCase("WhiteboardMode")) {
            validatedAppName = "Whiteboard Mode";
        } else {
            validatedAppName = appName;
        }

        return validatedAppName;
    }

    private void setFont() {
        // Optional items are null-checked because the keyboard item exists only on Windows and the
        // updates item only with an updater command.
        FontUIResource localeBasedFont = DmResourceBundle.getLocaleBasedFontUIResource(dmMenuItem.getFont().getSize(), dmMenuItem.getFont().getStyle());
        dmMenuItem.setFont(localeBasedFont);
        if (keyboardMenuItem != null) {
            keyboardMenuItem.setFont(localeBasedFont);
        }
        localeMenuItem.setFont(localeBasedFont);
        exitMenuItem.setFont(localeBasedFont);
        if (updatesMenuItem != null) {
            updatesMenuItem.setFont(localeBasedFont);
        }
    }

    private void setText() {
        dmMenuItem.setText(UniversalString.DEVICE_MANAGER_NAME.toString() + "...");
        if (keyboardMenuItem != null) {
            keyboardMenuItem.setText(DmResourceBundle.getString("KEYBOARD_R2") + "...");
        }
        localeMenuItem.setText(DmResourceBundle.getString("LANGUAGE_MENU_ITEM") + "...");
        exitMenuItem.setText(DmResourceBundle.getString("EXIT_MENU_ITEM"));
        if (updatesMenuItem != null) {
            // This label is not looked up in the bundle, so it stays English in every locale.
            updatesMenuItem.setText("Check for Updates...");
        }
    }

    private void initComponents() {
        popup = new JPopupMenu();
        // Makes Swing use a heavyweight window for the popup rather than drawing it inside a
        // parent container.
        popup.setLightWeightPopupEnabled(false);

        this.dmMenuItem = new JMenuItem();
        this.dmMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                openDeviceManagerForm();
            }
        });
        popup.add(dmMenuItem);

        // Launcher items follow the device manager item, then come keyboard, language, a
        // separator, updates and exit, in that order.
        initAppMenuItems();

        if (OSdetection.isWindowsOS()) {//ONSCREEN KEY-BOARD CODE
            keyboardMenuItem = new JMenuItem();
            keyboardMenuItem.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    ApplicationLauncher.openOnScreenKeyboard();
                }
            });
            popup.add(keyboardMenuItem);
        }

        localeMenuItem = new JMenuItem();
        localeMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // The language form is created once and then reused; localeChanged may replace it
                // with a fresh one.
                if (localeForm == null) {
                    localeForm = new LocaleForm(null);
                    localeForm.setVisible(true);
                } else {
                    localeForm.setVisible(true);
                }
            }
        });
        popup.add(localeMenuItem);
        popup.addSeparator();

        //Check for workspaceUpdater
        final String updater = ApplicationProperties.getWorkspaceUpdater();
        // The updates item is added only for a non-null, non-empty updater command, which its
        // action launches.
        if (updater != null && updater.length() != 0) {
            updatesMenuItem = new JMenuItem();
            updatesMenuItem.addActionListener(new java.awt.event.ActionListener() {

                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    ApplicationLauncher.openApplication(updater);
                }
            });
            popup.add(updatesMenuItem);
        }

        this.exitMenuItem = new JMenuItem();
        this.exitMenuItem.addActionListener(new java.awt.event.ActionListener() {

            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // Devices are disconnected first, before the Mac agent stop and the exit.
                model.disconnectAllDevices();

                // If this is MAC, stop the user based mac agent
                if (OSdetection.isMacOS()) {
                    logger.info("Closing Mac user agent for Device Manager");
                    try {

                        // Asks launchctl to stop the user agent job. Its output is read to the end
                        // before waitFor so a full output pipe cannot stall the child; any failure
                        // is logged and exit still follows.
                        Process p = Runtime.getRuntime().exec("launchctl stop \"zalriTia Device Manager\"");
                        BufferedReader stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));

                        String s = null;
                        while ((s = stdInput.readLine()) != null) {
                            logger.info("Output from external program [" + s + "]");
                        }

                        p.waitFor();
                        stdInput.close();
                        p.getOutputStream().close();
                    } catch (Exception e2) {
                        logger.log(Level.SEVERE, "Failed to close user agent", e2);
                    }
                }

                // Exits with status 0 whether or not the agent stop worked.
                System.exit(0);
            }
        });

        popup.add(exitMenuItem);
    }

    /**
     * The first-look dialog opens only when a hidden form is shown, not when one is just brought
     * to front.
     */
    private void openDeviceManagerForm() {
        // Built lazily here in case initializeUI did not already create it.
        if (deviceManagerForm == null) {
            deviceManagerForm = new DeviceManagerForm(model);
        }

        if (deviceManagerForm.isVisible()) {
            deviceManagerForm.setToFront();
        } else {
            deviceManagerForm.setVisible(true);

            if (StoredPreferencesManager.getPreferences().getShowFirstLook()) {
                new FirstLookForm(deviceManagerForm);
            }
        }
        popup.repaint();
    }

    /**
     * Builds the tray icon with one of three back ends and returns the success code, not supported
     * (AWT path only, when the desktop has no tray) or the exception code.
     */
    private int initTray() {
        int result = SYS_TRAY_LOAD_SUCCESS;
        // Setup the tray icon
        javax.swing.ImageIcon trayIcon64 = IconFactory.getImageIcon("ei_logo64_shadow.png");
        if (isSunSysTraySupported) {
            // Loading Sun's libray to do the heavy lifting
            if (SystemTray.isSupported()) {
                SystemTray systemTray = java.awt.SystemTray.getSystemTray();
                // An AWT icon gets no Swing menu here, so the popup is shown by hand from the
                // mouse listener below.
                trayIcon = new java.awt.TrayIcon(trayIcon64.getImage(), "zalriTia Tools", null);
                ((java.awt.TrayIcon) trayIcon).addMouseListener(new MouseAdapter() {

                    @Override
                    public void mouseReleased(MouseEvent e) {
                        // On release the menu is shifted by its preferred size so its bottom-right
                        // corner sits at the pointer; a 150 by 120 menu clicked at 400, 300 is
                        // placed at 250, 180.
                        if (e.isPopupTrigger()) {
                            popup.setLocation(e.getX() - popup.getPreferredSize().width, e.getY() - popup.getPreferredSize().height);
                            // Popup triggers come on press or release depending on platform, so
                            // both handlers show the menu; the popup is made its own invoker
                            // because the tray icon is not a Swing component.
                            popup.setInvoker(popup);
                            popup.setVisible(true);
                        }
                    }

                    @Override
                    public void mousePressed(MouseEvent e) {
                        if (e.isPopupTrigger()) {
                            popup.setLocation(e.getX(), e.getY());
                            popup.setInvoker(popup);
                            popup.setVisible(true);
                        }
                    }
                });

                ((java.awt.TrayIcon) trayIcon).setImageAutoSize(true);
                try {
                    // An AWTException here maps to the retry code rather than to not supported.
                    systemTray.add((java.awt.TrayIcon) trayIcon);
                } catch (AWTException e) {
                    result = SYS_TRAY_EXCEPTION;
                    System.err.println("Can't add to tray");
                }
            } else {
                result = SYS_TRAY_NOT_SUPPORTED;
            }
        } else {
            try {
                // JDIC and JTrayIcon take the Swing popup directly, so no mouse handling is needed
                // on these paths.
                if (OSdetection.isMacOS()) {
                    org.jdesktop.jdic.tray.SystemTray systemTray = org.jdesktop.jdic.tray.SystemTray.getDefaultSystemTray();
                    trayIcon = new org.jdesktop.jdic.tray.TrayIcon(trayIcon64, "zalriTia Tools", popup);
                    ((org.jdesktop.jdic.tray.TrayIcon) trayIcon).setIconAutoSize(true);
                    systemTray.addTrayIcon((org.jdesktop.jdic.tray.TrayIcon) trayIcon);
                } else {
                    trayIcon = zalritia.dm.ui.JTrayIcon.createTray(trayIcon64, "zalriTia Tools", popup);
                }
            } catch (Throwable e) {
                // No tray available
                result = SYS_TRAY_EXCEPTION;
                // Throwable is caught so that errors, not only exceptions, from these back ends
                // also become a retryable failure instead of ending startup.
                System.err.println("Can't add to tray");
            }
        }
        return result;
    }

    /**
     * Shows a tray message with the device name and state for each change, except on Mac. The AWT
     * cast covers the AWT path and Windows, where the JTrayIcon.createTray object is treated as an
     * AWT TrayIcon; other systems use the JDIC icon with message type 0.
     */
    public void handleDeviceStateChanged(zalritia.dm.IDevice device, zalritia.dm.types.DeviceStateChange state) {
        if (!OSdetection.isMacOS()) {
            if (isSunSysTraySupported || OSdetection.isWindowsOS()) {
                ((java.awt.TrayIcon) trayIcon).displayMessage(UniversalString.DEVICE_MANAGER_NAME.toString(), device.getDisplayName() + " " + state.toString(), java.awt.TrayIcon.MessageType.INFO);
            } else {
                ((org.jdesktop.jdic.tray.TrayIcon) trayIcon).displayMessage(UniversalString.DEVICE_MANAGER_NAME.toString(), device.getDisplayName() + " " + state.toString(), 0);
            }
        }
    }

    /**
     * Active-device notices need no tray action, so this listener callback does nothing.
     */
    public void activeDevice(IDevice device, TabletTransducer transducer) {
    }
}
