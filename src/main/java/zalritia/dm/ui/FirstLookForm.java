/*
 * Shows a non-modal welcome dialog owned by the main form. The constructor builds the layout in
 * initComponents. initMyComponents then sets the icon, font and localized text, makes Escape and
 * Enter close the dialog, sizes it with pack and places it beside the owner before making it
 * visible. Placement needs the packed size, so pack must come before setBesideOwner. OK, Escape
 * and the window's close button all end in dispose.
 */
package zalritia.dm.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import zalritia.dm.ui.languages.DmResourceBundle;
import zalritia.dm.ui.resources.deviceIcons.IconFactory;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * A short welcome shown beside the Device Manager window while the "first look" preference is
 * set (DeviceManagerTray opens it; File > Preferences turns it off).
 */
public class FirstLookForm extends JDialog {

    /**
     * Width in pixels at which the welcome text wraps.
     */
    private static final int TEXT_WIDTH = 320;

    private DeviceManagerForm deviceManagerForm;

    /**
     * Constructing the dialog also shows it, beside the given form. The dialog is not modal, so
     * the Device Manager window stays usable.
     */
    public FirstLookForm(DeviceManagerForm deviceManagerForm) {
        // The form becomes the dialog's owner, so the dialog stays in front of it.
        super(deviceManagerForm);
        this.deviceManagerForm = deviceManagerForm;
        initComponents();
        initMyComponents();
    }

    private void initMyComponents() {
        iconLabel.setIcon(IconFactory.getIcon("ei_logo64_shadow.png"));

        Font f = titleLabel.getFont();
        // Makes a 14-point bold copy of the label's default font; the first call changes only the
        // size and the second only the style.
        titleLabel.setFont(f.deriveFont(14f).deriveFont(Font.BOLD));

        setText();
        // Closing from the title bar disposes of the dialog instead of just hiding it.
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        addListeners();
        validate();
        // Packing after the text is set makes the dialog's size fit the wrapped text.
        pack();
        setBesideOwner();
        // The dialog is shown last, once its text, size and position are final, so it appears
        // already in place.
        setVisible(true);
    }

    private void setText() {
        setTitle(DmResourceBundle.getString("FIRST_LOOK_TITLE"));
        titleLabel.setText(DmResourceBundle.getString("FIRST_LOOK_WELCOME"));
        // The HTML body width makes the label wrap its text.
        textLabel.setText("<html><body style='width: " + TEXT_WIDTH + "px'>"
                + DmResourceBundle.getString("FIRST_LOOK_TEXT") + "<br><br>"
                + DmResourceBundle.getString("FIRST_LOOK_PREFERENCES_HINT") + "</body></html>");
        okButton.setText(DmResourceBundle.getString("OK"));
    }

    /**
     * Right of the Device Manager window, top edges level; left of it when the right side has no
     * room; at the left screen edge when neither side has.
     */
    private void setBesideOwner() {
        Dimension screen = Utilities.getScreenDimension();
        int x = deviceManagerForm.getX() + deviceManagerForm.getWidth();
        // For example, an owner at x 900 with width 600 on a 1920-wide screen gives x 1500; a
        // 500-wide dialog would then end at 2000, so it moves to 900 - 500 = 400.
        if (x + getWidth() > screen.getWidth()) {
            // Math.max clamps the position at 0 so the dialog never starts past the left screen
            // edge.
            x = Math.max(0, deviceManagerForm.getX() - getWidth());
        }
        setLocation(x, deviceManagerForm.getY());
    }

    private void addListeners() {
        CloseAction closeAction = new CloseAction();
        getRootPane().getActionMap().put("CloseAction", closeAction);
        // WHEN_IN_FOCUSED_WINDOW makes Escape work whichever component inside the dialog has the
        // focus.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "CloseAction");
        // Making OK the default button lets Enter press it.
        getRootPane().setDefaultButton(okButton);
    }

    private void okButtonActionPerformed() {
        dispose();
    }

    private void initComponents() {
        iconLabel = new JLabel();
        titleLabel = new JLabel();
        textLabel = new JLabel();
        JPanel buttonBarPanel = new JPanel();
        okButton = new JButton();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        Container contentPane = getContentPane();
        // The icon and the title share row 2; the text spans both columns in row 4 and the
        // button bar in row 6.
        contentPane.setLayout(new FormLayout(
            "10dlu, default, $lcgap, default:grow, 10dlu",
            "10dlu, default, $pgap, default, $lgap, default, 10dlu"));

        //---- iconLabel ----
        contentPane.add(iconLabel, cc.xy(2, 2));

        //---- titleLabel ----
        contentPane.add(titleLabel, cc.xy(4, 2));

        //---- textLabel ----
        contentPane.add(textLabel, cc.xywh(2, 4, 3, 1));

        //======== buttonBarPanel ========
        {
            // The button bar right-aligns OK within its spanned row.
            buttonBarPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

            //---- okButton ----
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    okButtonActionPerformed();
                }
            });
            buttonBarPanel.add(okButton);
        }
        contentPane.add(buttonBarPanel, cc.xywh(2, 6, 3, 1));
        // This first pack sizes the labels while they are still empty; initMyComponents packs
        // again once the text is set.
        pack();
    }

    /**
     * Bound to the Escape key in addListeners(). Escape closes the dialog like OK.
     */
    private class CloseAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            dispose();
        }
    }

    private JLabel iconLabel;
    private JLabel titleLabel;
    private JLabel textLabel;
    private JButton okButton;
}
