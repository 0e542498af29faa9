/*
 * Checks that the IconFactory lookup methods find the same resource: each test loads one file name
 * through two methods and asserts that both images share one ImageProducer. The test sits in
 * another package, yet bare file names still work because IconFactory resolves them relative to
 * its own package.
 */
package zalritia.dm.ui.resources;

import zalritia.dm.ui.resources.deviceIcons.IconFactory;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import junit.framework.TestCase;

public class IconFactoryTest extends TestCase {

    public IconFactoryTest() {
    }

    public void testGetImage() {

        Image image = IconFactory.getImage("bluetooth32.png");

        ImageIcon imageIcon = IconFactory.getImageIcon("bluetooth32.png");

        assertEquals(image.getSource(), imageIcon.getImage().getSource());
    }

    public void testGetImageIcon() {

        ImageIcon imageIcon = IconFactory.getImageIcon("connected-16x16-3DAqua.png");

        Image image = IconFactory.getImage("connected-16x16-3DAqua.png");

        assertEquals(image.getSource(), imageIcon.getImage().getSource());
    }

    public void testGetIcon() {

        Icon icon = IconFactory.getIcon("application-preferences-16x16.png");

        Image image = IconFactory.getImage("application-preferences-16x16.png");

        assertEquals(image.getSource(), ((ImageIcon) icon).getImage().getSource());
    }

}
