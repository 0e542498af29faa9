/*
 * Counts live threads named MemoryMonitor before an AboutBoxForm opens, after it opens, and after
 * its close event. This shows the box starts exactly one such thread and that closing ends it.
 * Both the creation and the close run on the event dispatch thread through invokeAndWait.
 */
package zalritia.dm.ui;

import java.awt.Frame;
import java.awt.event.WindowEvent;

import javax.swing.SwingUtilities;

import junit.framework.TestCase;

/**
 * The About box and the refresh thread of its memory panel.
 */
public class AboutBoxFormTest extends TestCase {
    private AboutBoxForm form;

    private static int monitorThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("MemoryMonitor".equals(thread.getName()) && thread.isAlive()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Closing the box with the window's close button ends its refresh thread.
     */
    public void testCloseEndsRefreshThread() throws Exception {
        // Counts are compared with this starting value, so monitor threads left by other code do
        // not break the test.
        int before = monitorThreads();
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                form = new AboutBoxForm((Frame) null);
            }
        });
        assertEquals(before + 1, monitorThreads());
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                form.dispatchEvent(new WindowEvent(form, WindowEvent.WINDOW_CLOSING));
            }
        });
        // Up to 80 waits of 100 ms, eight seconds in all, since the thread ends on its own some
        // time after the close.
        for (int i = 0; i < 80 && monitorThreads() > before; i++) {
            Thread.sleep(100);
        }
        assertEquals(before, monitorThreads());
    }
}
