/*
 * Checks Utilities against live AWT and JGoodies objects. The screen test compares the toolkit's
 * screen size with the first screen device's default bounds. Each separator test walks the
 * separator's child components and checks every JLabel it finds. The log-level test checks each of
 * the nine standard java.util.logging levels. The screen test reads the local graphics
 * environment, so it depends on a screen being present.
 */
package zalritia.dm.ui;

import com.jgoodies.forms.factories.DefaultComponentFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLabel;

import junit.framework.TestCase;

/**
 * The method <code>getVirtualScreenDeviceBounds()</code> is not tested.
 */
public class UtilitiesTest extends TestCase {
	/**
	 * Ensure the screen dimension of computer is similar to that of the
	 * default configuration.
	 */
	public void testGetScreenDimension() {
		// Only the first device is compared, so the assertion assumes the toolkit size comes from
		// that device.
		Dimension deviceSize = GraphicsEnvironment.getLocalGraphicsEnvironment()
				.getScreenDevices()[0].getDefaultConfiguration().getBounds()
				.getSize();
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		assertEquals(deviceSize, screenSize);
	}

	/**
	 * Test set title method of the Swing separator.
	 */
	public void testUpdateTitleSeparatorText() {
		final String TITLE = "HelloWorld";
		
		// The separator starts with the title "temp", so the check below passes only if the title
		// was replaced.
		JComponent sep = DefaultComponentFactory.getInstance().createSeparator("temp");
		Utilities.updateTitleSeparator(sep, TITLE);

        // The assertions run once for each JLabel child; if the separator has no label child,
        // nothing is checked.
        for (Component comp: sep.getComponents()) {
            if (comp instanceof JLabel) {
                 JLabel label = (JLabel)comp;
                 
                 assertEquals(label.getText(), TITLE);
            }
        }
	}

	/**
	 * Test set title method of the Swing separator.
	 */
	public void testUpdateTitleSeparator() {
		final String TITLE = "HelloWorld";
		final int SIZE = 16;
		final Color COLOR = Color.RED;
		
		JComponent sep = DefaultComponentFactory.getInstance().createSeparator("temp");
		Utilities.updateTitleSeparator(sep, TITLE, SIZE, COLOR);

        for (Component comp: sep.getComponents()) {
            if (comp instanceof JLabel) {
                 assertEquals(((JLabel)comp).getText(), TITLE);
                 assertEquals(comp.getForeground(), COLOR);
                 // deriveFont takes the size as a float, and getSize rounds it back, so 16 reads
                 // back as 16.
                 assertEquals(comp.getFont().getSize(), SIZE);
            }
        }		
	}
	
	/**
	 * Test the getLogLevel() method. 
	 */
	public void testGetLogLevel() {
		// Each level's intValue is looked up and must map back to that same level; the INFO
		// fallback for other values is not exercised here.
		assertEquals(Utilities.getLogLevel(Level.ALL.intValue()), Level.ALL);
		assertEquals(Utilities.getLogLevel(Level.CONFIG.intValue()), Level.CONFIG);
		assertEquals(Utilities.getLogLevel(Level.FINE.intValue()), Level.FINE);
		assertEquals(Utilities.getLogLevel(Level.FINER.intValue()), Level.FINER);
		assertEquals(Utilities.getLogLevel(Level.FINEST.intValue()), Level.FINEST);
		assertEquals(Utilities.getLogLevel(Level.INFO.intValue()), Level.INFO);
		assertEquals(Utilities.getLogLevel(Level.OFF.intValue()), Level.OFF);
		assertEquals(Utilities.getLogLevel(Level.SEVERE.intValue()), Level.SEVERE);
		assertEquals(Utilities.getLogLevel(Level.WARNING.intValue()), Level.WARNING);
	}
}
