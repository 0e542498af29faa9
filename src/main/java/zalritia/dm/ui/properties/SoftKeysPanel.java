package zalritia.dm.ui.properties;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import zalritia.dm.IDevice;
import zalritia.dm.devices.ApplicationCommand;
import zalritia.dm.devices.ApplicationPathCommand;
import zalritia.dm.devices.IDeviceCommand;
import zalritia.dm.devices.UrlPathCommand;
import zalritia.dm.devices.WorkspaceCommand;
import zalritia.dm.ui.languages.DmResourceBundle;
import zalritia.dm.ui.renderers.MyComboBoxRenderer;
import zalritia.dm.ui.renderers.MyTableCellRenderer;
import zalritia.dm.ui.resources.deviceIcons.IconFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableModel;

/**
 * SoftKeysPanel shows the programmable keys of a device in a table and lets
 * the user assign a workspace tool, an application, an application path or
 * a URL to each of them.
 */
public class SoftKeysPanel extends JPanel {

    IDevice device;
    private JTable actionTable;
    private JToggleButton workspaceToolsButton;
    private JToggleButton applicationButton;
    private JToggleButton applicationPathButton;
    private JToggleButton urlButton;
    private JLabel actionLabel;
    private JPanel comboBoxPanel;
    private JComboBox actionComboBox;
    private JPanel pathPanel;
    private JTextField pathTextField;
    private JButton pathButton;
    /**
     * Each SoftKeysPanel builds its own models from getCommands, so a choice in one panel's combo
     * box reaches no other panel's table.
     */
    private final ComboBoxModel workspaceComboBoxModel = new DefaultComboBoxModel(
            WorkspaceCommand.getCommands());
    private final ComboBoxModel applicationComboBoxModel = new DefaultComboBoxModel(
            ApplicationCommand.getCommands());

    /**
     * initComponents must run first, because setIcons and initMyComponents use the widgets it
     * creates.
     */
    public SoftKeysPanel(IDevice device) {
        this.device = device;
        initComponents();
        setIcons();
        initMyComponents();
    }

    private void setIcons() {
        workspaceToolsButton.setIcon(IconFactory.getIcon("Interwrite.png"));
        applicationButton.setIcon(IconFactory.getIcon("interwrite-learning-24x24-sharp-3D.png"));
        applicationPathButton.setIcon(IconFactory.getIcon("open-24x24.png"));
        urlButton.setIcon(IconFactory.getIcon("url-24x24.png"));
        pathButton.setIcon(IconFactory.getIcon("search-22x22.png"));
    }

