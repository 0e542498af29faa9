package zalritia.dm.ui.properties;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import zalritia.dm.HTMLStringFormatter;
import zalritia.dm.IDevice;
import zalritia.dm.ui.languages.DmResourceBundle;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.FontUIResource;

/**
 * The general panel for managing name changes and so on for devices.
 * 
 */
public class GeneralPanel extends javax.swing.JPanel {
	private IDevice device;
	private final static int DISPLAY_NAME_MAX_SIZE = 12;
	private PropertiesForm propertiesForm;

	/**
	 * Constructor that creates a general connection panel.
	 * 
	 * @param conf
	 *            a reference to the PropertiesForm that this panel is
	 *            drawn on
	 * @param device
	 *            the device represented by this panel
	 */
	public GeneralPanel(PropertiesForm conf, IDevice device) {
		this.device = device;
		propertiesForm = conf;
		// The order matters. initComponents creates every field the later calls use. setFont reads
		// nameLabel's starting font size and style. setText sets the slider value and fills the
		// timer label. disableFields runs last and decides which of those rows stay visible.
		initComponents();
		setLimitToNameInputField();
		setFont();
		setText();
		disableFields();
	}

	/**
	 * Limit the length of the name input field and enable the OK button only
	 * when the name is not blank.
	 */
	private void setLimitToNameInputField() {
		nameTextField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				// Block the input if maximum number of characters is reached
				if (((JTextField) e.getSource()).getText().length() >= DISPLAY_NAME_MAX_SIZE) {
					e.consume();
				}
			}

