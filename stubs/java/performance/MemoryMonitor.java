/*
 * Stand-in for the performance.MemoryMonitor class the program imports, which is not served: a
 * small window showing the Java heap in use, refreshed every second by a Swing timer. Only the
 * member the program calls.
 */
package performance;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class MemoryMonitor {

	private static final int REFRESH_MILLIS = 1000;

	private static final long MEGABYTE = 1024 * 1024;

	private MemoryMonitor() {
	}

	/**
	 * Opens a memory monitor window. Closing it stops its refresh.
	 */
	public static void runMemoryMonitor() {
		final JFrame frame = new JFrame("Memory Monitor");
		final JProgressBar bar = new JProgressBar();
		bar.setStringPainted(true);
		final JLabel label = new JLabel("", SwingConstants.CENTER);
		frame.getContentPane().setLayout(new BorderLayout(0, 4));
		((JComponent) frame.getContentPane()).setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		frame.getContentPane().add(bar, BorderLayout.CENTER);
		frame.getContentPane().add(label, BorderLayout.SOUTH);

		ActionListener refresh = new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Runtime runtime = Runtime.getRuntime();
				long total = runtime.totalMemory();
				long used = total - runtime.freeMemory();
				long max = runtime.maxMemory() == Long.MAX_VALUE ? total : runtime.maxMemory();
				bar.setMaximum((int) (max / 1024));
				bar.setValue((int) (used / 1024));
				bar.setString(used / MEGABYTE + " MB in use");
				label.setText("Heap: " + total / MEGABYTE + " MB allocated, " + max / MEGABYTE + " MB at most");
			}
		};
		refresh.actionPerformed(null);
		final Timer timer = new Timer(REFRESH_MILLIS, refresh);

		frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(WindowEvent e) {
				timer.stop();
			}
		});
		frame.pack();
		frame.setSize(Math.max(frame.getWidth(), 400), frame.getHeight());
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		timer.start();
	}
}
