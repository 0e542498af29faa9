package zalritia.dm.ui.properties;

import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import zalritia.dm.IDevice;
import zalritia.dm.ui.LogForm;
import zalritia.dm.ui.Main;
import zalritia.dm.ui.languages.DmResourceBundle;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;

/**
 * Class to provide User Interface to chane settings of device.
 * 
 * 
 */
public class PropertiesForm extends JDialog {

	/**
	 * Define the logger
	 */
	private final static Logger logger = Logger.getLogger(PropertiesForm.class
			.getName());

	/**
	 * Private class to close the dialog on ESCAPE
	 */
	private class CloseAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			cancelButtonActionPerformed();
		}
	}

	private IDevice device; //The device to represent in this form.
	private GeneralPanel generalPanel; //General panel containing the basic device settings
	private SoftKeysPanel softKeysPanel;
	private MappingPanel mappingPanel;
	private DoubleClickPanel doubleClickPanel;
	private LogForm logForm;

	/**
	 * Creates new form PropertiesForm
	 * 
	 * @param parent
	 *            the parrant frame of this window
	 * @param device
	 *            The device to represent in this form
	 */
	public PropertiesForm(Frame parent, IDevice device) {
		super(parent);
		this.device = device;
		// initMyComponents comes last because it packs and shows the modal dialog. The constructor
		// therefore returns only after the dialog is closed.
		initComponents();
		setText();
		initMyComponents();
	}

	/**
	 * Public method for enable/disable the OK button
	 * 
	 * @param enable true to enable and false to disable
	 */
	public void enableOkButton(boolean enable) {
		// GeneralPanel calls this on every key release to disable OK while the name is blank.
		okButton.setEnabled(enable);
	}

	/**
	 * Initiate source of the text
	 * 
	 */
	private void setText() {
		// Setting the properties dialogs title
		this.setTitle(DmResourceBundle.getString("PROPERTIES_MENU_ITEM"));

		// Setting the other text source
		okButton.setText(DmResourceBundle.getString("OK"));
		cancelButton.setText(DmResourceBundle.getString("CANCEL"));
	}

	/**
	 * Initiate my own components
	 */
	private void initMyComponents() {
		if (device == null) {
			// With no device, the dialog is never shown and no panels are created.
			logger.severe("device = null, Cannot open properties on device.");
		} else {

			// we add pages to the book
			logForm = new LogForm();

			tabbedPane.add(DmResourceBundle.getString("GENERAL_TAB_LABEL"),
					(generalPanel = new GeneralPanel(this, device)));
			// The soft keys tab exists only when the device has a command map. Otherwise
			// softKeysPanel stays null and saveProperties skips it.
			if (device.getCommandMap() != null) {
				tabbedPane.add(DmResourceBundle
						.getString("SOFTKEYS_TAB_LABEL"),
						(softKeysPanel = new SoftKeysPanel(device)));
			}
			tabbedPane.add(DmResourceBundle.getString("MAPPING_TAB_LABEL"),
					(mappingPanel = new MappingPanel(device)));
			tabbedPane.add(
					DmResourceBundle.getString("DOUBLE_TAPPING_TAB_LABEL_R2"),
					(doubleClickPanel = new DoubleClickPanel(device)));
			tabbedPane.add(DmResourceBundle.getString("LOG_LABEL_R2"),
					logForm.getContainer());
			addListeners();

			//resize to prefered size
			validate();
			// The dialog is packed again now that the tabs exist, so it fits them; the earlier
			// pack sized an empty pane.
			pack();

			setLocationRelativeTo(getOwner());
			// The dialog is modal, so this call blocks until dispose.
			setVisible(true);
		}
	}

	private void addListeners() {
		// Listen to escape key
		CloseAction doCloseDialog = new CloseAction();

		getRootPane().getActionMap().put("CloseAction", doCloseDialog);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"),
				"CloseAction");

	}

	private void okButtonActionPerformed() {
		saveProperties();
		// Properties are copied to the device and saved before the dialog is disposed.
		dispose();
	}

	private void saveProperties() {
		// Save General properties
		if (generalPanel != null) {
			device.setDisplayName(generalPanel.getDisplayDeviceName());

			device.setInactivityTime(generalPanel.getInactivityTime());
		}

		//save softkeys
		if (softKeysPanel != null) {
			softKeysPanel.commitSoftKeyChanges();
		}

		// Save mapping properties
		if (mappingPanel != null) {
			device.setMapEntireScreen(mappingPanel.getMapEntireScreen());
			// This may be null when no monitor is selected.
			device.setSelectedScreenID(mappingPanel.getSelectedScreenID());
		}

		if (doubleClickPanel != null) {
			device.setDoubleClickRadius(doubleClickPanel.getDoubleClickRadius());
			device.setDoubleClickTimeout(doubleClickPanel.getDoubleClickTimeout());
		}

		if (logForm != null) {
		}

		// All devices are persisted, not just this one.
		Main.saveDevices();
	}

	private void cancelButtonActionPerformed() {
		// Cancel only disposes; the device is changed solely in saveProperties, so edits are
		// discarded.
		dispose();
	}

	private void initComponents() {
		JPanel contentPanel = new JPanel();
		JPanel centerPanel = new JPanel();
		tabbedPane = new JTabbedPane();
		JPanel buttonbar = new JPanel();
		okButton = new JButton();
		cancelButton = new JButton();
		CellConstraints cc = new CellConstraints();

		//======== this ========
		setModal(true);
		// setModal is called before the dialog is shown, which makes setVisible(true) block.
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		//======== contentPanel ========
		{
			contentPanel.setBorder(Borders.DIALOG_BORDER);
			contentPanel.setLayout(new BorderLayout());

			//======== centerPanel ========
			{
				centerPanel.setLayout(new FormLayout("default:grow", "fill:default:grow"));
				centerPanel.add(tabbedPane, cc.xy(1, 1));
			}
			contentPanel.add(centerPanel, BorderLayout.CENTER);

			//======== buttonbar ========
			{
				buttonbar.setBorder(Borders.BUTTON_BAR_GAP_BORDER);
				// The glue column pushes OK (column 2) and Cancel (column 4) to the right edge.
				buttonbar.setLayout(new FormLayout("$glue, $button, $rgap, $button", "pref"));

				//---- okButton ----
				okButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						okButtonActionPerformed();
					}
				});
				buttonbar.add(okButton, cc.xy(2, 1));

				//---- cancelButton ----
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						cancelButtonActionPerformed();
					}
				});
				buttonbar.add(cancelButton, cc.xy(4, 1));
			}
			contentPanel.add(buttonbar, BorderLayout.SOUTH);
		}
		contentPane.add(contentPanel, BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(getOwner());
	}

	private JTabbedPane tabbedPane;
	private JButton okButton;
	private JButton cancelButton;
}
