/*
 * Modal dialog in which the user picks or types a Bluetooth device id, which is then read back
 * through getDeviceId after the dialog hides. The combo box is filled from
 * BluetoothDeviceDiscovery's stored id list. Scan runs a fresh discovery on a worker thread and
 * reloads that list. Connect checks the entry and hides the dialog when the entry passes, while
 * Cancel or Escape clears the id and hides it. The caller shows the dialog, which blocks because
 * it is modal, then reads getDeviceId, where null stands for a cancelled, rejected or empty
 * choice.
 */
package zalritia.dm.ui;

import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import zalritia.dm.connections.bluetooth.BluetoothDeviceDiscovery;
import zalritia.dm.ui.events.LocaleEvent;
import zalritia.dm.ui.events.LocaleListener;
import zalritia.dm.ui.languages.DmResourceBundle;

import java.awt.Color;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.plaf.FontUIResource;

public class AddDeviceForm extends JDialog implements LocaleListener {

    private static final Logger logger = Logger.getLogger(AddDeviceForm.class.getName());
    /**
     * These are the length bounds Connect applies to the extracted address: at least 4 and at most
     * 12 characters.
     */
    private static int LAST_FOUR_CHAR_BT_ADDRESS = 4;
    private static int BT_ADDRESS_LENGTH = 12;

    /**
     * The dialog's result: Connect sets it, and Cancel or a rejected entry resets it to null.
     */
    private String deviceId;

    public AddDeviceForm(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();

        // The box is editable so that an id missing from the stored list can be typed in. Connect
        // reads that typed text through getSelectedItem.
        bluetoothComboBox.setEditable(true);
        bluetoothComboBox.setModel(new DefaultComboBoxModel<>(BluetoothDeviceDiscovery.getDeviceIdList()));
        addListeners();
        // Texts are set before pack so that the packed size fits the localized strings.
        setText();
        pack();
    }


    private void addListeners() {
        CancelAction action = new CancelAction();
        cancelButton.setAction(action);
        getRootPane().getActionMap().put("CancelAction", action);
        // WHEN_IN_FOCUSED_WINDOW lets Escape cancel whichever child has focus. The same action
        // object backs the Cancel button, so both paths clear the id.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "CancelAction");
    }


    /**
     * Fonts are set first, then texts. setText does not touch messageLabel, so a status already
     * shown keeps its old language until the next scan or connect.
     */
    public void localeChanged(LocaleEvent evt) {
        setFont();
        setText();
    }


    private void setFont() {
        // The locale font copies the Cancel button's size and style and is applied to all five
        // text components, so they share one face after a language switch.
        FontUIResource localeFont = DmResourceBundle.getLocaleBasedFontUIResource(cancelButton.getFont().getSize(), cancelButton.getFont().getStyle());
        cancelButton.setFont(localeFont);
        scanButton.setFont(localeFont);
        connectButton.setFont(localeFont);
        chooseBluetoothLabel.setFont(localeFont);
        messageLabel.setFont(localeFont);
    }


    private void setText() {
        cancelButton.setText(DmResourceBundle.getString("CANCEL"));
        scanButton.setText(DmResourceBundle.getString("UPDATE_DEVICE_LIST"));
        connectButton.setText(DmResourceBundle.getString("CONNECT_BUTTON"));
        chooseBluetoothLabel.setText(DmResourceBundle.getString("MESSAGE_LABEL"));

        setTitle(DmResourceBundle.getString("FIND_BT_DEVICES_MENU_ITEM_RV2"));
    }


    // <editor-fold defaultstate="collapsed" desc=" Generated Code ">
    private void initComponents() {
        chooseBluetoothLabel = new JLabel();
        messageLabel = new JLabel();

        // Red is used for both validation errors and scan status in the message row.
        messageLabel.setForeground(Color.RED);
        bluetoothComboBox = new JComboBox<>();
        buttonPanel = new JPanel();
        connectButton = new JButton();
        scanButton = new JButton();
        cancelButton = new JButton();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        getRootPane().setDefaultButton(connectButton);
        Container contentPane = getContentPane();
        // Content sits in column 2 between 10 dlu margins. Rows 3, 5, 7 and 9 hold the prompt, the
        // combo box, the message and the buttons. Row 7 has a fixed 16 dlu height, so the layout
        // does not grow when a message appears.
        contentPane.setLayout(new FormLayout(
                new ColumnSpec[]{
                        new ColumnSpec(Sizes.dluX(10)),
                        new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, 1.0),
                        FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
                        new ColumnSpec(Sizes.dluX(10))
                },
                new RowSpec[]{
                        new RowSpec(Sizes.dluY(10)),
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(Sizes.dluY(16)),
                        FormFactory.LINE_GAP_ROWSPEC,
                        FormFactory.DEFAULT_ROWSPEC,
                        FormFactory.LINE_GAP_ROWSPEC,
                        new RowSpec(Sizes.dluY(10))
                }));

        //---- chooseBluetoothLabel ----
        contentPane.add(chooseBluetoothLabel, cc.xy(2, 3));


