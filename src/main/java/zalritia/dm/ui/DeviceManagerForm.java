/*
 * Runs the main device-manager window: a wrapping list of input devices backed by an
 * InputDeviceListModel, with a menu bar, a toolbar and a right-click popup that share one Swing
 * action per command. Selection changes, clicks, keys and device-state callbacks all read the
 * current device through getSelectedDevice, then call updateActions, initConnectAction and
 * setButtonState to relabel, re-icon and enable the shared actions for that device's type and
 * connection state. Slow device work runs in a SwingWorker's construct method, and its result is
 * applied to the UI in finished. The constructor must build the components before the actions
 * exist, and the actions must exist before initActions sets their text.
 */
package zalritia.dm.ui;

import com.gtcocalcomp.secondinstanceservice.SecondInstanceEvent;
import com.gtcocalcomp.secondinstanceservice.SecondInstanceListener;
import com.gtcocalcomp.secondinstanceservice.SecondInstanceService;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import zalritia.dm.DeviceDiscoveryService;
import zalritia.dm.DiscoveryListener;
import zalritia.dm.DiscoveryManager;
import zalritia.dm.IDevice;
import zalritia.dm.IDeviceListener;
import zalritia.dm.InputDevice;
import zalritia.dm.connections.bluetooth.BluetoothDeviceDiscovery;
import zalritia.dm.connections.bluetooth.BluetoothDeviceInformation;
import zalritia.dm.devices.WorkspaceCommand;
import zalritia.dm.serialization.DeviceSerializer;
import zalritia.dm.types.ConnectionType;
import zalritia.dm.types.DeviceStateChange;
import zalritia.dm.types.DeviceType;
import zalritia.dm.types.TabletTransducer;
import zalritia.dm.ui.calibration.CalibrateForm;
import zalritia.dm.ui.events.LocaleEvent;
import zalritia.dm.ui.events.LocaleListener;
import zalritia.dm.ui.events.LocaleManager;
import zalritia.dm.ui.languages.DmResourceBundle;
import zalritia.dm.ui.languages.UniversalString;
import zalritia.dm.ui.properties.PropertiesForm;
import zalritia.dm.ui.renderers.DeviceCellRenderer;
import zalritia.dm.ui.resources.deviceIcons.IconFactory;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.FontUIResource;

import performance.MemoryMonitor;

/**
 * The frame listens to four event sources at once (discovery, device state, locale and
 * second-instance launches), and registers itself with each in initMyComponents rather than in the
 * field initialisers.
 */
public class DeviceManagerForm extends JFrame implements DiscoveryListener, IDeviceListener, LocaleListener, SecondInstanceListener
{
	private static final Logger logger = Logger.getLogger(DeviceManagerForm.class.getName());

	private InputDeviceListModel listModel;
	private JLabel workingIndicator;
	/**
	 * Holds the same object as this, set in initMyComponents, so the inner action classes can pass
	 * the frame as a dialog owner and deregister it as a listener, where a bare this would be the
	 * action.
	 */
	private DeviceManagerForm formInstance;
	private PreferencesAction preferencesAction;
	private ExitAction exitAction;
	/**
	 * Static so that updateBluetoothAvailabilityStatus can reach it without a form reference; it
	 * stays null until a form has run addOptionsActions, and each new form replaces it.
	 */
	public static AddBluetoothDeviceAction addBluetoothDeviceAction;
	private PropertiesAction propertiesAction;
	public static CalibrateAction calibrateAction;
	private LockAction lockAction;
	private BeepAction beepAction;
	private PresenterAction presenterAction;
	private AutoconnectAction autoconnectAction;
	private ConnectAction connectAction;
	private RemoveDeviceAction removeDeviceAction;
	private DiscoverDevicesAction discoverDevicesAction;
	/**
	 * Public and static like the Bluetooth and calibrate actions, so code outside the form can
	 * reach it; PresenterAction also reads its current text to learn whether all pads are locked.
	 */
	public static LockAllPadsAction lockAllPadsAction;
	private HelpAction helpAction;
	private LogAction logAction;
	private MemoryMonitorAction memoryMonitorAction;
	private AboutAction aboutAction;
	private LogForm logForm;
	private JMenu fileMenu;
	private JMenuItem preferencesMenuItem;
	private JMenuItem exitMenuItem;
	private JMenu optionsMenu;
	private JMenuItem addBluetoothDeviceMenuItem;
	private JMenuItem discoverDevicesMenuItem;
	private JMenuItem lockAllPadsMenuItem;
	private JMenuItem connectMenuItem;
	/**
	 * Unlike the other items this one is created with the field and outlives each popup, because
	 * initConnectAction sets its icon and text directly and getPopupMenu reuses it.
	 */
	private JMenuItem connectPopupMenuItem = new JMenuItem();
	private JMenuItem removeDeviceMenuItem;
	private JMenuItem beepMenuItem;
	private JMenuItem calibrateMenuItem;
	private JMenuItem lockMenuItem;
	private JMenuItem presenterMenuItem;
	private JMenuItem autoconnectMenuItem;
	private JMenuItem propertiesMenuItem;
	private JMenu helpMenu;
	private JMenuItem helpMenuItem;
	private JMenuItem logMenuItem;
	private JMenuItem memoryMonitorMenuItem;
	private JMenuItem aboutMenuItem;
	private JToolBar jToolbar;
	private JButton addBluetoothDeviceButton;
	private JButton connectButton;
	private JButton removeDeviceButton;
	private JButton beepButton;
	private JButton calibrateButton;
	private JButton lockButton;
	private JButton presenterButton;
	private JButton autoconnectButton;
	private JButton propertiesButton;
	private JList deviceJList;

