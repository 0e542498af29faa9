package zalritia.dm.ui.renderers;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that keeps the painting of the DefaultTableCellRenderer
 * by calling super.getTableCellRendererComponent(table, value, isSelected,
 * hasFocus, row, column), and then sets the label foreground and a striped
 * background on unselected rows. Blank values get no tooltip; a null value
 * yields no component.
 *
 * <p> To use the MyTableCellRenderer in just one column of our JTable, use this
 * code: <pre> {@code
 *
 * JTable table = new JTable(someModel); table.getColumn("COLUMN_NAME").setCellRenderer(new MyTableCellRenderer());
 *
 * } </pre></p>
 *
 */
public class MyTableCellRenderer extends DefaultTableCellRenderer {

    public static final Color STRIPE_BACKGROUND = new Color(228, 228, 255);

    public MyTableCellRenderer() {
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table,
            Object value,
            boolean isSelected,
            boolean hasFocus,
            int row,
            int column) {

        if (value == null) {
            return (null);
        }

        String s = value.toString();

        // The super call below sets the text again from the value itself, so the lasting effect
        // here is the tooltip.
        if (s == null || s.trim().equalsIgnoreCase("")) {
            setText("");
            setToolTipText(null);
        } else {
            setText(s);
            setToolTipText(s);
        }

        if (isSelected) {

            // Selected rows keep super's selection foreground and background.
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        } else {

            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

            c.setForeground(UIManager.getColor("Label.foreground"));

            // row is the view index, so stripes follow the displayed order after sorting: view
            // rows 0, 2, 4 get STRIPE_BACKGROUND.
            if ((row % 2) == 0) {
                // Super returns this renderer, so setting the background on this colors the same
                // component as c.
                setBackground(STRIPE_BACKGROUND);
            } else {
                setBackground(UIManager.getColor("text.background"));
            }
        }

        return (this);
    }
}
