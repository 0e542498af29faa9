/*
 * Bridges java.util.logging to Swing. publish filters and formats a record on whichever thread
 * logged it, then hands the finished text to the event thread, the only thread that touches the
 * areas. The list of areas is static and copy-on-write, so adding an area on one thread and
 * iterating on another never conflict. Areas are never removed, only skipped once they are no
 * longer displayable.
 */
package zalritia.dm.ui;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.ErrorManager;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/**
 * A logging handler that appends each record to the Log window's text area. It is installed by
 * naming it on the handlers= line of zalriTiaLogging.properties, so LogManager builds it with the
 * no-argument constructor (and sets its level from zalritia.dm.ui.TextAreaHandler.level, if
 * given). Each LogForm hands over its text area through the static addTextArea, which every
 * instance shares; each record goes to every such area whose window is not disposed, and while
 * there is none records are dropped. LogForm.setLogLevel sets the level of this handler along with
 * the other root handlers, which is how the Log window starts, stops and filters.
 */
public class TextAreaHandler extends Handler {

    private static final List<JTextArea> textAreas = new CopyOnWriteArrayList<JTextArea>();

    /**
     * Records are written with a SimpleFormatter.
     */
    public TextAreaHandler() {
        setFormatter(new SimpleFormatter());
    }

    /**
     * The records from then on are appended to this text area too.
     */
    public static void addTextArea(JTextArea textArea) {
        textAreas.add(textArea);
    }

    /**
     * Formats the record on the logging thread and appends the text on the event thread.
     */
    @Override
    public void publish(LogRecord record) {
        // The empty check comes first, so records are neither filtered nor formatted when no
        // window would show them.
        if (textAreas.isEmpty() || !isLoggable(record)) {
            return;
        }
        final String text;
        try {
            text = getFormatter().format(record);
        } catch (Exception e) {
            // A formatter failure goes to the handler's ErrorManager instead of reaching the code
            // that logged.
            reportError(null, e, ErrorManager.FORMAT_FAILURE);
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                for (JTextArea area : textAreas) {
                    // isDisplayable is false once the window holding the area is disposed, so
                    // closed Log windows get no more text.
                    if (area.isDisplayable()) {
                        area.append(text);
                    }
                }
            }
        });
    }

    /**
     * Nothing is buffered.
     */
    @Override
    public void flush() {
    }

    /**
     * Nothing is held open.
     */
    @Override
    public void close() {
    }
}
