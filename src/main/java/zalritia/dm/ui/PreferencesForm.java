package zalritia.dm.ui;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import zalritia.dm.ui.events.LocaleManager;
import zalritia.dm.ui.languages.DmResourceBundle;
import zalritia.dm.ui.languages.SupportedLocales;
import zalritia.dm.ui.renderers.MyComboBoxRenderer;
import zalritia.dm.ui.serialization.StoredPreferences;
import zalritia.dm.ui.serialization.StoredPreferencesManager;

import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Locale;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * PreferencesForm is used to specify user's preferences.
 */
public class PreferencesForm extends JDialog
{
    /**
     * Set by the locale combo box's action events once the stored locale is restored, so only a
     * language chosen in the dialog sets it.
     */
    private boolean localeDirty = false;

    /**
     * Set when OK closes the dialog. Cancel, Escape and the close button leave it false.
     */
    private boolean okPressed = false;

    /*
     * Initialize the logger with the name of this class.
     */
    private static final Logger logger = 
                Logger.getLogger(PreferencesForm.class.getName());
	
    /**
     * Constructor: call the default constructor and then populate the fields and
     * attributes.
     * 
     * @param f the parent frame.
     */
    public PreferencesForm(Frame f) {
        /*
         * Make this dialog window modal.
         */
        super(f);
        // Being modal, the dialog blocks the caller of setVisible(true) until it is hidden. The
        // caller can therefore read clearBluetoothList() right after that call.
        setModal(true);
        
        /*
         * Initialize swing components and text.
         */
        initComponents();
        // This must run after initComponents(), because it writes to the fields created there.
        setText();
        
        /*
         * Initialize custom components and set up event handlers.
         */
        initMyComponents();
        
        /*
         * Retrieve the last preferences and update the values of the
         * components with it.
         */
        restorePreferences();
    }
    
    /**
     * Set the text of the components based on user selected locale.
     */
    private void setText() {
    	// All visible text comes from DmResourceBundle, so calling this again relabels the dialog
    	// in the current locale.
    	setTitle(DmResourceBundle.getString("APPLICATION_PREFERENCES"));
    	
    	/*
    	 * Update the group titles.
    	 */
    	Utilities.updateTitleSeparator(localeSeparator, DmResourceBundle.getString("LANGUAGE_MENU_ITEM_R2"));
    	// Both separators are created with the placeholder title "temp". This is where the real
    	// title replaces it.
    	Utilities.updateTitleSeparator(optionsSeparator, DmResourceBundle.getString("OPTIONS"));
    	
    	/*
    	 * Update the text of other components.
    	 */
    	clearBtListCheckBox.setText(DmResourceBundle.getString("CLEAR_BLUETOOTH_CACHE_LABEL"));
    	showFirstLookCheckBox.setText(DmResourceBundle.getString("FIRST_LOOK_CHECK_BOX"));
    	okButton.setText(DmResourceBundle.getString("OK"));
    	cancelButton.setText(DmResourceBundle.getString("CANCEL"));
    }
    
    /**
     * Initialize components which are not initialized by the GUI builder.
     */
    private void initMyComponents() {
    	/*
    	 * Set the model of the language combo box and specify the renderer.
    	 */
    	localeComboBox.setModel(new DefaultComboBoxModel<>(SupportedLocales.getSupportedLocal()));
    	// The model holds the Locale objects from SupportedLocales. updateLocale() and
    	// okButtonActionPerformed() rely on that when they cast the selection to Locale.
    	localeComboBox.setRenderer(new MyComboBoxRenderer());
    	
        /*
         * Allow the window to be closed by the system menu.
         */
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        
        /*
         * Add more listeners to this window.
         */
        addListeners();

        // This packs again after setText() has filled in the localized strings. The pack in
        // initComponents() ran while the checkboxes and buttons had no text, so the sizes now fit
        // the real labels.
        validate();
        pack();
    }
    
