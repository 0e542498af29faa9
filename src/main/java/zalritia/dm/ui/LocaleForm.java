/*
 * Lists every supported locale as a radio item in a scrolling window. When one is picked, it hides
 * the window and broadcasts the new locale through LocaleManager. The constructor builds the items
 * with the current locale preselected, sets the title, then sizes and places the frame.
 */
package zalritia.dm.ui;

import zalritia.dm.ui.events.LocaleEvent;
import zalritia.dm.ui.events.LocaleManager;
import zalritia.dm.ui.languages.DmResourceBundle;
import zalritia.dm.ui.languages.SupportedLocales;
import zalritia.dm.ui.renderers.MyComboBoxRenderer;
import zalritia.dm.ui.resources.deviceIcons.IconFactory;
import zalritia.dm.ui.serialization.StoredPreferencesManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;

/**
 * This class acts as a task pane for displaying and allowing selection of 
 * the locale to use.
 */
public class LocaleForm extends JFrame {
    private static final Logger logger = Logger.getLogger(SupportedLocales.class.getName());
    private JScrollPane scrollPane;
    private JPanel panel;
    
    public LocaleForm(LocaleEvent localeEvent) {
        // A null event falls back to the locale saved in the stored preferences.
        if(localeEvent != null){
            initComponents(localeEvent.getLocale());
        } else {
            initComponents(StoredPreferencesManager.getPreferences().getLocale());
        }
        setText();
        initMyComponents();
    }
    
    private void initComponents(Locale currentLocale) {
        setMinimumSize(new Dimension(300, 400));
        ButtonGroup localeSelectionBG = new ButtonGroup();
        panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        scrollPane = new JScrollPane();
        
        RadioButtonMenuItemAction action = new RadioButtonMenuItemAction();
               
        Vector locals = SupportedLocales.getSupportedLocal();
        
        int count=0;
        // count rises with each item, so odd positions (the second, fourth and so on) get the
        // stripe background.
        for (Iterator it=locals.iterator();it.hasNext();count++){
            Locale locale=(Locale)it.next();
            
            JRadioButtonMenuItem item = new JRadioButtonMenuItem();
            item.setAction(action);
            item.setText(locale.getDisplayName());
            // The tooltip holds the locale's string form, for example en_US. The action reads it
            // back later to look the locale up again.
            item.setToolTipText(locale.toString());
            item.setPreferredSize(new Dimension(250,20));
            if (count%2!=0) {
                item.setBackground(MyComboBoxRenderer.STRIPE_BACKGROUND);
            }
            
            // A case-insensitive string match preselects the current locale. The ButtonGroup keeps
            // only one item selected.
            if(currentLocale.toString().equalsIgnoreCase(locale.toString())){
                item.setSelected(true);
            }
            
            localeSelectionBG.add(item);
            panel.add(item);
        }
        
        scrollPane.setViewportView(panel);
        getContentPane().add(scrollPane);
    }
    
    private void setText() {
        setTitle(DmResourceBundle.getString("LANGUAGE_MENU_ITEM"));
    }

    private void initMyComponents() {
        setIconImage(IconFactory.getImage("ei_logo64_shadow.png"));
        validate();
        pack();
        // This replaces the packed size, so the window always opens at 300x600 at position
        // (200,150).
        setSize(300,600);
        setLocation(200,150);
    }
    
    private class RadioButtonMenuItemAction extends AbstractAction {
        public RadioButtonMenuItemAction() {
        }
        
        public void actionPerformed(ActionEvent event) {
            LocaleForm.this.setVisible(false);
            JRadioButtonMenuItem item = (JRadioButtonMenuItem)event.getSource();
            // The item's tooltip is the lookup key, so changing the tooltip text set in
            // initComponents changes which locale is found here.
            Locale l = SupportedLocales.getLocale(item.getToolTipText());

            logger.info("Locale changed: " + l.getCountry());
            // The action itself, not the form, is passed as the event source.
            LocaleManager.fireLocaleChanged(this, l);
        }
    }
}