	/**
	 * Order matters: initComponents must create the list and every menu item and button before the
	 * model, listeners and actions are attached, and initMyComponents must run last because it
	 * creates the actions that the listeners call.
	 */
	public DeviceManagerForm(InputDeviceListModel listModel)
	{
		// Initialize form.
		initComponents();

		// Initialize user defined variables.
		this.listModel = listModel;
		deviceJList.setModel(this.listModel);

		deviceJList.setCellRenderer(new DeviceCellRenderer());

		deviceJList.addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent e)
			{
				// React once the selection is settled, by mouse or by keyboard.
				if (!e.getValueIsAdjusting() && getSelectedDevice() != null)
				{
					// The three refresh calls run in this order so lock, presenter and autoconnect
					// texts come first, then the connect item, then the enabled states. Clearing
					// the selection does not reach this branch, so nothing is refreshed then.
					logger.info("Input Device Selected: " + getSelectedDevice());
					updateActions();
					initConnectAction();
					setButtonState();
				}
			}
		});

		deviceJList.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent event)
			{
				// locationToIndex returns the nearest cell to the point, so a click in empty space
				// inside the list still selects the closest device. The refresh calls below run on
				// every click, even when the selection did not change and the selection listener
				// stays silent.
				int index = deviceJList.locationToIndex(event.getPoint());
				deviceJList.setSelectedIndex(index);

				initConnectAction();
				setButtonState();

				// A left double-click opens properties for a connected device and connects a
				// disconnected one. The actions receive a null event, so they must not read the
				// event's source.
				if (event.getButton() == MouseEvent.BUTTON1 && event.getClickCount() >= 2 && getSelectedDevice() != null)
				{
					if (getSelectedDevice().isConnected())
					{
						propertiesAction.actionPerformed(null);
					}
					else
					{
						connectAction.actionPerformed(null);
					}
				}
				else if (event.getButton() == MouseEvent.BUTTON3)
				{
					// The popup is rebuilt on every right-click, so it always reflects the
					// actions' current names and enabled states.
					getPopupMenu().show(event.getComponent(), event.getPoint().x, event.getPoint().y);
				}
			}
		});

		deviceJList.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyPressed(KeyEvent event)
			{
				// Enter and Delete act on the selected device, so with none selected they do
				// nothing.
				if (event.getKeyCode() == KeyEvent.VK_ENTER && getSelectedDevice() != null)
				{
					if (getSelectedDevice().isConnected())
					{
						propertiesAction.actionPerformed(null);
					}
					else
					{
						connectAction.actionPerformed(null);
					}
				}
				else if (event.getKeyCode() == KeyEvent.VK_DELETE && getSelectedDevice() != null)
				{
					removeDeviceAction.actionPerformed(null);
				}
				else if (event.getKeyCode() == KeyEvent.VK_ESCAPE)
				{
					// Escape in the list takes the same route as closing the window, which ends in
					// ExitAction.
					thisWindowClosing(new ActionEvent(this, KeyEvent.VK_ESCAPE, "Escape Key Pressed"));
				}
			}
		});

		addListeners();

		// Initialize remaining components.
		initMyComponents();

	}

	/**
	 * Binds Escape in the root pane's default input map to CloseAction, which also leads to
	 * thisWindowClosing and ExitAction.
	 */
	private void addListeners()
	{
		CloseAction ea = new CloseAction();
		getRootPane().getActionMap().put("CloseAction", ea);
		getRootPane().getInputMap().put(KeyStroke.getKeyStroke("ESCAPE"), "CloseAction");
	}

	/**
	 * Every item except the connect item is a fresh JMenuItem wrapping the same action as its
	 * menu-bar counterpart, so text, icon and enabled state follow the action. The connect item is
	 * the shared field because its text and icon are set on the item rather than through the
	 * action.
	 */
	private JPopupMenu getPopupMenu()
	{
		JPopupMenu popup = new JPopupMenu();
		popup.add(connectPopupMenuItem);
		popup.add(new JMenuItem(removeDeviceMenuItem.getAction()));
		popup.add(new JMenuItem(beepMenuItem.getAction()));
		popup.add(new JMenuItem(calibrateMenuItem.getAction()));
		popup.add(new JMenuItem(lockMenuItem.getAction()));
		popup.add(new JMenuItem(presenterMenuItem.getAction()));
		popup.add(new JMenuItem(autoconnectMenuItem.getAction()));
		popup.add(new JMenuItem(propertiesMenuItem.getAction()));
		return popup;
	}

	/**
	 * Registers the frame with the four event sources, builds and labels all actions, then sizes
	 * the window to a third of the screen in each direction: a 1920 by 1080 screen gives a 640 by
	 * 360 frame, replacing the size pack chose in initComponents.
	 */
	private void initMyComponents()
	{
		// Main form properties
		this.setIconImage(IconFactory.getImage("ei_logo64_shadow.png"));
		this.setTitle(UniversalString.DEVICE_MANAGER_NAME.toString());

		formInstance = this;

		// Register interest in events
		LocaleManager.addLocaleListener(this);
		DiscoveryManager.addDiscoveryListener(this);
		SecondInstanceService.getInstance().addSecondInstanceListener(this);
		InputDeviceListModel.addDeviceListener(this);

		// Initialize UI menu items.
		addFileActions();
		addOptionsActions();
		addHelpActions();
		initActions();

		Dimension screenDimension = Utilities.getScreenDimension();
		this.setSize((int) screenDimension.getWidth() / 3, (int) screenDimension.getHeight() / 3);
		this.setLocationRelativeTo(this.getOwner());
		// A discovery already running when the form is built sent its start event before this form
		// registered, so the discover action is disabled here by hand.
		if (DiscoveryManager.isDiscovering())
		{
			discoverDevicesAction.setEnabled(false);
		}
	}

	/***************************************************************************************************************************************************
	 * LocaleListener implementation.
	 **************************************************************************************************************************************************/
	@Override
	public void localeChanged(LocaleEvent e)
	{
		// The font has to be reset before initActions, because new locale text may need a font
		// that can show its script.
		setFont();

		// Update all labels and tool tips, then the selected device's states.
		initActions();
		// updateActions reads the selected device's lock, presenter and autoconnect state without
		// a null check, so it runs only when a device is selected.
		if (getSelectedDevice() != null)
			updateActions();

		// Reset UI.
		validate();
		repaint();
	}

	/**
	 * Takes the size and style from the File menu's current font and asks the resource bundle for
	 * a matching font for the current locale, then applies that one font to the menus and the
	 * listed items.
	 */
	private void setFont()
	{
		FontUIResource fontUIResource = DmResourceBundle.getLocaleBasedFontUIResource(this.fileMenu.getFont().getSize(),
				this.fileMenu.getFont().getStyle());
		this.fileMenu.setFont(fontUIResource);
		this.preferencesMenuItem.setFont(fontUIResource);
		this.exitMenuItem.setFont(fontUIResource);
		this.optionsMenu.setFont(fontUIResource);
		this.addBluetoothDeviceMenuItem.setFont(fontUIResource);
		this.propertiesMenuItem.setFont(fontUIResource);
		this.calibrateMenuItem.setFont(fontUIResource);
		this.lockMenuItem.setFont(fontUIResource);
		this.discoverDevicesMenuItem.setFont(fontUIResource);
		this.lockAllPadsMenuItem.setFont(fontUIResource);
		this.connectMenuItem.setFont(fontUIResource);
		this.connectPopupMenuItem.setFont(fontUIResource);
		this.removeDeviceMenuItem.setFont(fontUIResource);
		this.beepMenuItem.setFont(fontUIResource);
		this.presenterMenuItem.setFont(fontUIResource);
		this.autoconnectMenuItem.setFont(fontUIResource);
		this.helpMenu.setFont(fontUIResource);
		this.helpMenuItem.setFont(fontUIResource);
		this.logMenuItem.setFont(fontUIResource);
		this.aboutMenuItem.setFont(fontUIResource);
	}

	/**
	 * Sets the localized texts and the icons of the menus, actions and toolbar buttons.
	 **/
	private void initActions()
	{
		fileMenu.setText(DmResourceBundle.getString("FILE"));
		optionsMenu.setText(DmResourceBundle.getString("OPTIONS"));
		helpMenu.setText(DmResourceBundle.getString("HELP"));

		preferencesAction.setText(DmResourceBundle.getString("APPLICATION_PREFERENCES"));
		exitAction.setText(DmResourceBundle.getString("EXIT_MENU_ITEM"));
		addBluetoothDeviceAction.setText(DmResourceBundle.getString("FIND_BT_DEVICES_MENU_ITEM_RV2"));
		// This only disables; updateBluetoothAvailabilityStatus is what enables the action again
		// once an adapter is attached.
		if (!BluetoothDeviceDiscovery.deviceAttached())
			addBluetoothDeviceAction.setEnabled(false);
		addBluetoothDeviceButton.setIcon(IconFactory.getIcon("find-BT-merged-24x24.png"));
		// A button bound to an action takes the action's name as its text, so after each action
		// text change its toolbar button is set back to an empty label and shows only its 24-pixel
		// icon, with the text left in the tooltip.
		addBluetoothDeviceButton.setText("");

		propertiesAction.setText(DmResourceBundle.getString("PROPERTIES_MENU_ITEM"));
		propertiesButton.setIcon(IconFactory.getIcon("properties-24x24.png"));
		propertiesButton.setText("");
		calibrateAction.setText(DmResourceBundle.getString("CALIBRATE_MENU_ITEM"));
		calibrateButton.setIcon(IconFactory.getIcon("calibration-24x24.png"));
		calibrateButton.setText("");
		lockAction.setText(DmResourceBundle.getString("LOCK_MENU_ITEM"));
		lockButton.setIcon(IconFactory.getIcon("locked-24x24-3D.png"));
		lockButton.setText("");
		beepAction.setText(DmResourceBundle.getString("BEEP_MENU_ITEM"));
		beepButton.setIcon(IconFactory.getIcon("beep-24x24.png"));
		beepButton.setText("");
		presenterAction.setText(DmResourceBundle.getString("SET_MASTER_LABEL_R2"));
		presenterButton.setIcon(IconFactory.getIcon("master-24x24.png"));
		presenterButton.setText("");
		autoconnectAction.setText(DmResourceBundle.getString("AUTOCONNECT_SET"));
		autoconnectButton.setIcon(IconFactory.getIcon("autoconnect-24x24.png"));
		autoconnectButton.setText("");
		// The connect command's text and icon come from the selected device's connection state,
		// not from the resource bundle, so they are refreshed here with the enabled states.
		initConnectAction();
		setButtonState();
		this.removeDeviceAction.setText("Remove");
		this.removeDeviceButton.setIcon(IconFactory.getIcon("trash-24x24-Aqua.png"));
		this.removeDeviceButton.setText("");

		discoverDevicesAction.setText(DmResourceBundle.getString("DISCOVER_DEVICES_MENU_ITEM"));
		lockAllPadsAction.setText(DmResourceBundle.getString("LOCK_ALL_PADS"));
		helpAction.setText(DmResourceBundle.getString("HELP"));
		logAction.setText(DmResourceBundle.getString("LOG_MENU_ITEM"));
		memoryMonitorAction.setText(DmResourceBundle.getString("MEMORY_MONITOR"));
		aboutAction.setText(DmResourceBundle.getString("ABOUT_MENU_ITEM"));
	}

	private void addFileActions()
	{
		preferencesAction = new PreferencesAction();
		preferencesMenuItem.setAction(preferencesAction);
		exitAction = new ExitAction();
		exitMenuItem.setAction(exitAction);
	}

	/**
	 * Each per-device action is shared by its Options menu item and its toolbar button, so
	 * enabling, disabling or renaming the action changes both. Discover and lock-all-pads appear
	 * only in the menu, and connect also drives the popup item.
	 */
	private void addOptionsActions()
	{
		addBluetoothDeviceAction = new AddBluetoothDeviceAction();
		addBluetoothDeviceMenuItem.setAction(addBluetoothDeviceAction);
		addBluetoothDeviceButton.setAction(addBluetoothDeviceAction);

		propertiesAction = new PropertiesAction();
		propertiesMenuItem.setAction(propertiesAction);
		propertiesButton.setAction(propertiesAction);

		calibrateAction = new CalibrateAction();
		calibrateMenuItem.setAction(calibrateAction);
		calibrateButton.setAction(calibrateAction);

		lockAction = new LockAction();
		lockMenuItem.setAction(lockAction);
		lockButton.setAction(lockAction);

		beepAction = new BeepAction();
		beepMenuItem.setAction(beepAction);
		beepButton.setAction(beepAction);

		presenterAction = new PresenterAction();
		presenterMenuItem.setAction(presenterAction);
		presenterButton.setAction(presenterAction);

		autoconnectAction = new AutoconnectAction();
		autoconnectMenuItem.setAction(autoconnectAction);
		autoconnectButton.setAction(autoconnectAction);

		connectAction = new ConnectAction();
		connectMenuItem.setAction(connectAction);
		connectPopupMenuItem.setAction(connectAction);
		connectButton.setAction(connectAction);

		removeDeviceAction = new RemoveDeviceAction();
		removeDeviceMenuItem.setAction(removeDeviceAction);
		removeDeviceButton.setAction(removeDeviceAction);

		discoverDevicesAction = new DiscoverDevicesAction();
		discoverDevicesMenuItem.setAction(discoverDevicesAction);

		lockAllPadsAction = new LockAllPadsAction();
		lockAllPadsMenuItem.setAction(lockAllPadsAction);
	}

	private void addHelpActions()
	{
		helpAction = new HelpAction();
		helpMenuItem.setAction(helpAction);
		logAction = new LogAction();
		logMenuItem.setAction(logAction);
		memoryMonitorAction = new MemoryMonitorAction();
		memoryMonitorMenuItem.setAction(memoryMonitorAction);
		aboutAction = new AboutAction();
		aboutMenuItem.setAction(aboutAction);
	}

	/***************************************************************************************************************************************************
	 * Main Routine
	 **************************************************************************************************************************************************/
	public static void main(String args[])
	{
		// The window is built on the event dispatch thread, after the saved device list is read
		// from the serializer's default file and wrapped in the list model.
		EventQueue.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				DeviceSerializer ds = new DeviceSerializer();
				List inputDeviceList = (List) ds.deserialize(DeviceSerializer.getDefaultFile());
				new DeviceManagerForm(new InputDeviceListModel(inputDeviceList)).setVisible(true);
			}
		});
	}

	/***************************************************************************************************************************************************
	 * DiscoveryListener implementation.
	 **************************************************************************************************************************************************/
	@Override
	public void discoveryStarted()
	{
		// Together with discoveryFinished this keeps the discover action disabled while any
		// discovery runs, whether this form started it or not.
		discoverDevicesAction.setEnabled(false);

	}

	@Override
	public void discoveryFinished()
	{
		discoverDevicesAction.setEnabled(true);
	}

	/***************************************************************************************************************************************************
	 * IDeviceListener implementation.
	 **************************************************************************************************************************************************/
	@Override
	public void handleDeviceStateChanged(IDevice device, DeviceStateChange deviceStateChange)
	{
		// The connect item's icon and text are taken from the device that reported the change,
		// while setButtonState reads the list's selected device; validate and repaint then redraw
		// the list cells with the new state.
		initConnectAction(device);
		setButtonState();

		validate();
		repaint();
	}

	@Override
	public void activeDevice(IDevice device, TabletTransducer transducer)
	{
		// Do nothing.
	}

	/***************************************************************************************************************************************************
	 * Actions.
	 **************************************************************************************************************************************************/
	private class PreferencesAction extends AbstractAction
	{
		public PreferencesAction()
		{
			this.putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("application-preferences-16x16.png"));

		}

		public void setText(String text)
		{
			this.putValue(AbstractAction.NAME, text);
			this.putValue(AbstractAction.SHORT_DESCRIPTION, text);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			logger.log(Level.INFO, "PreferencesAction", e);
			PreferencesForm form = new PreferencesForm(formInstance);
			form.setVisible(true);
			// The form is asked once setVisible returns; when it reports that the Bluetooth list
			// should be cleared, the discovered-device list is emptied and the empty list is
			// saved.
			if (form.clearBluetoothList())
			{
				BluetoothDeviceDiscovery.clearList();
				BluetoothDeviceDiscovery.saveDiscoveredDevices();
			}

		}
	}

	private class ExitAction extends AbstractAction
	{
		public ExitAction()
		{
			this.putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("quit-16x16.png"));
		}

		public void setText(String text)
		{
			this.putValue(AbstractAction.NAME, text);
			this.putValue(AbstractAction.SHORT_DESCRIPTION, text);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			logger.log(Level.INFO, "ExitAction", e);
			// With a tray icon showing, only this window is disposed after dropping its device and
			// second-instance listeners, so the application keeps running from the tray. Otherwise
			// USB change events are unsubscribed except on macOS, every device is disconnected and
			// the process exits with status zero.
			if (DeviceManagerTray.INSTANCE.isTrayIconVisible())
			{
				InputDeviceListModel.removeDeviceListener(formInstance);
				SecondInstanceService.getInstance().removeSecondInstanceListener(formInstance);
				formInstance.dispose();
			}
			else
			{
				if (!OSdetection.isMacOS())
					Main.unsubscribeUSBChangeEvents();

				listModel.disconnectAllDevices();
				System.exit(0);
			}
		}
	}

	public class CalibrateAction extends AbstractAction
	{
		public CalibrateAction()
		{
			this.putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("calibration-16x16.png"));
		}

		public void setText(String text)
		{
			this.putValue(AbstractAction.NAME, text);
			this.putValue(AbstractAction.SHORT_DESCRIPTION, text);
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			try
			{
				logger.log(Level.INFO, "CalibrateAction", event);

				IDevice device;
				Object source = event.getSource();

				// A device passed as the event source is calibrated directly, so other code can
				// calibrate a chosen device; any other source falls back to the list's selection.
				// Any exception is logged by its message only.
				if (source instanceof IDevice)
				{
					device = (IDevice) source;
				}
				else
				{
					device = getSelectedDevice();
				}

				new CalibrateForm(formInstance, device);
			}
			catch (Exception e)
			{
				logger.severe(e.getMessage());
			}
		}
	}

	public class LockAction extends AbstractAction
	{
		public LockAction()
		{
			this.putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("locked-16x16-3D.png"));
		}

		public void setText(String text)
		{
			this.putValue(AbstractAction.NAME, text);
			this.putValue(AbstractAction.SHORT_DESCRIPTION, text);
		}

		@Override
		public void actionPerformed(final ActionEvent e)
		{
			// Calls from other threads are re-posted to the event dispatch thread with the same
			// event, so the toggle and the UI changes below always run there.
			if (!SwingUtilities.isEventDispatchThread())
			{
				SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						actionPerformed(e);
					}
				});
			}
			else
			{
				logger.log(Level.INFO, "LockAction", e);

				IDevice device = getSelectedDevice();
				// The lock flag is flipped, and the icon and text then offer the opposite command:
				// a device that becomes locked shows the unlock icon and text and stops being
				// presenter, while one that becomes unlocked shows the lock icon and text.
				device.setLock(!device.isLocked());
				if (device.isLocked())
				{
					putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("unlocked-16x16-3D.png"));
					// The button's 24-pixel icon is set after the action's small icon, so the
					// button keeps the larger image.
					lockButton.setIcon(IconFactory.getIcon("unlocked-24x24-3D.png"));
					setText(DmResourceBundle.getString("UN_LOCK_MENU_ITEM"));
					if (device.isPresenter())
					{
						device.setIsPresenter(false);
					}
				}
				else
				{
					putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("locked-16x16-3D.png"));
					lockButton.setIcon(IconFactory.getIcon("locked-24x24-3D.png"));
					setText(DmResourceBundle.getString("LOCK_MENU_ITEM"));
				}
				lockButton.setText("");
				repaint();
			}
		}
	}

	public class LockAllPadsAction extends AbstractAction
	{
		public LockAllPadsAction()
		{
			this.putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("locked-16x16-3D.png"));
		}

		public void setText(String text)
		{
			this.putValue(AbstractAction.NAME, text);
			this.putValue(AbstractAction.SHORT_DESCRIPTION, text);
		}

		public String getText()
		{
			return (String) this.getValue(AbstractAction.NAME);
		}

		/**
		 * True while the action's name equals the unlock-all text, which finished sets after pads
		 * were locked; PresenterAction relies on this to decide whether a device that stops
		 * presenting should be locked again.
		 */
		public boolean isLockAllPads()
		{
			return this.getText().equalsIgnoreCase(DmResourceBundle.getString("UN_LOCK_ALL_PADS"));
		}

		@Override
		public void actionPerformed(final ActionEvent e)
		{
			logger.log(Level.INFO, "LockAllAction", e);
			new SwingWorker() // This code can take some time, so farm it out to another thread.
				{
					@Override
					public Object construct()
					{
						// A workspace command locks only when its action command is PadLock, and
						// any other workspace command unlocks. A menu click locks when the item
						// shows the lock-all text and unlocks when it shows the unlock-all text.
						boolean isLocked = false;
						Object source = e.getSource();
						// Lock on a "PadLock" workspace command, or from the menu item while it shows the lock text; otherwise unlock.
						if ((source instanceof WorkspaceCommand && e.getActionCommand().equalsIgnoreCase("PadLock")) ||
								(source instanceof JMenuItem && getText().equalsIgnoreCase(DmResourceBundle.getString("LOCK_ALL_PADS"))))
						{
							isLocked = true;
						}

						// Every pad takes the chosen lock state, then any presenter device is
						// unlocked afterwards, so a presenter pad stays usable after lock-all.
						for (Iterator iterator = listModel.getInputDeviceList().iterator(); iterator.hasNext();)
						{
							IDevice device = (InputDevice) iterator.next();
							if (device.getDeviceType().isPad())
							{
								device.setLock(isLocked);
							}
							if (device.isPresenter()) // If device is master, unlock it.
							{
								device.setLock(false);
							}
						}
						return isLocked;
					}

					@Override
					public void finished()
					{
						// get returns the Boolean from construct. Example: with the lock-all text
						// showing, a click locks every pad and the text becomes unlock-all, so the
						// next click sees a different text and unlocks.
						boolean isLocked = (Boolean) get();
						if (isLocked)
						{
							putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("unlocked-16x16-3D.png"));
							lockButton.setIcon(IconFactory.getIcon("unlocked-24x24-3D.png"));
							setText(DmResourceBundle.getString("UN_LOCK_ALL_PADS"));
						}
						else
						{
							putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("locked-16x16-3D.png"));
							lockButton.setIcon(IconFactory.getIcon("locked-24x24-3D.png"));
							setText(DmResourceBundle.getString("LOCK_ALL_PADS"));
						}
						repaint();
					}
				}.start();
		}
	}

	private class BeepAction extends AbstractAction
	{
		public BeepAction()
		{
			this.putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("beep-16x16.png"));
		}

		public void setText(String text)
		{
			this.putValue(AbstractAction.NAME, text);
			this.putValue(AbstractAction.SHORT_DESCRIPTION, text);
		}

		@Override
		public void actionPerformed(final ActionEvent e)
		{
			new SwingWorker() // This code can take some time, so farm it out to another thread.
				{
					@Override
					public Object construct()
					{
						// The selected device is read on the worker thread, so a selection change
						// just after the click decides which device beeps.
						IDevice device = getSelectedDevice();
						device.beep();
						logger.log(Level.INFO, "BeepAction", e);
						return null;
					}
				}.start();
		}
	}

	private class PresenterAction extends AbstractAction
	{
		public PresenterAction()
		{
			this.putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("master-16x16.png"));
		}

		public void setText(String text)
		{
			this.putValue(AbstractAction.NAME, text);
			this.putValue(AbstractAction.SHORT_DESCRIPTION, text);
		}

		@Override
		public void actionPerformed(final ActionEvent e)
		{
			new SwingWorker() // This code can take some time, so farm it out to another thread.
				{
					@Override
					public Object construct()
					{
						logger.log(Level.INFO, "PresenterAction", e);
						IDevice device = getSelectedDevice();
						// Every other device loses the presenter role before the selected one is
						// toggled, so at most one device in the list is presenter afterwards.
						for (InputDevice d : listModel.getInputDeviceList())
						{
							if (device != d)
							{
								d.setIsPresenter(false);
							}
						}

						device.setIsPresenter(!device.isPresenter());
						// If the device is to be a master, then we should unlock it even if we had locked all pads.
						if (device.isPresenter())
						{
							device.setLock(false);
						}
						else
						{
							// A device that stops being presenter takes the current lock-all-pads
							// state, so it is locked again if all pads are locked.
							device.setLock(lockAllPadsAction.isLockAllPads());
						}
						return device;
					}

					@Override
					public void finished()
					{
						IDevice device = (IDevice) get();
						if (device.isPresenter())
						{
							// finished runs on the event dispatch thread, so the new label is
							// applied there and the devices are saved only after the presenter and
							// lock changes are complete.
							presenterAction.setText(DmResourceBundle.getString("UNSET_MASTER_LABEL_R2"));
						}
						else
						{
							presenterAction.setText(DmResourceBundle.getString("SET_MASTER_LABEL_R2"));
						}
						presenterButton.setText("");
						validate();
						repaint();

						Main.saveDevices();
					}
				}.start();

		}
	}

	private class AutoconnectAction extends AbstractAction
	{
		public AutoconnectAction()
		{
			this.putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("autoconnect-16x16.png"));
		}

		public void setText(String text)
		{
			this.putValue(AbstractAction.NAME, text);
			this.putValue(AbstractAction.SHORT_DESCRIPTION, text);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			logger.log(Level.INFO, "AutoconnectAction", e);
			IDevice device = getSelectedDevice();
			// The startup-connect flag is flipped, the text then offers the opposite command, and
			// the device list is saved at once so the choice survives a restart.
			device.setConnectOnStartup(!device.connectOnStartup());
			if (device.connectOnStartup())
			{
				autoconnectAction.setText(DmResourceBundle.getString("AUTOCONNECT_UNSET"));
			}
			else
			{
				autoconnectAction.setText(DmResourceBundle.getString("AUTOCONNECT_SET"));
			}
			autoconnectButton.setText("");
			repaint();

			Main.saveDevices();
		}
	}

	private class DiscoverDevicesAction extends AbstractAction
	{
		/**
		 * The constructor only logs; the discover action has no icon, its text comes from
		 * initActions, and it appears only in the Options menu.
		 */
		public DiscoverDevicesAction()
		{
			logger.log(Level.INFO, "Discover Devices....");
		}

		public void setText(String text)
		{
			this.putValue(AbstractAction.NAME, text);
			this.putValue(AbstractAction.SHORT_DESCRIPTION, text);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			if (listModel != null)
			{
				// The working indicator is shown before the worker starts and hidden in finished,
				// which runs whether or not discovery found anything.
				setIsWorking(true);

				new SwingWorker()
					{
						@Override
						public Object construct()
						{
							new DeviceDiscoveryService(listModel).discoverAndConnectAllDevices();
							return null;
						}

						@Override
						public void finished()
						{
							setIsWorking(false);
						}
					}.start();
			}

		}
	}

	private class RemoveDeviceAction extends AbstractAction
	{
		public RemoveDeviceAction()
		{
			this.putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("trash-16x16-Aqua.png"));
		}

		public void setText(String text)
		{
			this.putValue(AbstractAction.NAME, text);
			this.putValue(AbstractAction.SHORT_DESCRIPTION, text);
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			logger.log(Level.INFO, "RemoveDeviceAction", event);
			// Disconnect the selected device, then remove it from the list.
			final IDevice device = getSelectedDevice();
			new SwingWorker()
				{
					@Override
					public Object construct()
					{
						// Disconnecting and clearing the static active device run off the event
						// dispatch thread; only the model removal waits for finished, because the
						// list model drives the visible JList.
						device.disconnect();
						if (device == InputDevice.activeDevice)
						{
							InputDevice.activeDevice = null;
						}
						return null;
					}

					@Override
					public void finished()
					{
						listModel.removeElement(device);
					}
				}.start();
		}
	}

	private class ConnectAction extends AbstractAction
	{
		public ConnectAction()
		{

			this.putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("autoconnect-16x16.png"));
		}

		public void setText(String text)
		{
			this.putValue(AbstractAction.NAME, text);
			this.putValue(AbstractAction.SHORT_DESCRIPTION, text);
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			logger.log(Level.INFO, "ConnectAction", event);
			// Connect or disconnect on a background thread.
			final IDevice device = getSelectedDevice();
			// Disabling the action while the worker runs blocks a second connect or disconnect on
			// the same click. In finished the action is enabled again after setButtonState, so it
			// ends enabled whatever setButtonState chose.
			connectAction.setEnabled(false);
			new SwingWorker()
				{
					@Override
					public Object construct()
					{
						// The device's state at run time decides the direction: a connected device
						// is disconnected and any other device is connected.
						if (device.isConnected())
						{
							device.disconnect();
						}
						else
						{
							device.connect();
						}
						return null;
					}

					@Override
					public void finished()
					{
						// Done with work on the Event Thread (GUI specific)
						setButtonState();
						initConnectAction();
						connectAction.setEnabled(true);
						repaint();
					}
				}.start();
		}
	}

	/**
	 * Bound to Escape by addListeners; it closes the window by the same route as the window's
	 * close button.
	 */
	private class CloseAction extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent e)
		{
			thisWindowClosing(e);
		}
	}

	/**
	 * Enables or disables the add-Bluetooth command to match whether an adapter is attached; the
	 * null check covers calls made before any form has built its actions.
	 */
	public static void updateBluetoothAvailabilityStatus()
	{
		if (addBluetoothDeviceAction != null)
			addBluetoothDeviceAction.setEnabled(BluetoothDeviceDiscovery.deviceAttached());
	}

	private class AddBluetoothDeviceAction extends AbstractAction
	{
		public AddBluetoothDeviceAction()
		{
			this.putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("find-BT-merged-16x16.png"));
		}

		public void setText(String text)
		{
			this.putValue(AbstractAction.NAME, text);
			this.putValue(AbstractAction.SHORT_DESCRIPTION, text);
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			logger.log(Level.INFO, "AddBluetoothAction", event);
			// The device id is read once setVisible returns; a null id skips connecting entirely.
			final AddDeviceForm addDeviceForm = new AddDeviceForm(formInstance, true);
			addDeviceForm.setVisible(true);
			String deviceId = addDeviceForm.getDeviceId();
			if (deviceId != null)
			{
				connectBluetoothDevice(deviceId);
			}
		}

		private void connectBluetoothDevice(final String deviceId)
		{
			if (deviceId != null)
			{
				logger.log(Level.INFO, "Adding Bluetooth device: " + deviceId);
				setIsWorking(true);

				new SwingWorker()
					{
						@Override
						public Object construct()
						{
							/*
							 * Connect the device if it is already in the list model. Otherwise look up its device id, or discover it by the last four
							 * digits of its Bluetooth address, and add it.
							 */
							String bluetoothAddress = BluetoothDeviceDiscovery.extractBluetoothAddress(deviceId);
							IDevice inputDevice = listModel.getInputDevice(bluetoothAddress);
							// A device already in the model that is connected falls through to the
							// lookup branch, like a device not yet in the model.
							if (inputDevice != null && !inputDevice.isConnected())
							{
								inputDevice.connect();
							}
							else
							{
								// The stored device id for this address is tried first; only when
								// none is known does a fresh discovery run, filtered on the last
								// four digits of the address.
								String deviceID = BluetoothDeviceDiscovery.getDeviceID(bluetoothAddress);

								if (deviceID != null)
								{
									logger.log(Level.INFO, "Adding Bluetooth device: " + deviceID);
									listModel.addElement(ConnectionType.BLUETOOTH, deviceID);
								}
								else
								{

									List deviceList = BluetoothDeviceDiscovery.getInstance(BluetoothDeviceDiscovery.StrategyType.DISCOVER_DEVICES,
											BluetoothDeviceDiscovery.FilterType.LAST_FOUR_BLUETOOTH_ADDRESS, bluetoothAddress).discover();
									if (deviceList.size() > 0)
									{
										// Only the first discovered match is added, so with two
										// devices sharing those last four digits the first one
										// returned wins.
										BluetoothDeviceInformation bluetoothDeviceInformation = (BluetoothDeviceInformation) deviceList.get(0);

										if (bluetoothDeviceInformation != null)
										{
											logger.log(Level.INFO, "Adding Bluetooth device: " + bluetoothDeviceInformation.getDeviceId());
											listModel.addElement(ConnectionType.BLUETOOTH, bluetoothDeviceInformation.getDeviceId());
										}
									}
								}
							}

							// Save the discovered devices.
							BluetoothDeviceDiscovery.saveDiscoveredDevices();
							return null;
						}

						@Override
						public void finished()
						{
							setIsWorking(false);
						}
					}.start();
			}
		}
	}

	private class PropertiesAction extends AbstractAction
	{
		public PropertiesAction()
		{
			this.putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("properties-16x16.png"));
		}

		public void setText(String text)
		{
			this.putValue(AbstractAction.NAME, text);
			this.putValue(AbstractAction.SHORT_DESCRIPTION, text);
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			logger.log(Level.INFO, "PropertiesAction", event);
			// Opens a properties dialog owned by this frame for the selected device; the
			// double-click and Enter paths use this action for connected devices.
			new PropertiesForm(formInstance, getSelectedDevice());
		}
	}

	private class HelpAction extends AbstractAction
	{
		public HelpAction()
		{
			this.putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("help-16x16.png"));
		}

		public void setText(String text)
		{
			this.putValue(AbstractAction.NAME, text);
			this.putValue(AbstractAction.SHORT_DESCRIPTION, text);
		}

		@Override
		public void actionPerformed(final ActionEvent e)
		{
			new SwingWorker()
				{
					@Override
					public Object construct()
					{
						logger.log(Level.INFO, "HelpAction", e);

						File fileHandle = null;

						String helpRootPath = "help" + File.separator;
						// Builds the help path from the resource bundle's locale. Example: French
						// in France gives help/fr_FR/DeviceManager.htm on the platform's
						// separator, with the application-bundle prefix added on macOS; the path
						// is relative, so it resolves against the working directory.
						String helpLocale = DmResourceBundle.getLocale().getLanguage() + "_" + DmResourceBundle.getLocale().getCountry() + File.separator;
						logger.info("Help action -- locale is " + helpLocale.toString());
						String helpIndexFile = "DeviceManager.htm";
						String MAC_OS_APP_PREFIX = "DeviceManager.app/Contents/Resources/Java/";
						String filePath;
						if (OSdetection.isMacOS())
							filePath = MAC_OS_APP_PREFIX + helpRootPath + helpLocale + helpIndexFile;
						else
							filePath = helpRootPath + helpLocale + helpIndexFile;

						fileHandle = new File(filePath);

						logger.log(Level.INFO, "Attempting to open help file at " + fileHandle.getAbsolutePath());

						// A locale without its own help file falls back to the en_US folder, which
						// Locale.US yields as text; the fallback file is opened without checking
						// that it exists.
						if (!fileHandle.exists())
						{
							// If help is not translated for the current locale, fall back to US English.
							logger.log(Level.INFO, "Help file path not found, opening US locale help...");
							if (OSdetection.isMacOS())
								filePath = MAC_OS_APP_PREFIX + helpRootPath + Locale.US + File.separator + helpIndexFile;
							else
								filePath = helpRootPath + Locale.US + File.separator + helpIndexFile;

							fileHandle = new File(filePath);
						}
						logger.log(Level.INFO, "Help path is " + fileHandle.getAbsolutePath());
						// The browser is launched from the worker thread with a file URL built
						// from the absolute path.
						ApplicationLauncher.openBrowser("file:" + fileHandle.getAbsolutePath());
						return null;
					}
				}.start();
		}
	}

	private class LogAction extends AbstractAction
	{
		public LogAction()
		{
			this.putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("log-16x16.png"));
		}

		public void setText(String text)
		{
			this.putValue(AbstractAction.NAME, text);
			this.putValue(AbstractAction.SHORT_DESCRIPTION, text);
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			// A single log window is created on first use and kept; later clicks only show it
			// again if it was hidden, and only the first click is logged.
			if (logForm == null)
			{
				logger.log(Level.INFO, "LogAction", event);
				logForm = new LogForm();
				logForm.setVisible(true);
			}
			else if (!logForm.isVisible())
			{
				logForm.setVisible(true);
			}
		}
	}

	private class MemoryMonitorAction extends AbstractAction
	{
		public MemoryMonitorAction()
		{
			this.putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("database_16x16.png"));
		}

		public void setText(String text)
		{
			this.putValue(AbstractAction.NAME, text);
			this.putValue(AbstractAction.SHORT_DESCRIPTION, text);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			logger.log(Level.INFO, "MemoryAction", e);
			MemoryMonitor.runMemoryMonitor();
		}
	}

	private class AboutAction extends AbstractAction
	{
		public AboutAction()
		{
			this.putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("about-16x16.png"));
		}

		public void setText(String text)
		{
			this.putValue(AbstractAction.NAME, text);
			this.putValue(AbstractAction.SHORT_DESCRIPTION, text);
		}

		@Override
		public void actionPerformed(ActionEvent e)
		{
			logger.log(Level.INFO, "AboutAction", e);
			new AboutBoxForm(formInstance);
		}
	}

	/***************************************************************************************************************************************************
	 * Code for dispatching events from components to event handlers.
	 **************************************************************************************************************************************************/

	private void setIsWorking(final boolean isWorking)
	{
		// Calls from worker threads, such as the discovery and Bluetooth workers, are re-posted to
		// the event dispatch thread so the glass pane is changed only there.
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						setIsWorking(isWorking);
					}
				});
		}
		else
		{
			// The indicator is created once and installed as the frame's glass pane, with an
			// animated icon centred over the whole window; later calls only show or hide it.
			if (workingIndicator == null)
			{
				workingIndicator = new JLabel();
				ImageIcon imageIcon = IconFactory.getImageIcon("working.gif");
				workingIndicator.setIcon(imageIcon);
				workingIndicator.setHorizontalAlignment(JLabel.CENTER);
				workingIndicator.setVerticalAlignment(JLabel.CENTER);
				setGlassPane(workingIndicator);
			}
			workingIndicator.setVisible(isWorking);
		}
	}

	/**
	 * Every close path (window close button, Escape in the list, the Escape binding) ends here and
	 * is handled by ExitAction.
	 */
	private void thisWindowClosing(ActionEvent event)
	{
		exitAction.actionPerformed(event);
	}

	private void initComponents()
	{
		JMenuBar jMenuBar = new JMenuBar();
		fileMenu = new JMenu();
		preferencesMenuItem = new JMenuItem();
		exitMenuItem = new JMenuItem();
		optionsMenu = new JMenu();
		addBluetoothDeviceMenuItem = new JMenuItem();
		discoverDevicesMenuItem = new JMenuItem();
		lockAllPadsMenuItem = new JMenuItem();
		connectMenuItem = new JMenuItem();
		removeDeviceMenuItem = new JMenuItem();
		beepMenuItem = new JMenuItem();
		calibrateMenuItem = new JMenuItem();
		lockMenuItem = new JMenuItem();
		presenterMenuItem = new JMenuItem();
		autoconnectMenuItem = new JMenuItem();
		propertiesMenuItem = new JMenuItem();
		helpMenu = new JMenu();
		helpMenuItem = new JMenuItem();
		logMenuItem = new JMenuItem();
		memoryMonitorMenuItem = new JMenuItem();
		aboutMenuItem = new JMenuItem();
		jToolbar = new JToolBar();
		addBluetoothDeviceButton = new JButton();
		connectButton = new JButton();
		removeDeviceButton = new JButton();
		beepButton = new JButton();
		calibrateButton = new JButton();
		lockButton = new JButton();
		presenterButton = new JButton();
		autoconnectButton = new JButton();
		propertiesButton = new JButton();
		JScrollPane deviceListScrollPane = new JScrollPane();
		deviceJList = new JList();
		CellConstraints cc = new CellConstraints();

		// ======== this ========
		this.addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				// The window event is rewrapped as an ActionEvent so the close button can share
				// ExitAction with the key paths. JFrame's default close operation, not changed
				// here, also hides the frame after this handler runs.
				thisWindowClosing(new ActionEvent(e.getSource(), e.getID(), e.toString()));
			}
		});
		Container contentPane = this.getContentPane();
		// One growing column; the toolbar sits in row 3 and the device list in row 5, which fills
		// and grows with the window, separated by layout gaps.
		contentPane.setLayout(new FormLayout("default:grow", "0dlu, $lgap, default, $lgap, fill:default:grow, 7dlu, default"));

		// ======== jMenuBar ========
		{
			// ======== fileMenu ========
			{

				// ---- preferencesMenuItem ----
				fileMenu.add(preferencesMenuItem);

				fileMenu.addSeparator();

				// ---- exitMenuItem ----
				fileMenu.add(exitMenuItem);
			}
			jMenuBar.add(fileMenu);

			// ======== optionsMenu ========
			{

				// ---- addBluetoothDeviceMenuItem ----
				optionsMenu.add(addBluetoothDeviceMenuItem);

				// ---- discoverDevicesMenuItem ----
				optionsMenu.add(discoverDevicesMenuItem);

				// ---- lockAllPadsMenuItem ----
				optionsMenu.add(lockAllPadsMenuItem);

				optionsMenu.addSeparator();

				// ---- connectMenuItem ----
				optionsMenu.add(connectMenuItem);

				// ---- removeDeviceMenuItem ----
				optionsMenu.add(removeDeviceMenuItem);

				// ---- beepMenuItem ----
				optionsMenu.add(beepMenuItem);

				// ---- calibrateMenuItem ----
				optionsMenu.add(calibrateMenuItem);

				// ---- lockMenuItem ----
				optionsMenu.add(lockMenuItem);

				// ---- presenterMenuItem ----
				optionsMenu.add(presenterMenuItem);

				// ---- autoconnectMenuItem ----
				optionsMenu.add(autoconnectMenuItem);

				// ---- propertiesMenuItem ----
				optionsMenu.add(propertiesMenuItem);
			}
			jMenuBar.add(optionsMenu);

			// ======== helpMenu ========
			{
				helpMenu.add(helpMenuItem);
				helpMenu.add(logMenuItem);
				helpMenu.add(memoryMonitorMenuItem);
				helpMenu.add(aboutMenuItem);
			}
			jMenuBar.add(helpMenu);
		}
		setJMenuBar(jMenuBar);

		// ======== jToolbar ========
		{
			// The toolbar and its buttons do not take focus, so keyboard focus stays on the device
			// list where the Enter, Delete and Escape handling lives.
			jToolbar.setFloatable(false);
			jToolbar.setBorderPainted(false);
			jToolbar.setVerifyInputWhenFocusTarget(false);
			jToolbar.setRollover(true);
			jToolbar.setRequestFocusEnabled(false);
			jToolbar.setFocusable(false);

			// ---- addBluetoothDeviceButton ----
			addBluetoothDeviceButton.setRequestFocusEnabled(false);
			addBluetoothDeviceButton.setBorderPainted(false);
			jToolbar.add(addBluetoothDeviceButton);

			// ---- connectButton ----
			connectButton.setRequestFocusEnabled(false);
			connectButton.setBorderPainted(false);
			jToolbar.add(connectButton);

			// ---- removeDeviceButton ----
			removeDeviceButton.setRequestFocusEnabled(false);
			removeDeviceButton.setBorderPainted(false);
			jToolbar.add(removeDeviceButton);

			// ---- beepButton ----
			beepButton.setRequestFocusEnabled(false);
			beepButton.setBorderPainted(false);
			jToolbar.add(beepButton);

			// ---- calibrateButton ----
			calibrateButton.setRequestFocusEnabled(false);
			calibrateButton.setBorderPainted(false);
			jToolbar.add(calibrateButton);

			// ---- lockButton ----
			lockButton.setRequestFocusEnabled(false);
			lockButton.setBorderPainted(false);
			jToolbar.add(lockButton);

			// ---- presenterButton ----
			presenterButton.setRequestFocusEnabled(false);
			presenterButton.setBorderPainted(false);
			jToolbar.add(presenterButton);

			// ---- autoconnectButton ----
			autoconnectButton.setRequestFocusEnabled(false);
			autoconnectButton.setBorderPainted(false);
			jToolbar.add(autoconnectButton);

			// ---- propertiesButton ----
			propertiesButton.setRequestFocusEnabled(false);
			propertiesButton.setBorderPainted(false);
			jToolbar.add(propertiesButton);
		}
		contentPane.add(jToolbar, cc.xy(1, 3));

		// ======== deviceJList ========
		{
			deviceJList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Horizontal wrap with a visible row count of -1 lays the device cells out left to
			// right and wraps them to as many rows as the viewport width needs.
			deviceJList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
			deviceJList.setVisibleRowCount(-1);

			deviceListScrollPane.setViewportView(deviceJList);
		}
		contentPane.add(deviceListScrollPane, cc.xy(1, 5));
		pack();
		setLocationRelativeTo(getOwner());
	}

	private IDevice getSelectedDevice()
	{
		// Returns null when nothing is selected; every caller that dereferences the result either
		// checks for null first or runs from an enabled device action.
		return (IDevice) deviceJList.getSelectedValue();
	}

	private void initConnectAction()
	{
		initConnectAction(getSelectedDevice());
	}

	/**
	 * Maps the device type to an icon family: both whiteboard kinds share one, generic pads,
	 * tablets and mobis share the pad family, iPanel has its own, and anything else, or no device,
	 * gets the unknown family. The text is updated only when a device is given.
	 */
	private void initConnectAction(IDevice device)
	{
		if (device == null)
		{
			updateConnectActionIcon(false, "UNKNOWN");
		}
		else
		{
			DeviceType deviceType = device.getDeviceType();
			boolean isConnected = device.isConnected();
			if (deviceType.isSingleWhiteboard() || deviceType.isDualWhiteboard())
			{
				updateConnectActionIcon(isConnected, "WHITEBOARD");
			}
			else if (deviceType.isGenericPad() || deviceType.isTablet() || deviceType.isMobi())
			{
				updateConnectActionIcon(isConnected, "PAD");
			}
			else if (deviceType.isIpanel())
			{
				updateConnectActionIcon(isConnected, "IPANEL");
			}
			else
			{
				updateConnectActionIcon(isConnected, "UNKNOWN");
			}

			updateConnectActionText(isConnected);
		}
	}

	private void updateConnectActionIcon(boolean isConnected, String deviceType)
	{
		// The icon file names are read by name from the constants in IconFactory.Devices.
		Class devicesClass = IconFactory.Devices.class;
		String fieldID16;
		String fieldID24;
		// The icon shows the command a click would perform. Example: a connected pad looks up
		// PAD_DISCONNECTED16 and PAD_DISCONNECTED24, and a disconnected one looks up the two
		// CONNECTED fields.
		if (isConnected)
		{
			fieldID16 = deviceType + "_" + "DISCONNECTED16";
			fieldID24 = deviceType + "_" + "DISCONNECTED24";
		}
		else
		{
			fieldID16 = deviceType + "_" + "CONNECTED16";
			fieldID24 = deviceType + "_" + "CONNECTED24";
		}

		try
		{
			// getField finds only public fields and get(null) reads them as static values. A
			// missing field or non-string value leaves the current icons unchanged, and any
			// exception is only printed.
			Field field16 = devicesClass.getField(fieldID16);
			Field field24 = devicesClass.getField(fieldID24);
			Object valueID16 = field16.get(null);
			Object valueID24 = field24.get(null);
			if (valueID16 instanceof String && valueID24 instanceof String)
			{
				connectMenuItem.setIcon(IconFactory.getIcon((String) valueID16));
				connectPopupMenuItem.setIcon(IconFactory.getIcon((String) valueID16));
				connectButton.setIcon(IconFactory.getIcon((String) valueID24));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private void updateConnectActionText(boolean isConnected)
	{
		String text = "";
		if (isConnected)
		{
			text = "Disconnect";
		}
		else
		{
			text = "Connect";
		}
		// The text is set on the items themselves rather than on the shared action, and the button
		// keeps only the tooltip so it shows just its icon.
		connectMenuItem.setText(text);
		connectMenuItem.setToolTipText(text);
		connectPopupMenuItem.setText(text);
		connectPopupMenuItem.setToolTipText(text);
		connectButton.setToolTipText(text);
		connectButton.setText("");
	}

	private void updateActions()
	{
		// The selected device is read before the thread check, and the re-posted call reads it
		// again on the event dispatch thread. Callers must ensure a device is selected, since it
		// is used without a null check.
		final IDevice selectedDevice = getSelectedDevice();
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						updateActions();
					}
				});
		}
		else
		{
			// Update Lock State.
			if (selectedDevice.isLocked())
			{
				// Each branch labels the command by what a click would do next: a locked device is
				// offered unlock, a presenter is offered unset, and a device that connects on
				// startup is offered to turn that off.
				lockAction.putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("unlocked-16x16-3D.png"));
				lockButton.setIcon(IconFactory.getIcon("unlocked-24x24-3D.png"));
				lockAction.setText(DmResourceBundle.getString("UN_LOCK_MENU_ITEM"));
			}
			else
			{
				lockAction.putValue(AbstractAction.SMALL_ICON, IconFactory.getIcon("locked-16x16-3D.png"));
				lockButton.setIcon(IconFactory.getIcon("locked-24x24-3D.png"));
				lockAction.setText(DmResourceBundle.getString("LOCK_MENU_ITEM"));
			}
			lockButton.setText("");

			// Update Presenter State.
			if (selectedDevice.isPresenter())
			{
				presenterAction.setText(DmResourceBundle.getString("UNSET_MASTER_LABEL_R2"));
			}
			else
			{
				presenterAction.setText(DmResourceBundle.getString("SET_MASTER_LABEL_R2"));
			}
			presenterButton.setText("");

			// Update Autoconnect State.
			if (selectedDevice.connectOnStartup())
			{
				autoconnectAction.setText(DmResourceBundle.getString("AUTOCONNECT_UNSET"));
			}
			else
			{
				autoconnectAction.setText(DmResourceBundle.getString("AUTOCONNECT_SET"));
			}
			autoconnectButton.setText("");
		}
	}

	private void setButtonState()
	{
		IDevice device = getSelectedDevice();
		// Only the eight per-device actions are set here; discover, lock-all-pads and
		// add-Bluetooth keep their own state.
		if (device == null)
		{
			// Nothing selected, so disable all device actions.
			disableActions();
			return;
		}

		if (device.isConnected())
		{
			DeviceType deviceType = device.getDeviceType();
			if (deviceType != null && !deviceType.isUnknown())
			{
				// A connected pad, tablet or mobi gets every per-device action except calibrate,
				// with beep withheld for the CAD-pro pad and for digitizers not connected over
				// Bluetooth. Example: a Bluetooth tablet that is not that pad has beep enabled.
				if (deviceType.isGenericPad() || deviceType.isTablet() || deviceType.isMobi())
				{
					autoconnectAction.setEnabled(true);
					connectAction.setEnabled(true);
					removeDeviceAction.setEnabled(true);
					lockAction.setEnabled(true);
					presenterAction.setEnabled(true);
					propertiesAction.setEnabled(true);
					calibrateAction.setEnabled(false);

					// Pads which don't support beep are disabled, other pads are OK
					if (deviceType == DeviceType.PAD_CADPRO ||
							(deviceType.isDigitizer() && !device.getConnection().getConnectionType().isBluetooth()))
					{
						beepAction.setEnabled(false);
					}
					else
					{
						beepAction.setEnabled(true);
					}
				}
				else
				{
					// Connected whiteboards get everything but lock; a connected iPanel also loses
					// beep, and any other known type keeps only remove.
					if (deviceType.isSingleWhiteboard() || deviceType.isDualWhiteboard())
					{
						autoconnectAction.setEnabled(true);
						connectAction.setEnabled(true);
						removeDeviceAction.setEnabled(true);
						lockAction.setEnabled(false);
						presenterAction.setEnabled(true);
						propertiesAction.setEnabled(true);
						calibrateAction.setEnabled(true);
						beepAction.setEnabled(true);
					}
					else if (deviceType.isIpanel())
					{
						autoconnectAction.setEnabled(true);
						connectAction.setEnabled(true);
						removeDeviceAction.setEnabled(true);
						lockAction.setEnabled(false);
						presenterAction.setEnabled(true);
						propertiesAction.setEnabled(true);
						calibrateAction.setEnabled(true);
						beepAction.setEnabled(false);
					}
					else
					{
						disableActions();
						removeDeviceAction.setEnabled(true);
					}
				}
			}
			else
			{
				// A connected device of null or unknown type can only be removed.
				disableActions();
				removeDeviceAction.setEnabled(true);
			}
		}
		else
		{
			// A disconnected device of any type can be connected, removed, inspected and have its
			// startup-connect flag changed, while lock, presenter, beep and calibrate stay off.
			disableActions();
			connectAction.setEnabled(true);
			removeDeviceAction.setEnabled(true);
			propertiesAction.setEnabled(true);
			autoconnectAction.setEnabled(true);
		}
	}

	/**
	 * Turns off the eight per-device actions, which also greys out their menu items, toolbar
	 * buttons and popup items; callers re-enable the ones they allow afterwards.
	 */
	private void disableActions()
	{
		// Disable all actions.
		connectAction.setEnabled(false);
		removeDeviceAction.setEnabled(false);
		lockAction.setEnabled(false);
		presenterAction.setEnabled(false);
		propertiesAction.setEnabled(false);
		beepAction.setEnabled(false);
		calibrateAction.setEnabled(false);
		autoconnectAction.setEnabled(false);
	}

	/**
	 * Uses a per-platform way to raise the window: on Linux and macOS the frame is hidden and
	 * shown again, and on Windows it is briefly set always-on-top; toFront is then called on every
	 * platform.
	 */
	public void setToFront()
	{
		if (OSdetection.isLinuxOS())
		{
			setVisible(false);
			setVisible(true);
		}
		else if (OSdetection.isWindowsOS() || OSdetection.isVistaOS())
		{
			// Briefly make the frame always on top so that it comes to the front.
			setAlwaysOnTop(true);
			setAlwaysOnTop(false);
		}
		else if (OSdetection.isMacOS())
		{
			setVisible(false);
			setVisible(true);
		}
		toFront();
	}

	/**
	 * When the second-instance service reports another launch, this window is raised.
	 */
	@Override
	public void secondInstanceAction(SecondInstanceEvent e)
	{
		setToFront();
	}
}
