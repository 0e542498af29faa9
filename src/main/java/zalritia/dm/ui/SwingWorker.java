/*
 * Runs construct once on a dedicated thread named SwingWorker and hands its result to other
 * threads through a synchronized done flag and value. The thread is created in the constructor but
 * runs only after start. A Thread can be started only once, so each instance does its work once.
 * After construct returns, finished is queued on the event thread, where get then returns at once.
 */
package zalritia.dm.ui;

import javax.swing.SwingUtilities;

/**
 * Runs a piece of work off the event thread. Subclasses put the work in construct(), which runs
 * on a thread of its own once start() is called, and may override finished(), which then runs
 * on the event thread and can read construct's value through get().
 */
public abstract class SwingWorker {

    /**
     * The value construct returned; null until it has returned.
     */
    private Object value;
    /**
     * True once construct has returned (or thrown).
     */
    private boolean done = false;
    private Thread thread;

    public SwingWorker() {
        thread = new Thread(new Runnable() {
            public void run() {
                Object result = null;
                try {
                    result = construct();
                } finally {
                    // Waiters in get() are released even when construct throws; they then get
                    // null, and finished is not run.
                    setDone(result);
                }
                // Queued with invokeLater, so finished runs after the events already pending and
                // never on the worker thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        finished();
                    }
                });
            }
        }, "SwingWorker");
    }

    /**
     * The work to do; runs on the worker's own thread.
     *
     * @return the value handed to get()
     */
    public abstract Object construct();

    /**
     * Runs on the event thread after construct has returned. Does nothing unless overridden.
     */
    public void finished() {
    }

    /**
     * Waits until construct has returned and gives its value. If the calling thread is
     * interrupted while waiting, its interrupt status is set again and null is returned.
     *
     * @return the value construct returned
     */
    public synchronized Object get() {
        // The loop guards against wakeups that come before setDone has set done.
        while (!done) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
        return value;
    }

    /**
     * Starts construct on the worker's thread.
     */
    public void start() {
        thread.start();
    }

    /**
     * Interrupts the worker's thread, so a construct that sleeps or waits is cut short.
     * finished still runs after construct returns.
     */
    public void interrupt() {
        thread.interrupt();
    }

    /**
     * Holds the same lock as get, so a waiter sees value and done together; notifyAll wakes every
     * waiting caller, not just one.
     */
    private synchronized void setDone(Object result) {
        value = result;
        done = true;
        notifyAll();
    }
}
