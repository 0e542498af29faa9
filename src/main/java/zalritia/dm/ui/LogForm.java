/*
 * Shows the application log in a read-only text area. It lets the user turn logging on or off and
 * choose between a low (WARNING) and a high (ALL) level. The constructor runs initComponents first
 * to create the widgets, then initMyComponents to set icons, text, the locale listener and the
 * Escape key, then restorePreferences to apply the saved state. Levels are applied to every
 * handler of the root logger, and the chosen level sits in a static field shared by all forms.
 * Closing the window or pressing Escape unregisters the form, saves the logging flag and level,
 * and disposes the frame.
 */
package zalritia.dm.ui;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import zalritia.dm.ui.events.LocaleEvent;
import zalritia.dm.ui.events.LocaleListener;
import zalritia.dm.ui.events.LocaleManager;
import zalritia.dm.ui.languages.DmResourceBundle;
import zalritia.dm.ui.resources.deviceIcons.IconFactory;
import zalritia.dm.ui.serialization.StoredPreferences;
import zalritia.dm.ui.serialization.StoredPreferencesManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.plaf.FontUIResource;

/**
 * This class acts as a task pane for the application logging.
 */

public class LogForm extends JFrame implements LocaleListener {
    
    private JButton startLoggingButton;
    private JButton stopLoggingButton;
    private JButton clearLogButton;
    private JRadioButton lowLevelRadioButton;
    private JRadioButton highLevelRadioButton;
    private JTextArea loggingTextArea;

    /**
     * The default constructor.
     */
    public LogForm(){
        initComponents();
        initMyComponents();
        restorePreferences();
    }

    
    private void initMyComponents() {
        setIcons();
        setFont();
        setText();
        // The listener is registered here and removed only in thisWindowClosing, which both the
        // close box and Escape reach.
        LocaleManager.addLocaleListener(this);
        // The text area is handed to TextAreaHandler; this form itself never writes log text into
        // it and only clears it.
        initLoggerHandler(loggingTextArea);
        addListeners();
        validate();
        pack();
        Dimension dimension = Utilities.getScreenDimension();
        // This replaces the packed size with a quarter of the screen in each direction, for
        // example 480x270 on a 1920x1080 screen.
        setSize((int)dimension.getWidth()/4, (int)dimension.getHeight()/4);
    }

    private void setIcons() {
        setIconImage(IconFactory.getImage("ei_logo64_shadow.png"));
        startLoggingButton.setIcon(IconFactory.getIcon("log-24x24.png"));
        stopLoggingButton.setIcon(IconFactory.getIcon("log-closed-24x24.png"));
        clearLogButton.setIcon(IconFactory.getIcon("eraser-24x24-Aqua.png"));
    }
    
    private void initLoggerHandler(JTextArea loggingTextArea){
        TextAreaHandler.addTextArea(loggingTextArea);
    }
    
	/**
     * When the locale is switched this methods should be 
     * called in order for the displayed text to change
     * according to that.
     * @param l the new Locale
     */
    public void localeChanged(LocaleEvent l) {
        setFont();
        setText();
    }
    
    private void setFont() {
        // Size and style come from the low radio's current font, so a locale switch keeps them and
        // only the locale-based font face changes. Both radios share the result.
        FontUIResource fUIResource=DmResourceBundle.getLocaleBasedFontUIResource(lowLevelRadioButton.getFont().getSize(),
                lowLevelRadioButton.getFont().getStyle());
                
        lowLevelRadioButton.setFont(fUIResource);
        highLevelRadioButton.setFont(fUIResource);
    }

    private void setText() {
        this.setTitle(DmResourceBundle.getString("LOGGING_WINDOW_TITLE_RV2"));
        lowLevelRadioButton.setText(DmResourceBundle.getString("LOG_LEVEL_1_R2"));
        lowLevelRadioButton.setToolTipText(DmResourceBundle.getString("LOG_LEVEL_LOW_TOOLTIP"));
        highLevelRadioButton.setText(DmResourceBundle.getString("LOG_LEVEL_2_R2"));
        highLevelRadioButton.setToolTipText(DmResourceBundle.getString("LOG_LEVEL_HIGH_TOOLTIP"));
        startLoggingButton.setToolTipText(DmResourceBundle.getString("START_LOG_LABEL"));
        stopLoggingButton.setToolTipText(DmResourceBundle.getString("STOP_LOG_LABEL"));
        clearLogButton.setToolTipText(DmResourceBundle.getString("CLEAR_LOG_LABEL"));
    }
    
