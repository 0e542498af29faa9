/*
 * Swing panel for editing a device's double-click radius and timeout, with a clickable box icon
 * for trying out a double click. The IDevice supplies the starting slider values and is not kept;
 * the owner reads the chosen values back through getDoubleClickRadius and getDoubleClickTimeout.
 * Both sliders run from 100 to 1000, and each change listener writes the current value into the
 * label beside its slider. The test button keeps a small state machine in tuxClickCount, where 0
 * is closed, 1 is half open with a timer running and 2 is open. A background worker sleeps for the
 * timeout slider's value and then resets the state to 0.
 */
package zalritia.dm.ui.properties;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import zalritia.dm.IDevice;
import zalritia.dm.ui.SwingWorker;
import zalritia.dm.ui.languages.DmResourceBundle;
import zalritia.dm.ui.resources.deviceIcons.IconFactory;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.FontUIResource;

public class DoubleClickPanel extends JPanel {
	
	/**
	 * initComponents must run first, since setText, setFont, setIcon and setValue all dereference
	 * the fields it creates.
	 */
	public DoubleClickPanel(IDevice d)
	{
		initComponents();
		setText();
		setFont();
		setIcon();
		setValue(d);
	}
	private void setText(){
		radiusTitleLabel.setText(DmResourceBundle.getString("DOUBLE_CLICK_RADIUS_HEADER_LABEL"));
		radiusLabel.setText(DmResourceBundle.getString("DOUBLE_CLICK_RADIUS_LABEL"));
		timeoutTitleLabel.setText(DmResourceBundle.getString("DOUBLE_CLICK_TIMEOUT_HEADER_LABEL"));
		timeoutLabel.setText(DmResourceBundle.getString("DOUBLE_CLICK_TIMEOUT_LABEL"));
		testButton.setToolTipText(DmResourceBundle.getString("DOUBLE_CLICK_ICON_TEST_TOOLTIP"));
		
	}
	private void setFont(){		
		// Reuses the label's current size and style so that only the font family changes with the
		// locale.
		FontUIResource f = DmResourceBundle.getLocaleBasedFontUIResource(radiusLabel.getFont().getSize(), radiusLabel.getFont().getStyle());
		radiusLabel.setFont(f);
		timeoutLabel.setFont(f);
		testButton.setFont(f);
		
		f = DmResourceBundle.getLocaleBasedFontUIResource(radiusLabel.getFont().getSize(), Font.BOLD);
		radiusTitleLabel.setFont(f);
		timeoutTitleLabel.setFont(f);
		
	}
	
	private void setIcon(){
		testButton.setIcon(IconFactory.getIcon("box-closed-bevel-89x100.png"));
	}
	
	private void setValue(IDevice d)
	{
		// JSlider clamps values outside 100 to 1000, so an out-of-range device value shows as the
		// nearest bound.
		radiusSlider.setValue(d.getDoubleClickRadius());
		// Called directly because setValue fires no change event when the value is already equal,
		// which would leave the label empty.
		radiusSliderStateChanged();
		timeoutSlider.setValue(d.getDoubleClickTimeout());
		timeoutSliderStateChanged();
	}
	
	private void radiusSliderStateChanged() {
		radiusValueLabel.setText(radiusSlider.getValue() + "");        
	}

	private void timeoutSliderStateChanged() {
		timeoutValueLabel.setText(timeoutSlider.getValue() + " milliseconds");       
	}
	
	public int getDoubleClickRadius()
	{
		return radiusSlider.getValue();
	}
	
	public int getDoubleClickTimeout()
	{
		return timeoutSlider.getValue();
	}

