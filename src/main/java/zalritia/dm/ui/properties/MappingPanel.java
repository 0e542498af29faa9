package zalritia.dm.ui.properties;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import zalritia.dm.IDevice;
import zalritia.dm.ui.Utilities;
import zalritia.dm.ui.languages.DmResourceBundle;

import java.awt.FlowLayout;
import java.awt.GraphicsDevice;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

/**
 * The Panel for handeling the mapping of device on screens.
 * 
 */
public class MappingPanel extends javax.swing.JPanel {
	private IDevice device; //device specification for this panel

	/**
	 * Construct a new panel that will be drawn on the properties form.
	 * 
	 * @param device
	 *            The device represented in this panel
	 */
	public MappingPanel(IDevice device) {
		this.device = device;
		initComponents();
		initMyComponents();
		setText();

		// Initiate mapping
		if (this.device.isMapEntireScreen()) {
			// doClick rather than setSelected, so the action listener runs and disables the
			// monitor buttons.
			mapEntireScreenCheckBox.doClick();
		}
	}

	/**
	 * Initiate texts.
	 */
	private void setText() {
		mapEntireScreenCheckBox.setText(DmResourceBundle
				.getString("ENTIRE_SCREEN_AREA"));
	}

	/**
	 * Initialize all my components
	 */
	private void initMyComponents() {
		ButtonGroup bg = new ButtonGroup();

		// we add monitors panel depending on number of monitors
		GraphicsDevice[] graphicsDevice = Utilities.getGraphicsDevice();
		monitors = new ArrayList<Monitor>(graphicsDevice.length);

		//Add monitors into this window and init them
		for (GraphicsDevice gd : graphicsDevice) {

			Monitor monitor = new Monitor(gd);

			// A monitor is matched to the saved screen by its GraphicsDevice ID string.
			if (gd.getIDstring().equals(device.getSelectedScreenID())) {
				monitor.setSelected(true);
			}
			// The ButtonGroup keeps at most one monitor selected at a time.
			bg.add(monitor);
			monitors.add(monitor);
			monitorPanel.add(monitor);
		}
		// With no saved screen, the first monitor is preselected. This throws if no graphics
		// devices are returned.
		if (device.getSelectedScreenID().equals("")) {
			monitors.get(0).setSelected(true);
		}
	}

	/**
	 * Disable the monitor buttons while the entire screen area is mapped.
	 */
	private void mapEntireScreenCheckBoxActionPerformed() {
		// Disabled buttons keep their selection, so a screen ID is still saved while the entire
		// screen is mapped.
		for (Monitor m : monitors) {
			if (mapEntireScreenCheckBox.isSelected()) {
				m.setEnabled(false);
			} else {
				m.setEnabled(true);
			}
		}
	}

	/**
	 * @return true if the device associated with this panel should map to
	 *         the entire screen area
	 */
	public boolean getMapEntireScreen() {
		return mapEntireScreenCheckBox.isSelected();
	}

	/**
	 * @return the ID of the selected screen, or null if none is selected
	 */
	public String getSelectedScreenID() {
		// Returns null only when no monitor is selected; the ButtonGroup allows at most one.
		String selectedScreenID = null;
		for (Monitor m : monitors) {
			if (m.isSelected()) {
				selectedScreenID = m.getScreenID();
			}
		}
		return selectedScreenID;
	}

	/**
	 * Create and lay out the components of this panel.
	 */
	private void initComponents() {

		mapEntireScreenCheckBox = new JCheckBox();
		monitorPanel = new javax.swing.JPanel();
		CellConstraints cc = new CellConstraints();

		// ======== this ========
		setLayout(new FormLayout(new ColumnSpec[] {
			FormFactory.DEFAULT_COLSPEC,
			new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1),
			FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
			FormFactory.DEFAULT_COLSPEC }, new RowSpec[] {
				FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
				FormFactory.DEFAULT_ROWSPEC, FormFactory.LINE_GAP_ROWSPEC,
				new RowSpec(RowSpec.FILL, Sizes.DEFAULT, 1) }));

		// ---- mapEntireScreenCheckBox ----
		mapEntireScreenCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				mapEntireScreenCheckBoxActionPerformed();
			}
		});
		add(mapEntireScreenCheckBox, cc.xy(2, 3));

		// ======== monitorPanel ========
		{
			monitorPanel.setLayout(new FlowLayout());
		}
		add(monitorPanel, cc.xy(2, 5));
	}

	private JCheckBox mapEntireScreenCheckBox;
	
	private JPanel monitorPanel;
	ArrayList<Monitor> monitors;
}