    private void addListeners() {
        CloseAction ca = new CloseAction();
        getRootPane().getActionMap().put("CloseAction", ca);
        // Escape anywhere in the focused window takes the same close path as the window's close
        // box.
        getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "CloseAction");
    }
    
	private class CloseAction extends AbstractAction {
        public void actionPerformed(ActionEvent event) {
            thisWindowClosing();
        }
    }
	
	/**
	 * The field is static, so every LogForm and the static setLogLevel share one current level. It
	 * starts at INFO until a level is set.
	 */
	private static Level logLevel = Level.INFO;
    
    /**
     * Unregistering before disposing stops locale changes from reaching a closed form. Preferences
     * are saved while the buttons still show the on/off state.
     */
    private void thisWindowClosing() {
        LocaleManager.removeLocaleListener(this);
        savePreferences();
        dispose();
    }

    private void clearLogButtonActionPerformed() {
        loggingTextArea.setText("");
    }

    private void startLoggingButtonActionPerformed() {
        // The enabled state also serves as the on/off flag: savePreferences treats a disabled
        // start button as logging on.
        startLoggingButton.setEnabled(false);
        stopLoggingButton.setEnabled(true);
        lowLevelRadioButton.setEnabled(true);
        highLevelRadioButton.setEnabled(true);
        // set the last checked level
        if(lowLevelRadioButton.isSelected()){
            lowLevelRadioButtonActionPerformed();
        } else {
            highLevelRadioButtonActionPerformed();
        }
    }

    private void stopLoggingButtonActionPerformed() {
        startLoggingButton.setEnabled(true);
        stopLoggingButton.setEnabled(false);
        lowLevelRadioButton.setEnabled(false);
        highLevelRadioButton.setEnabled(false);
        // OFF on every handler blocks all records, including the warning that setLogLevel itself
        // logs.
        setLogLevel(Level.OFF);
    }

    private void lowLevelRadioButtonActionPerformed() {
        setLogLevel(Level.WARNING);
    }
    
    private void highLevelRadioButtonActionPerformed() {
        setLogLevel(Level.ALL);
    }
    
    /**
     * Only handler levels change, not any logger's own level, so records below a logger's
     * effective level are still dropped even at ALL. The closing warning is logged after the
     * change, so it appears only when the new level admits WARNING.
     */
    public static void setLogLevel(Level logLevel) {
        LogForm.logLevel = logLevel;
        //set the level on all handlers of the root logger
        Logger logger = Logger.getLogger("");
        // With no handlers installed the loop does nothing, but the level is still stored in the
        // static field.
        Handler handlers[] = logger.getHandlers();
        for (int i = 0; i < handlers.length; i++){
            handlers[i].setLevel(logLevel);         
        }
        logger.warning("Log Level Changed: " + logLevel);
    }
    
    private void savePreferences(){
        StoredPreferences storedPreferences = StoredPreferencesManager.getPreferences();
        // A stopped session saves OFF as the level, because stopLoggingButtonActionPerformed set
        // it.
        storedPreferences.setLog(startLoggingButton.isEnabled() ? false : true);
        storedPreferences.setLogLevel(LogForm.logLevel.intValue());
        StoredPreferencesManager.savePreferences(storedPreferences);
    }
    
    private void restorePreferences(){
        StoredPreferences storedPreferences = StoredPreferencesManager.getPreferences();  
        
        if (storedPreferences.isLog()) {
            startLoggingButtonActionPerformed();    
        } else { // no logging
            stopLoggingButtonActionPerformed();
        }
        
        // logLevel here is the value just set by the start or stop step: OFF selects low, and so
        // does a stored WARNING, so that a later start applies it again; otherwise high. The
        // stored level is applied afterwards and decides the handler level.
        if(logLevel.intValue() >= Level.WARNING.intValue() || storedPreferences.getLogLevel() == Level.WARNING.intValue()){
            lowLevelRadioButton.setSelected(true);
        } else {
            highLevelRadioButton.setSelected(true);
        }
        logLevel = Utilities.getLogLevel(storedPreferences.getLogLevel());
        setLogLevel(logLevel);
    }
    
    /**
    * Returns content pane of this frame.
    * @return the content pane of this frame
    */
    public Container getContainer(){
        return this.getContentPane();
    }
    
    private void initComponents() {
        JPanel controlPanel = new JPanel();
        JToolBar loggingToolBar = new JToolBar();
        startLoggingButton = new JButton();
        stopLoggingButton = new JButton();
        clearLogButton = new JButton();
        lowLevelRadioButton = new JRadioButton();
        highLevelRadioButton = new JRadioButton();
        JScrollPane eventLogScrollPane = new JScrollPane();
        loggingTextArea = new JTextArea();
        CellConstraints cc = new CellConstraints();
    
        //======== this ========
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                thisWindowClosing();
            }
        });
        Container contentPane = getContentPane();
        // There are five columns: 4dlu margins around a center column that grows. The rows hold
        // the control bar, then the text area, which takes all extra height, then a 4dlu bottom
        // margin.
        contentPane.setLayout(new FormLayout(
                "4dlu, $lcgap, default:grow, $lcgap, 4dlu",
                "default, $lgap, fill:default:grow, $lgap, 4dlu"));
    
        //======== controlPanel ========
        {
            // The toolbar sits in column 1, then a fixed 20dlu left-aligned spacer, then the low
            // and high radios in columns 3 and 5.
            controlPanel.setLayout(new FormLayout(
                    "default, left:20dlu, default, $lcgap, default",
                    "default"));
    
            //======== loggingToolBar ========
            {
                loggingToolBar.setRollover(true);
                loggingToolBar.setFloatable(false);
    
                //---- startLoggingButton ----
                startLoggingButton.setEnabled(false);
                // Start and stop are both created disabled; restorePreferences then enables
                // exactly one of them through the start or stop action.
                startLoggingButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        startLoggingButtonActionPerformed();
                    }
                });
                loggingToolBar.add(startLoggingButton);
    
                //---- stopLoggingButton ----
                stopLoggingButton.setEnabled(false);
                stopLoggingButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        stopLoggingButtonActionPerformed();
                    }
                });
                loggingToolBar.add(stopLoggingButton);
    
                //---- clearLogButton ----
                clearLogButton.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        clearLogButtonActionPerformed();
                    }
                });
                loggingToolBar.add(clearLogButton);
            }
            controlPanel.add(loggingToolBar, cc.xy(1, 1));
    
            //---- lowLevelRadioButton ----
            lowLevelRadioButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    lowLevelRadioButtonActionPerformed();
                }
            });
            controlPanel.add(lowLevelRadioButton, cc.xy(3, 1));
    
            //---- highLevelRadioButton ----
            highLevelRadioButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    highLevelRadioButtonActionPerformed();
                }
            });
            controlPanel.add(highLevelRadioButton, cc.xy(5, 1));
        }
        contentPane.add(controlPanel, cc.xy(3, 1));
    
        //======== eventLogScrollPane ========
        {
    
            //---- loggingTextArea ----
            loggingTextArea.setDisabledTextColor(Color.black);
            // The area is disabled as well as read-only, so it cannot take focus. The disabled
            // text colour is set to black so the text stays readable.
            loggingTextArea.setEditable(false);
            loggingTextArea.setEnabled(false);
            eventLogScrollPane.setViewportView(loggingTextArea);
        }
        contentPane.add(eventLogScrollPane, cc.xy(3, 3));
        pack();
        // Places the frame relative to its owner, or centres it when there is none. This uses the
        // packed size, before initMyComponents resizes the frame.
        setLocationRelativeTo(getOwner());
    
        //---- radioButtonGroup ----
        ButtonGroup radioButtonGroup = new ButtonGroup();
        // The group makes the two radios mutually exclusive, so isSelected on the low radio alone
        // tells which level was picked.
        radioButtonGroup.add(lowLevelRadioButton);
        radioButtonGroup.add(highLevelRadioButton);
    }


    
}