        //---- bluetoothComboBox ----
        contentPane.add(bluetoothComboBox, cc.xy(2, 5));
        contentPane.add(messageLabel, cc.xy(2, 7));

        //======== buttonPanel ========
        {
            buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

            //---- connectButton ----
            connectButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    connectButtonActionPerformed();
                }
            });
            buttonPanel.add(connectButton);

            //---- scanButton ----
            scanButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    scanButtonActionPerformed();
                }
            });
            buttonPanel.add(scanButton);
            buttonPanel.add(cancelButton);
        }
        contentPane.add(buttonPanel, cc.xy(2, 9));
        pack();
        setLocationRelativeTo(getOwner());
    }
    // </editor-fold>


    private void connectButtonActionPerformed() {
        // With an editable combo box, the selected item is the chosen or typed text. When nothing
        // is selected it is null, and the click leaves the dialog open with nothing changed.
        deviceId = (String) bluetoothComboBox.getSelectedItem();
        if (deviceId != null) {
            deviceId = deviceId.trim();
            String btAddress = BluetoothDeviceDiscovery.extractBluetoothAddress(deviceId);
            // The entry is accepted when the extracted address has 4 to 12 characters and parses
            // as hexadecimal, or when the id starts with "IW", whatever its address. For example,
            // an extracted "00A0F1" passes with length 6, "ZZZZ" fails the hex parse, and a
            // three-character address fails the length test.
            if (((btAddress.length() >= LAST_FOUR_CHAR_BT_ADDRESS && btAddress.length() <= BT_ADDRESS_LENGTH) && isValidHexString(btAddress)) || deviceId.startsWith("IW")) {
                // Hiding the dialog releases the caller's modal setVisible(true), and the caller
                // then reads getDeviceId.
                setVisible(false);          
            } else {
                messageLabel.setText(DmResourceBundle.getString("INVALID_ADDRESS_ERROR"));
                // A rejected id is not handed to the caller, however the dialog is closed next.
                deviceId = null;
            }
        }
    }

    /**
     * The test is Long.parseLong with radix 16. Twelve hex digits need only 48 bits, so every
     * length allowed above fits in a long.
     */
    private boolean isValidHexString(String hex) {
        try {
            Long.parseLong(hex, 16);
            return true;
        } catch (java.lang.NumberFormatException n) {
            return false;
        }
    }

    private void scanButtonActionPerformed() {
        // Discovery blocks, so it runs on its own thread; the components are changed on the event
        // thread only. Scan, connect and the combo box stay disabled until it ends, so no id can
        // be submitted mid-scan.
        scanButton.setEnabled(false);
        connectButton.setEnabled(false);
        bluetoothComboBox.setEnabled(false);
        messageLabel.setText(DmResourceBundle.getString("SCANNING_LABEL"));
        // Clears the selection so that no id from the old list stays selected during the scan.
        bluetoothComboBox.setSelectedIndex(-1);
        new Thread(new Runnable() {
            public void run() {
                // Discovery uses the device strategy and the filter shown. saveDiscoveredDevices
                // then stores what was found, so the getDeviceIdList call below reads the updated
                // list.
                BluetoothDeviceDiscovery discover = BluetoothDeviceDiscovery.getInstance(BluetoothDeviceDiscovery.StrategyType.DISCOVER_DEVICES, BluetoothDeviceDiscovery.FilterType.INTERWRITE_DEVICE, null);
                discover.discover();
                BluetoothDeviceDiscovery.saveDiscoveredDevices();
                // Replacing the model also drops any text typed into the editable box.
                EventQueue.invokeLater(new Runnable() {
                    public void run() {
                        bluetoothComboBox.setModel(new DefaultComboBoxModel<>(BluetoothDeviceDiscovery.getDeviceIdList()));
                        scanButton.setEnabled(true);
                        connectButton.setEnabled(true);
                        bluetoothComboBox.setEnabled(true);
                        messageLabel.setText(DmResourceBundle.getString("FINISHED_SCANNING_LABEL"));
                        repaint();
                    }
                });
            }
        }).start();
    }


    public String getDeviceId() {
        return deviceId;
    }


    /**
     * Stand-alone entry point that shows the dialog over a frame that is never shown, and exits
     * the JVM when the dialog's window is closed.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                AddDeviceForm addDeviceForm = new AddDeviceForm(new JFrame(), true);
                addDeviceForm.addWindowListener(new WindowAdapter() {
                    @Override
                    public void windowClosing(WindowEvent e) {
                        System.exit(0);
                    }
                });
                addDeviceForm.setVisible(true);
            }
        });
    }


    /**
     * Clearing deviceId before hiding makes the caller read null.
     */
    private class CancelAction extends AbstractAction {
        public void actionPerformed(ActionEvent evt) {
            deviceId = null;
            setVisible(false);
        }
    }


    // <editor-fold defaultstate="collapsed" desc="Generated Variables">
    private JLabel chooseBluetoothLabel;
    private JLabel messageLabel;
    private JComboBox bluetoothComboBox;
    private JPanel buttonPanel;
    private JButton connectButton;
    private JButton scanButton;
    private JButton cancelButton;
    // </editor-fold>

}