	private int tuxClickCount=0;
	private SwingWorker startTimeoutTimer;
	/**
	 * A first single click in state 0 starts the timer and shows the half-open box. A double click
	 * reported while in state 1 shows the open box. A single click in state 2 interrupts the timer
	 * and closes the box. Whether clicks count as a double click is decided by the platform's
	 * click counting, while the timeout slider only controls how long the box stays open before it
	 * resets.
	 */
	private void testButtonMouseClicked(MouseEvent e) {
        if(e.getSource().equals(testButton)) {
            if (e.getClickCount() == 1) {
                if (tuxClickCount == 0) {//start timer
                    startTimeoutTimer = new SwingWorker() {
                        @Override
                        public Object construct() {
                            try {
                                // The slider value is read when the sleep begins, so moving the
                                // slider during a test does not change the running wait.
                                Thread.sleep(timeoutSlider.getValue());
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                            return null;	
                        }
                        @Override
                        public void finished() {//reset to box closed
                            tuxClickCount = 0;
                            testButton.setIcon(IconFactory.getIcon("box-closed-bevel-89x100.png"));
                        }
                    };
                    testButton.setIcon(IconFactory.getIcon("box-half-open-bevel-89x100.png"));
                    tuxClickCount = 1;
                    startTimeoutTimer.start();
                } else if (tuxClickCount == 2) {//reset to box closed
                    startTimeoutTimer.interrupt();
                    tuxClickCount = 0;
                    testButton.setIcon(IconFactory.getIcon("box-closed-bevel-89x100.png"));
                }
            } else if (e.getClickCount() == 2) {
                if (tuxClickCount == 1) {
                    tuxClickCount = 2;
                    testButton.setIcon(IconFactory.getIcon("box-open-tux-bevel-89x100.png"));
                }
            }
        }
	}

	private void initComponents() {
		radiusTitleLabel = new JLabel();
		radiusLabel = new JLabel();
		radiusSlider = new JSlider();
		radiusValueLabel = new JLabel();
		timeoutTitleLabel = new JLabel();
		timeoutLabel = new JLabel();
		timeoutSlider = new JSlider();
		timeoutValueLabel = new JLabel();
		testButton = new JButton();

		// ======== this ========
		CellConstraints cc = new CellConstraints();
		setLayout(new FormLayout(
				new ColumnSpec[] {
						new ColumnSpec(Sizes.dluX(10)),
						new ColumnSpec(Sizes.dluX(10)),
						new ColumnSpec(ColumnSpec.LEFT, Sizes.DEFAULT, 0.0),
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
						FormFactory.DEFAULT_COLSPEC,
						FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
						new ColumnSpec(Sizes.dluX(10)) }, new RowSpec[] {
						new RowSpec(Sizes.dluY(10)),
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC, new RowSpec(
								Sizes.dluY(10)), FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC }));
		// Spans columns 2 to 10 of the FormLayout, so the header starts one column left of the
		// labels in column 3. Rows 3, 7 and 11 hold the radius header, the timeout header and the
		// test button.
		add(radiusTitleLabel, cc.xywh(2, 3, 9, 1));
		add(radiusLabel, cc.xy(3, 5));

		// ---- radiusSlider ----
		radiusSlider.setMinimum(100);
		// After setMinimum(100) on a fresh 0 to 100 slider, the maximum and value both become 100;
		// raising the maximum afterwards leaves the value at 100.
		radiusSlider.setMaximum(1000);
		radiusSlider.setMinorTickSpacing(100);
		radiusSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				radiusSliderStateChanged();
			}
		});
		add(radiusSlider, cc.xy(4, 5));
		add(radiusValueLabel, cc.xy(6, 5));
		add(timeoutTitleLabel, cc.xywh(2, 7, 9, 1));
		add(timeoutLabel, cc.xy(3, 9));

		// ---- timeoutSlider ----
		timeoutSlider.setMaximum(1000);
		timeoutSlider.setMinimum(100);
		timeoutSlider.setMinorTickSpacing(100);
		timeoutSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				timeoutSliderStateChanged();
			}
		});
		add(timeoutSlider, cc.xy(4, 9));
		add(timeoutValueLabel, cc.xy(6, 9));

		// ---- testButton ----
		testButton.setBorder(new EtchedBorder());
		testButton.setContentAreaFilled(false);
		testButton.setDefaultCapable(false);
		testButton.setFocusable(false);
		testButton.setFocusPainted(false);
		// Fixed at 89 by 100 pixels to match the box icon images, so swapping icons does not
		// resize the button.
		testButton.setMaximumSize(new Dimension(89, 100));
		testButton.setMinimumSize(new Dimension(89, 100));
		testButton.setRolloverEnabled(false);
		testButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				testButtonMouseClicked(e);
			}
		});
		add(testButton, cc.xy(6, 11));
	}

	private JLabel radiusTitleLabel;
	private JLabel radiusLabel;
	private JSlider radiusSlider;
	private JLabel radiusValueLabel;
	private JLabel timeoutTitleLabel;
	private JLabel timeoutLabel;
	private JSlider timeoutSlider;
	private JLabel timeoutValueLabel;
	private JButton testButton;
}
