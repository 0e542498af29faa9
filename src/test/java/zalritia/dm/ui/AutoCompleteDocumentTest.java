/*
 * Checks how an AutoCompleteDocument handles typed text in an editable combo box. The helper swaps
 * the editor's document for one tied to the box, so each insertString goes through its matching
 * before the test reads the selection and the text.
 */
package zalritia.dm.ui;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

import junit.framework.TestCase;

/**
 * Typing into an editable combo box whose editor holds an AutoCompleteDocument.
 */
public class AutoCompleteDocumentTest extends TestCase {

    /**
     * Makes the box editable and gives its editor an AutoCompleteDocument bound to the box, so
     * every insert into the editor is handled by it.
     */
    private JTextComponent editorOf(JComboBox<String> comboBox) {
        comboBox.setEditable(true);
        JTextComponent editor = (JTextComponent) comboBox.getEditor().getEditorComponent();
        editor.setDocument(new AutoCompleteDocument(comboBox));
        return editor;
    }

    /**
     * A letter found only inside an item chooses no item: the selected one stays, and its text
     * is shown, all highlighted, as for any other letter no item starts with.
     */
    public void testLetterInsideAnItemChoosesNoItem() throws Exception {
        JComboBox<String> comboBox = new JComboBox<String>(new String[] { "Pen", "Line" });
        JTextComponent editor = editorOf(comboBox);
        // Clears the editor so the inserted letter is the only text typed.
        editor.setText("");
        editor.getDocument().insertString(0, "i", null);
        // A JComboBox built from an array selects its first item, so "Pen" was selected before the
        // letter.
        assertEquals("Pen", comboBox.getSelectedItem());
        assertEquals("Pen", editor.getText());
        assertEquals("Pen", editor.getSelectedText());
    }

    /**
     * With no item and nothing selected, a typed letter is refused and the text stays as it was.
     */
    public void testNoMatchWithNothingSelected() throws Exception {
        // An empty box has no selected item, which is the case under test.
        JComboBox<String> comboBox = new JComboBox<String>();
        JTextComponent editor = editorOf(comboBox);
        editor.getDocument().insertString(0, "x", null);
        assertEquals("", editor.getText());
    }
}
