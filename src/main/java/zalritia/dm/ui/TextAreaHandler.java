package zalritia.dm.ui;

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
 * given). LogForm hands over its text area through the static setTextArea, which every instance
 * shares; until then records are dropped. LogForm.setLogLevel sets the level of this handler
 * along with the other root handlers, which is how the Log window starts, stops and filters.
 */
public class TextAreaHandler extends Handler {

    private static JTextArea textArea;

    /**
     * Records are written with a SimpleFormatter.
     */
    public TextAreaHandler() {
        setFormatter(new SimpleFormatter());
    }

    /**
     * The records from then on are appended to this text area.
     */
    public static void setTextArea(JTextArea textArea) {
        TextAreaHandler.textArea = textArea;
    }

    /**
     * Formats the record on the logging thread and appends the text on the event thread.
     */
    @Override
    public void publish(LogRecord record) {
        final JTextArea area = textArea;
        if (area == null || !isLoggable(record)) {
            return;
        }
        final String text;
        try {
            text = getFormatter().format(record);
        } catch (Exception e) {
            reportError(null, e, ErrorManager.FORMAT_FAILURE);
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                area.append(text);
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
