package zalritia.dm.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Plain document for an editable JComboBox that autocompletes typed text against the combo's items
 * and selects the completed tail, so further typing overwrites it.
 */
public class AutoCompleteDocument extends PlainDocument {

    JComboBox comboBox;
    ComboBoxModel model;
    /**
     * The combo must be editable with a text editor component; any other editor makes this cast
     * throw.
     */
    JTextComponent editor;
    // flag to indicate if setSelectedItem has been called
    // subsequent calls to remove/insertString should be ignored
    boolean selecting=false;

    public AutoCompleteDocument(final JComboBox comboBox) {

        this.comboBox = comboBox;
        model = comboBox.getModel();
        editor = (JTextComponent) comboBox.getEditor().getEditorComponent();
        // An action event also comes from our own model.setSelectedItem call. The selecting flag
        // stops that one from moving the caret mid-insert.
        comboBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if(!selecting) highlightCompletedText(0);
            }
        });
        // Any key press opens the item list. The isDisplayable check avoids opening a popup for a
        // combo that is not yet in a shown window.
        editor.addKeyListener(new KeyAdapter(){
             @Override
            public void keyPressed(KeyEvent ke) {
                 if ( comboBox.isDisplayable() ) {
                     comboBox.setPopupVisible(true);
                 }
            }
        });
    }

    /**
     * Selecting an item makes the combo rewrite its editor text through remove/insertString. While
     * selecting is set those calls are dropped, so the text being typed survives.
     */
    public void remove(int offs, int len) throws BadLocationException {
        // return immediately when selecting an item
        if(selecting) return;
        super.remove(offs, len);
    }

    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        // return immediately when selecting an item
        if(selecting) return;
        // insert the string into the document
        super.insertString(offs, str, a);
        // lookup and select a matching item
        Object item = lookupItem(getText(0, getLength()));
        // Example: "ab" typed, item "abc" found. The text becomes "abc" and "c" is highlighted
        // from offset 2.
        if (item != null) {
            setSelectedItem(item);
        } else {
            // keep old item selected if there is no match
            item = comboBox.getSelectedItem();
            // imitate no insert (later on offs will be incremented by str.length(): selection won't move forward)
            offs = offs-str.length();
            // provide feedback to the user that his input has been received but can not be accepted
            comboBox.getToolkit().beep(); 
        }
        // Rewrite the whole text with the item's spelling, which also fixes the letter case to the
        // item's. With no item at all, only the insert is taken back.
        if (item != null) {
            setText(item.toString());
        } else {
            super.remove(offs + str.length(), str.length());
        }
        // select the completed part
        highlightCompletedText(offs+str.length());
    }

    /**
     * Calls super directly: the overridden remove/insertString would re-run completion, or skip
     * everything while selecting.
     */
    private void setText(String text) throws BadLocationException {
        // remove all text and insert the completed string
        super.remove(0, getLength());
        super.insertString(0, text, null);
    }

    /**
     * Caret to the end, then drag it back to start, leaving start..end selected.
     */
    private void highlightCompletedText(int start) {
        editor.setCaretPosition(getLength());
        editor.moveCaretPosition(start);
    }

    /**
     * Must stay set only around the model call; leaving it true would block all later edits.
     */
    private void setSelectedItem(Object item) {
        selecting = true;
        model.setSelectedItem(item);
        selecting = false;
    }
    
    
  /** Iterate over the collection of items, looking for a
   *  case-insensitive match, starting with the selected item.
   */
    private Object lookupItem(String pattern) {
        // Iterate over the items in the combo box list, looking for a
        // case-insensitive match.
        Object selectedItem = model.getSelectedItem();
        // The current selection wins if it still matches, so typing more letters keeps the same
        // item when possible. Otherwise the first match in model order is used. Returns null when
        // nothing matches or the model is empty.
        if ((selectedItem != null) &&
            startsWithIgnoreCase(selectedItem.toString(), pattern))
        {
            return selectedItem;
        }
        else {
            int n = model.getSize();
            for (int i=0;i<n;i++) {
                Object currentItem = model.getElementAt(i);
                // Iterate over all the items in the combo box list. For each 
                // item, check if it starts with the pattern. 
                if (startsWithIgnoreCase(currentItem.toString(), pattern)) { 
                    return currentItem;
                }
            }
        }
        // If no match, return null
        return null;
    }
    
    
   /**
    * Case-insensitive check whether str1 starts with str2.
    */
    private boolean startsWithIgnoreCase(String str1, String str2) {
    	// Matches the pattern at the start of the item text only, since the completion keeps the
    	// typed text as the item's head. An empty pattern matches every item.
    	return str1.toUpperCase().startsWith(str2.toUpperCase());
    }
}