    private void initMyComponents() {

        // Initialize the tool bar
        workspaceToolsButton.doClick();

        // The action combobox uses a renderer to get localized text.
        actionComboBox.setRenderer(new MyComboBoxRenderer());

        // When a row in the table is selected, choose corresponding action type
        actionTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Skips the intermediate events fired while a selection is still being dragged.
                if (!e.getValueIsAdjusting()) {
                    IDeviceCommand selectedCommand = getSelectedTableCommand();
                    // A row whose command is null matches no branch and leaves the current action
                    // type as it is.
                    if (selectedCommand instanceof WorkspaceCommand) {
                        workspaceToolsButton.doClick();
                    } else if (selectedCommand instanceof ApplicationCommand) {
                        applicationButton.doClick();
                    } else if (selectedCommand instanceof ApplicationPathCommand) {
                        applicationPathButton.doClick();
                        pathTextField.setText(selectedCommand.getStringDescription());
                    } else if (selectedCommand instanceof UrlPathCommand) {
                        urlButton.doClick();
                        pathTextField.setText(selectedCommand.getStringDescription());
                    }
                }
            }
        });

        updateActionTable();
    }

    private void initCellRenderer() {
        // Use MyTableCellRenderer to apply localized strings to the table
        MyTableCellRenderer myCellRenderer = new MyTableCellRenderer();
        int count = actionTable.getColumnModel().getColumnCount();
        for (int i = 0; i < count; i++) {
            actionTable.getColumnModel().getColumn(i).setCellRenderer(
                    myCellRenderer);
        }
    }

    /**
     * Update the view of the table and reset initial selection
     */
    private void updateActionTable() {
        // Each call builds a fresh model from the device's map, so uncommitted edits in the
        // previous model are dropped.
        actionTable.setModel(new SoftKeyTableModel(device.getCommandMap()));

        // Highlight the first row at start
        actionTable.getSelectionModel().setSelectionInterval(0, 0);

        // setModel rebuilds the table columns, which drops their renderers, so they are set again
        // after every model change.
        initCellRenderer();
    }

    private IDeviceCommand getSelectedTableCommand() {
        IDeviceCommand result = null;
        TableModel model = actionTable.getModel();
        if (model instanceof SoftKeyTableModel) {
            SoftKeyTableModel dm = (SoftKeyTableModel) model;
            // With no selected row, getSelectedRow gives -1 and the result stays null.
            if (actionTable.getSelectedRow() >= 0) {
                result = dm.getDeviceCommand(actionTable.getSelectedRow());
            }
        }
        return result;
    }

    private void updateActionComboBox() {
        final IDeviceCommand cmd = getSelectedTableCommand();
        if (cmd != null) {
           // If cmd is one of the combo box items, setSelectedItem also notifies the combo box
           // action listener, which writes that item back into the selected row.
           actionComboBox.setSelectedItem(cmd);
        }
    }

    private void workspaceToolsButtonActionPerformed() {
        actionLabel.setText(DmResourceBundle.getString("ACTION_TYPE_WORKSPACE_R2"));

        actionComboBox.setModel(workspaceComboBoxModel);
        actionComboBox.setRenderer(new MyComboBoxRenderer());

        // Remove the UrlPath or ApplicationPath, then add the ModeCombobox.
        final CellConstraints cc = new CellConstraints();
        // The combo box and path panels take turns in the same cell. Column 2 is the growing
        // column, and row 9 is the last "default" row of the form. Removing a panel that is not
        // present does nothing.
        remove(pathPanel);
        add(comboBoxPanel, cc.xy(2, 9));

        // Correct the highlight if the table has a selection.
        updateActionComboBox();
        // The layout changed while the panel may already be shown, so it must be validated again.
        validate();
        repaint();
    }

    private void applicationButtonActionPerformed() {
        actionLabel.setText(DmResourceBundle.getString("ACTION_TYPE_APPLICATION_PREDEFINED"));

        actionComboBox.setModel(applicationComboBoxModel);
        actionComboBox.setRenderer(new MyComboBoxRenderer());

        // Remove the UrlPath or ApplicationPath, then add the ModeCombobox.
        final CellConstraints cc = new CellConstraints();
        remove(pathPanel);
        add(comboBoxPanel, cc.xy(2, 9));

        // Correct the highlight if the table has a selection.
        updateActionComboBox();
        validate();
        repaint();
    }

    private void urlButtonActionPerformed() {
        actionLabel.setText(DmResourceBundle.getString("ACTION_TYPE_URL"));
        // The field is cleared first, so a row holding another command type shows an empty URL.
        pathTextField.setText("");

        // Remove the ModeCombobox, then add the UrlPath.
        final CellConstraints cc = new CellConstraints();
        remove(comboBoxPanel);
        // The browse button is used only for application paths.
        pathButton.setVisible(false);
        add(pathPanel, cc.xy(2, 9));

        // See if the current selection is a UrlPath and update it
        IDeviceCommand cmd = getSelectedTableCommand();
        if (cmd != null && cmd instanceof UrlPathCommand) {
            pathTextField.setText(cmd.getStringDescription());
        }

        validate();
        repaint();
    }

    private void applicationPathButtonActionPerformed() {
        actionLabel.setText(DmResourceBundle.getString("ACTION_TYPE_APPLICATION"));
        pathTextField.setText("");

        // Remove the ModeCombobox, then add the ApplicationPath.
        final CellConstraints cc = new CellConstraints();
        remove(comboBoxPanel);
        pathButton.setVisible(true);
        add(pathPanel, cc.xy(2, 9));

        // See if the current selection is a ApplicationPath and update it
        IDeviceCommand cmd = getSelectedTableCommand();
        if (cmd != null && cmd instanceof ApplicationPathCommand) {
            pathTextField.setText(cmd.getStringDescription());
        }

        validate();
        repaint();
    }

    /**
     * Apply the currently chosen url or application path to the selected
     * table.
     */
    private void pathButtonActionPerformed() {
        final JFileChooser fc = new JFileChooser();
        fc.setCurrentDirectory(pathTextField.getText() != null
                ? new File(pathTextField.getText())
                : new File(System.getenv("HOME")));
        if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            pathTextField.setText(fc.getSelectedFile().getAbsolutePath());
            pathTextField.postActionEvent();
            // Choosing a file fires no key event, so the key handler is called to store the chosen
            // path in the selected row.
            pathTextFieldKeyReleased();
        }
    }

    private void actionComboBoxActionPerformed() {
        // Set the table to the current combobox selection "mode".
        TableModel model = actionTable.getModel();
        if (model instanceof SoftKeyTableModel && actionTable.getSelectedRow() >= 0) {
            SoftKeyTableModel dm = (SoftKeyTableModel) model;
            // Casting assumes every combo box item is an IDeviceCommand. With no selected row
            // nothing is set.
            dm.setDeviceCommand(actionTable.getSelectedRow(), (IDeviceCommand) actionComboBox.getSelectedItem());
        }
    }

    /**
     * Update the table while typing in the path text field.
     */
    private void pathTextFieldKeyReleased() {
        IDeviceCommand deviceCommand;
        // The path field is shown only in URL or application-path mode. Anything other than URL is
        // stored as an application path.
        if (urlButton.isSelected()) {
            deviceCommand = new UrlPathCommand(pathTextField.getText());
        } else {
            deviceCommand = new ApplicationPathCommand(pathTextField.getText());
        }
        SoftKeyTableModel dtm = (SoftKeyTableModel) actionTable.getModel();
        // Every key release replaces the selected row's command with a new one built from the
        // whole text. Empty text is stored as an empty path. With no selected row nothing is set.
        if (actionTable.getSelectedRow() >= 0) {
            dtm.setDeviceCommand(actionTable.getSelectedRow(), deviceCommand);
        }
    }

    /**
     * Update the underlying connected device with the temporary changes.
     */
    public void commitSoftKeyChanges() {
        TableModel model = actionTable.getModel();

        if (model instanceof SoftKeyTableModel) {
            SoftKeyTableModel dm = (SoftKeyTableModel) model;
            dm.commitSoftKeyChanges();
        }
    }

    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        JScrollPane scrollPane1 = new JScrollPane();
        actionTable = new JTable();
        JToolBar actionToolBar = new JToolBar();
        workspaceToolsButton = new JToggleButton();
        applicationButton = new JToggleButton();
        applicationPathButton = new JToggleButton();
        urlButton = new JToggleButton();
        actionLabel = new JLabel();
        comboBoxPanel = new JPanel();
        actionComboBox = new JComboBox();
        pathPanel = new JPanel();
        pathTextField = new JTextField();
        JToolBar pathToolBar = new JToolBar();
        pathButton = new JButton();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        setLayout(new FormLayout(
                "10dlu, default:grow, $lcgap, 10dlu",
                "10dlu, $lgap, fill:default:grow, 3*($lgap, default), $lgap, 10dlu"));

        //======== scrollPane1 ========
        {

            //---- actionTable ----
            actionTable.setShowHorizontalLines(false);
            actionTable.setShowVerticalLines(false);
            scrollPane1.setViewportView(actionTable);
        }
        add(scrollPane1, cc.xy(2, 3));

        //======== actionToolBar ========
        {
            actionToolBar.setFloatable(false);

            //---- workspaceToolsButton ----
            workspaceToolsButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    workspaceToolsButtonActionPerformed();
                }
            });
            actionToolBar.add(workspaceToolsButton);

            //---- applicationButton ----
            applicationButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    applicationButtonActionPerformed();
                }
            });
            actionToolBar.add(applicationButton);

            //---- applicationPathButton ----
            applicationPathButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    applicationPathButtonActionPerformed();
                }
            });
            actionToolBar.add(applicationPathButton);

            //---- urlButton ----
            urlButton.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    urlButtonActionPerformed();
                }
            });
            actionToolBar.add(urlButton);
        }
        add(actionToolBar, cc.xy(2, 5));

        //---- actionLabel ----
        add(actionLabel, cc.xy(2, 7));

        //======== comboBoxPanel ========
        {
            comboBoxPanel.setLayout(new FormLayout(
                    "default:grow",
                    "fill:default"));

            //---- actionComboBox ----
            actionComboBox.addActionListener(new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    actionComboBoxActionPerformed();
                }
            });
            comboBoxPanel.add(actionComboBox, cc.xy(1, 1));
        }

        //======== pathPanel ========
        {
            pathPanel.setLayout(new FormLayout(
                    "default:grow, $lcgap, default",
                    "default"));

            //---- pathTextField ----
            pathTextField.addKeyListener(new KeyAdapter() {

                @Override
                public void keyReleased(KeyEvent e) {
                    pathTextFieldKeyReleased();
                }
            });
            pathPanel.add(pathTextField, cc.xy(1, 1));

            //======== pathToolBar ========
            {
                pathToolBar.setRollover(true);
                pathToolBar.setFloatable(false);

                //---- pathButton ----
                pathButton.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        pathButtonActionPerformed();
                    }
                });
                pathToolBar.add(pathButton);
            }
            pathPanel.add(pathToolBar, cc.xy(3, 1));
        }

        //---- buttonGroup1 ----
        ButtonGroup buttonGroup1 = new ButtonGroup();
        // The group keeps exactly one action type selected, which is why urlButton.isSelected()
        // alone tells the two path modes apart.
        buttonGroup1.add(workspaceToolsButton);
        buttonGroup1.add(applicationButton);
        buttonGroup1.add(applicationPathButton);
        buttonGroup1.add(urlButton);
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }
}