    /**
     * Add listeners to this window.
     */
    private void addListeners() {
        /*
         * Register with the input map and action map to listen for the escape key.
         */
        CloseAction closeAction = new CloseAction();
        // The key "CloseAction" must be the same in the action map and the input map, or Escape
        // triggers nothing.
        this.getRootPane().getActionMap().put("CloseAction", closeAction);
        this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "CloseAction");
    }
    
    /**
     * Restore user's last preferences. Only the values of the combo box and the
     * check box need to be restored.
     */
    private void restorePreferences() {
    	/*
    	 * Load the stored preferences.
    	 */
        StoredPreferences prefs = StoredPreferencesManager.getPreferences();

        /*
         * Restore the values of the components.
         */
        localeComboBox.setSelectedItem(prefs.getLocale());
        localeDirty = false;
    	// The Bluetooth checkbox is neither stored nor restored, so it starts unchecked each time
    	// this form is built.
    	showFirstLookCheckBox.setSelected(prefs.getShowFirstLook());
    }
	
    /*
     * Handler for when the language is changed by the user.
     */
    private void languageComboBoxActionPerformed() {
    	/*
    	 * Mark that the locale is dirty, i.e. has been changed.
    	 */
    	localeDirty = true;
    }
    
    /*
     * Update locale. Inform everyone that the locale has been changed.
     */
    private void updateLocale() {
    	// The cast assumes the selected item is a Locale from the model set in initMyComponents().
    	Locale locale = (Locale) localeComboBox.getSelectedItem();
    	logger.info("Locale changed to " + locale.toString());
 
    	// Listeners hear of the new locale before okButtonActionPerformed() saves it.
    	LocaleManager.fireLocaleChanged(this, locale);
    }

    /**
     * Click the OK button.
     */
    private void okButtonActionPerformed() {
    	/*
    	 * A new locale is set. Update the locale.
    	 */
    	if (localeDirty) {
    		// The locale-change event fires only when the flag is set. The preferences are saved
    		// on every OK either way.
    		updateLocale();
    	}
    	
        /*
         * Update the values of the StoredPreferences object by retrieving
         * the values from the components, and then save it.
         */
    	StoredPreferences pref = StoredPreferencesManager.getPreferences();    	
        // The stored preferences object is fetched fresh and only these two fields are changed, so
        // any other stored values pass through unchanged.
        pref.setLocale((Locale) localeComboBox.getSelectedItem());
        pref.setShowFirstLook(showFirstLookCheckBox.isSelected());
        
        StoredPreferencesManager.savePreferences(pref);
        okPressed = true;
        
        /*
         * Hide the dialog.
         */
        thisWindowClosing();
    }
    
    /**
     * True only when OK closed the dialog with the box ticked.
     */
    public boolean clearBluetoothList() {
        return okPressed && clearBtListCheckBox.isSelected();
    }

    /**
     * Click the Cancel button.
     */
    private void cancelButtonActionPerformed() {
       thisWindowClosing();
    }

    /**
     * Hide the dialog.
     */
    private void thisWindowClosing() {
        // OK, Cancel and Escape hide the dialog without disposing it, so the component fields stay
        // readable afterwards. Only the window's close button uses DISPOSE_ON_CLOSE.
        this.setVisible(false);
    }

    private void showFirstLookCheckBoxActionPerformed() {
    }

    private void initComponents() {
        // JFormDesigner - Component initialization - DO NOT MODIFY  //GEN-BEGIN:initComponents
        DefaultComponentFactory compFactory = DefaultComponentFactory.getInstance();
        JPanel localePanel = new JPanel();
        localeSeparator = compFactory.createSeparator("temp");
        localeComboBox = new JComboBox();
        JPanel optionsPanel = new JPanel();
        optionsSeparator = compFactory.createSeparator("temp");
        clearBtListCheckBox = new JCheckBox();
        showFirstLookCheckBox = new JCheckBox();
        JPanel buttonBarPanel = new JPanel();
        okButton = new JButton();
        cancelButton = new JButton();
        CellConstraints cc = new CellConstraints();

        //======== this ========
        Container contentPane = getContentPane();
        // Columns are a 10dlu margin, a growing content column (2), a gap and a 10dlu margin. The
        // rows expand to 10dlu, gap, row 3, gap, row 5, gap, row 7 (fill), gap, 10dlu. The panels
        // below go in column 2 at rows 3, 5 and 7.
        contentPane.setLayout(new FormLayout(
            "10dlu, default:grow, $lcgap, 10dlu",
            "10dlu, 2*($lgap, default), $lgap, fill:default, $lgap, 10dlu"));

        //======== localePanel ========
        {
            // Rows here are 1 (default), 2 (gap), 3 (default), 4 (gap) and 5 (10dlu). The
            // separator spans all three columns. The combo box sits in column 3, indented by 10dlu
            // plus a gap.
            localePanel.setLayout(new FormLayout(
                "10dlu, $lcgap, default:grow",
                "2*(default, $lgap), 10dlu"));
            localePanel.add(localeSeparator, cc.xywh(1, 1, 3, 1));

            //---- localeComboBox ----
            localeComboBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    languageComboBoxActionPerformed();
                }
            });
            localePanel.add(localeComboBox, cc.xy(3, 3));
        }
        contentPane.add(localePanel, cc.xy(2, 3));

        //======== optionsPanel ========
        {
            // Rows here are 1, 3 and 5 (default), gaps at 2, 4 and 6, and row 7 (10dlu). Row 1
            // holds the separator and rows 3 and 5 the checkboxes, indented by the 10dlu first
            // column.
            optionsPanel.setLayout(new FormLayout(
                "10dlu, default:grow",
                "3*(default, $lgap), 10dlu"));

            //---- optionsSeparator ----
            optionsPanel.add(optionsSeparator, cc.xywh(1, 1, 2, 1));

            //---- clearBtListCheckBox ----
            optionsPanel.add(clearBtListCheckBox, cc.xy(2, 3));

            //---- showFirstLookCheckBox ----
            showFirstLookCheckBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    showFirstLookCheckBoxActionPerformed();
                }
            });
            optionsPanel.add(showFirstLookCheckBox, cc.xy(2, 5));
        }
        contentPane.add(optionsPanel, cc.xy(2, 5));

        //======== buttonBarPanel ========
        {
            buttonBarPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

            //---- okButton ----
            okButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    okButtonActionPerformed();
                }
            });
            buttonBarPanel.add(okButton);

            //---- cancelButton ----
            cancelButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    cancelButtonActionPerformed();
                }
            });
            buttonBarPanel.add(cancelButton);
        }
        contentPane.add(buttonBarPanel, cc.xy(2, 7));
        pack();
        // The position is taken from the early, text-less size. The later pack() in
        // initMyComponents() can change the size but does not move the dialog.
        setLocationRelativeTo(getOwner());
        // JFormDesigner - End of component initialization  //GEN-END:initComponents
    }

    /**
     * Bound to the Escape key in addListeners(). Escape behaves like Cancel.
     */
    private class CloseAction extends AbstractAction 
    {
        public void actionPerformed(ActionEvent e) {
            thisWindowClosing();
        }
    }

	// JFormDesigner - Variables declaration - DO NOT MODIFY  //GEN-BEGIN:variables
	private JComponent localeSeparator;
	private JComboBox localeComboBox;
	private JComponent optionsSeparator;
	private JCheckBox clearBtListCheckBox;
	private JCheckBox showFirstLookCheckBox;
	private JButton okButton;
	private JButton cancelButton;
	// JFormDesigner - End of variables declaration  //GEN-END:variables
}