			@Override
			public void keyReleased(KeyEvent e) {
				// The text is trimmed here, so a whitespace-only name counts as blank and disables
				// OK.
				String s = ((JTextField) e.getSource()).getText().trim();
				// propertiesForm may be null, in which case only the length limit applies.
				if (propertiesForm != null) {
					propertiesForm.enableOkButton(s.length() > 0);
				}

			}
		});
	}

	/**
	 * Initiate source of the text
	 */
	private void setText() {
		// initTexts
		nameTextField.setText(device.getDisplayName());
		// JSlider clamps the value into its 1..120 range. A change of value fires the listener
		// that writes the time label and tooltip; it is called here too, for a value equal to the
		// slider's starting one fires nothing.
		inactivityTimerSlider.setValue(device.getInactivityTime());
		inactivityTimerSliderStateChanged();

		// Device values
		manufacturer.setText(device.getManufacturer());
		model.setText(device.getDeviceType().toString());
		interfaceType.setText(device.getConnectionType().toString());
		address.setText(new HTMLStringFormatter(device.getDeviceUrl())
		.getWrappedHTMLString(50));
		physicalSize.setText(device.getDeviceSizeDisplayString());
		firmware.setText(device.getFirmware());

		// Labels
		nameLabel.setText(DmResourceBundle.getString("NAME_LABEL"));
		manufacturerLabel.setText(DmResourceBundle
				.getString("MANUFASCTURER_LABEL"));
		modelLabel.setText(DmResourceBundle.getString("MODEL_LABEL"));
		interfaceTypeLabel
		.setText(DmResourceBundle.getString("INTERFACE_LABEL"));
		addressLabel.setText(DmResourceBundle.getString("ADDRESS_LABEL"));
		physicalSizeLabel.setText(DmResourceBundle
				.getString("PHYSICAL_SIZE_LABEL"));
		firmwareLabel.setText(DmResourceBundle.getString("FIRMWARE_LABEL"));

		inactivityLabel.setText(DmResourceBundle
				.getString("INACTIVITY_TIMER_LABEL"));
		batteryStatusLabel.setText(DmResourceBundle
				.getString("BATTERY_STATUS_LABEL"));
	}

	/**
	 * Apply the locale based font to the labels
	 */
	private void setFont() {
		// Apply label font to all labels of general panel
		FontUIResource labelFont = DmResourceBundle.getLocaleBasedFontUIResource(this.nameLabel.getFont().getSize(), this.nameLabel.getFont().getStyle());
		// One font, derived from nameLabel's size and style, is shared by all labels. It must be
		// computed before any label's font is replaced.
		nameLabel.setFont(labelFont);
		manufacturerLabel.setFont(labelFont);
		modelLabel.setFont(labelFont);
		interfaceTypeLabel.setFont(labelFont);
		addressLabel.setFont(labelFont);
		physicalSizeLabel.setFont(labelFont);
		firmwareLabel.setFont(labelFont);
		inactivityLabel.setFont(labelFont);
		batteryStatusLabel.setFont(labelFont);
	}

	/**
	 * Show or hide the battery status and inactivity timer fields
	 */
	private void disableFields() {
		int batteryStatus = device.getBatteryStatus();
		// A negative battery status hides the battery row; only 0 and above is shown on the
		// progress bar.
		if(batteryStatus >= 0){
			batteryStatusProgressBar.setValue(batteryStatus);
			setVisibleBatteryStatus(true);
		}else{
			setVisibleBatteryStatus(false);
		}

		// The inactivity timer is shown only for Bluetooth devices that also report a battery
		// status of 0 or more.
		if (device.getConnectionType().isBluetooth() && batteryStatus >= 0) {
			setVisibleInactivityTimer(true);
		} else {
			setVisibleInactivityTimer(false);
		}


	}

	private void setVisibleBatteryStatus(boolean visible) {
		batteryStatusLabel.setVisible(visible);
		batteryStatusProgressBar.setVisible(visible);
	}

	private void setVisibleInactivityTimer(boolean visible) {
		inactivityLabel.setVisible(visible);
		inactivityTimerValueLabel.setVisible(visible);
		inactivityTimerSlider.setVisible(visible);
	}

	/**
	 * Update the inactivityTimerValueLabel when value of slider changes
	 */
	private void inactivityTimerSliderStateChanged() {
		// calulate value minute to hour:minute string
		String timeString = getPadInactivityTimerString(inactivityTimerSlider
				.getValue() * 20);

		// update inactivityTimerValueLabel label and slider tooltip
		inactivityTimerValueLabel.setText(timeString);
		// Each slider step is 20 minutes, so the range 1..120 covers 20 minutes to 2400 minutes
		// (40 hours).
		inactivityTimerSlider.setToolTipText(DmResourceBundle
				.getString("INACTIVITY_TIMER_TOOLTIP")
				+ " " + timeString);
	}

	/**
	 * Return a string in format "hour hours minute minutes" (Mixed as local)
	 * depending on the given argument minutes
	 * 
	 * @param minutes
	 *            input minutes
	 * @return String with source based on minutes
	 */
	private String getPadInactivityTimerString(int minutes) {
		// pad hours and minutes
		int hours = minutes / 60;
		// For example, 80 minutes gives hours 1 and minutes 20, shown as "1 <hours> 20 <minutes>"
		// with the localized labels.
		minutes %= 60;
		return hours + " "
			+ DmResourceBundle.getString("HOURS_LABEL") + " "
			+ minutes + " "
			+ DmResourceBundle.getString("MINUTES_LABEL");
	}

	/**
	 * Public method to extract name in field
	 * 
	 * @return String with inputed name
	 */
	public String getDisplayDeviceName() {
		// Returned as typed, without trimming.
		return nameTextField.getText();
	}

	/**
	 * Public method to extract slider value in field
	 * 
	 * @return int with slider value
	 */
	public int getInactivityTime() {
		// This is the raw slider step (1..120, 20 minutes each), not minutes, and it is stored on
		// the device as is.
		return inactivityTimerSlider.getValue();
	}

	/**
	 * Create and lay out the components of this panel.
	 */
	private void initComponents() {
		JPanel formPanel = new JPanel();
		nameLabel = new JLabel();
		nameTextField = new JTextField();
		manufacturerLabel = new JLabel();
		manufacturer = new JLabel();
		modelLabel = new JLabel();
		model = new JLabel();
		interfaceTypeLabel = new JLabel();
		interfaceType = new JLabel();
		addressLabel = new JLabel();
		address = new JLabel();
		physicalSizeLabel = new JLabel();
		physicalSize = new JLabel();
		firmwareLabel = new JLabel();
		firmware = new JLabel();
		inactivityLabel = new JLabel();
		inactivityTimerSlider = new JSlider();
		inactivityTimerValueLabel = new JLabel();
		batteryStatusLabel = new JLabel();
		batteryStatusProgressBar = new JProgressBar();
		CellConstraints cc = new CellConstraints();

		// ======== this ========
		setLayout(new FormLayout("default:grow", "fill:default:grow"));

		// ======== formPanel ========
		{
			// Columns: 3 holds right-aligned labels, 5 holds values. Rows 3,5,...,13 come from the
			// six repeated pairs. After them, row 15 holds firmware, 17 the inactivity slider, 18
			// its value label and 20 the battery bar. Adding a row shifts every later cc.xy row
			// index.
			formPanel.setLayout(new FormLayout("10dlu, $lcgap, right:default, $lcgap, default, $lcgap, default:grow, $lcgap, default",
			"10dlu, $lgap, 6*(fill:default, 6dlu), " +
			"fill:default, fill:9dlu, fill:default, " +
			"default, fill:9dlu, fill:default, $lgap, 10dlu"));

			// ---- nameLabel ----
			formPanel.add(nameLabel, cc.xy(3, 3));

			// ---- nameTextField ----
			formPanel.add(nameTextField, cc.xy(5, 3));

			// ---- manufacturerLabel ----
			formPanel.add(manufacturerLabel, cc.xy(3, 5));
			formPanel.add(manufacturer, cc.xy(5, 5));

			// ---- modelLabel ----
			formPanel.add(modelLabel, cc.xy(3, 7));
			formPanel.add(model, cc.xy(5, 7));

			// ---- interfaceTypeLabel ----
			formPanel.add(interfaceTypeLabel, cc.xy(3, 9));
			formPanel.add(interfaceType, cc.xy(5, 9));

			// ---- addressLabel ----
			formPanel.add(addressLabel, cc.xy(3, 11));

			// ---- address ----
			address.setBorder(null);
			formPanel.add(address, cc.xy(5, 11));

			// ---- physicalSizeLabel ----
			formPanel.add(physicalSizeLabel, cc.xy(3, 13));
			formPanel.add(physicalSize, cc.xy(5, 13));

			// ---- firmwareLabel ----
			formPanel.add(firmwareLabel, cc.xy(3, 15));
			formPanel.add(firmware, cc.xy(5, 15));

			// ---- inactivityLabel ----
			formPanel.add(inactivityLabel, cc.xy(3, 17));

			// ---- inactivityTimerSlider ----
			inactivityTimerSlider.setMaximum(120);
			// A minimum of 1 keeps the inactivity time at 20 minutes or more.
			inactivityTimerSlider.setMinimum(1);
			// The listener is attached before setText sets the value; setText also replaces the
			// "text" placeholder below when the value does not change.
			inactivityTimerSlider.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e) {
					inactivityTimerSliderStateChanged();
				}
			});
			formPanel.add(inactivityTimerSlider, cc.xy(5, 17));

			// ---- inactivityTimerValueLabel ----
			inactivityTimerValueLabel.setText("text");
			inactivityTimerValueLabel
			.setHorizontalAlignment(SwingConstants.CENTER);
			formPanel.add(inactivityTimerValueLabel, cc.xy(5, 18));

			// ---- batteryStatusLabel ----
			formPanel.add(batteryStatusLabel, cc.xy(3, 20));
			formPanel.add(batteryStatusProgressBar, cc.xy(5, 20));
		}
		add(formPanel, cc.xy(1, 1));
	}

	private JLabel nameLabel;
	private JTextField nameTextField;
	private JLabel manufacturerLabel;
	private JLabel manufacturer;
	private JLabel modelLabel;
	private JLabel model;
	private JLabel interfaceTypeLabel;
	private JLabel interfaceType;
	private JLabel addressLabel;
	private JLabel address;
	private JLabel physicalSizeLabel;
	private JLabel physicalSize;
	private JLabel firmwareLabel;
	private JLabel firmware;
	private JLabel inactivityLabel;
	private JSlider inactivityTimerSlider;
	private JLabel inactivityTimerValueLabel;
	private JLabel batteryStatusLabel;
	private JProgressBar batteryStatusProgressBar;
}
