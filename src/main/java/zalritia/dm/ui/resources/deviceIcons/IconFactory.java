/*
 * Turns resource file names into AWT images and Swing icons, and each lookup falls back to a
 * shared failure image when loading throws. getImage returns a Toolkit image, while getIcon and
 * getImageIcon wrap the resource in an ImageIcon; those two run the same steps and differ only in
 * declared return type. The nested classes hold no state and only supply names to these methods,
 * as DeviceCellRenderer does with Devices, Options and System names.
 */
package zalritia.dm.ui.resources.deviceIcons;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Static lookups of images by resource file name. Names without a leading slash resolve relative
 * to this class's package, so "bluetooth32.png" is looked up as
 * zalritia/dm/ui/resources/deviceIcons/bluetooth32.png on the classpath. The nested classes
 * only group file-name constants.
 */
public class IconFactory {

    /**
     * Resolves the name with Class.getResource, then asks the default Toolkit for the image.
     * Toolkit.getImage returns before the pixels are loaded, so a file that exists but cannot be
     * decoded is not caught here. The fallback runs only when one of these two calls throws.
     */
    public static Image getImage(String name) {

        try {
            URL url = IconFactory.class.getResource(name);
            return Toolkit.getDefaultToolkit().getImage(url);
        } catch (Exception e) {
        }

        // Reached only after an exception. This second lookup sits outside the try, so if it
        // throws as well, the exception reaches the caller.
        URL url = IconFactory.class.getResource(System.IMAGEFAILED16);
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public static Icon getIcon(String name) {

        try {
            URL url = IconFactory.class.getResource(name);
            // The ImageIcon(URL) constructor throws NullPointerException for a null URL, so a name
            // not found on the classpath sends control to the failure image below. The constructor
            // also waits for loading, so the size is known on return; an unreadable file does not
            // throw but gives an icon that reports width and height -1. The returned object is an
            // ImageIcon, which the test relies on when it casts.
            return new ImageIcon(url);
        } catch (Exception e) {
        }

        URL url = IconFactory.class.getResource(System.IMAGEFAILED16);
        return new ImageIcon(url);
    }

    /**
     * Runs the same steps as getIcon, but is typed as ImageIcon so callers can read getImage and
     * the icon size without a cast.
     */
    public static ImageIcon getImageIcon(String name) {

        try {
            URL url = IconFactory.class.getResource(name);
            return new ImageIcon(url);
        } catch (Exception e) {
        }

        URL url = IconFactory.class.getResource(System.IMAGEFAILED16);
        return new ImageIcon(url);
    }

    /**
     * Inside IconFactory this nested class hides java.lang.System, so the bare name System in the
     * fallback lookups means this class. Code added to IconFactory that needs the JDK class must
     * write java.lang.System.
     */
    public static class System {

        /**
         * The failure image used by all three lookups. If this file cannot be found, the ImageIcon
         * fallbacks themselves throw NullPointerException.
         */
        public final static String IMAGEFAILED16 = "image-failed.gif";
        public static final String ZALRITIA64 = "ei_logo64_shadow.png";
        public static final String ZALRITIA_LOGO = "eI_horizontal.png";
        public static final String INTERWRITE_LEARNING24 = "interwrite-learning-24x24-sharp-3D.png";
        public static final String WORKSPACE = "Interwrite.png";
        public static final String WORKSPACE48 = "workspace-logo-48x48-3D.png";
        public static final String WORKSPACE_LINUX = "IWLearningLinuxIcon3D.png";
        public static final String TRAYICON32 = "TrayIcon.png";
        public static final String WORKING = "working.gif";
        /**
         * GREEN_CHECK24 and REDX24 are the connection-state badges that DeviceCellRenderer draws
         * top-right. Their own width places them, which is 64-24 = 40 pixels in on a 64-pixel
         * icon.
         */
        public static final String GREEN_CHECK24 = "green-check-24x24.png";
        public static final String REDX24 = "redX-24x24.png";
        public static final String REDX64 = "redX-64x64.png";
        public static final String SEARCH_MOUSE_DOWN14 = "search-14x14-mouse-down.png";
        public static final String SEARCH_ROLLOVER22 = "search-22x22-rollover.png";
        public static final String SEARCH22 = "search-22x22.png";
        public static final String ONE24 = "1-24x24-3D-Aqua.png";
        public static final String TWO24 = "2-24x24-3D-Aqua.png";
        public static final String ARROW_DOWN = "arrow-down.gif";
        public static final String ARROW_UP = "arrow-up.gif";
    }

    /**
     * Each value is a file name relative to this package and must match the packaged resource name
     * exactly.
     */
    public static class Properties {

        public static final String URL24 = "url-24x24.png";
        public static final String BOX_CLOSED = "box-closed-bevel-89x100.png";
        public static final String BOX_HALF_OPEN = "box-half-open-bevel-89x100.png";
        public static final String BOX_OPEN = "box-open-tux-bevel-89x100.png";
        public static final String DISPLAY_CHECKED128 = "display-128x128-checked.png";
        public static final String DISPLAY128 = "display-128x128.png";
        public static final String DISPLAY48 = "display-48x48.png";
        public static final String MACRO24 = "macro-24x24.png";
        public static final String OPEN24 = "open-24x24.png";
    }

    /**
     * Badge and menu images, mostly in 16 and 24 pixel pairs. DeviceCellRenderer draws PRESENTER24
     * and AUTOCONNECT24 over its device icons and positions them by the size they report.
     */
    public static class Options {

        public static final String PLUS16 = "find-BT-merged-16x16.png";
        public static final String PLUS24 = "find-BT-merged-24x24.png";
        public static final String TRASH16 = "trash-16x16-Aqua.png";
        public static final String TRASH24 = "trash-24x24-Aqua.png";
        public static final String BEEP16 = "beep-16x16.png";
        public static final String BEEP24 = "beep-24x24.png";
        public static final String CALIBRATION16 = "calibration-16x16.png";
        public static final String CALIBRATION24 = "calibration-24x24.png";
        public static final String LOCK16 = "locked-16x16-3D.png";
        /**
         * DeviceCellRenderer passes this same file name to getImage as a literal for its lock
         * badge, so renaming the file affects both places.
         */
        public static final String LOCK24 = "locked-24x24-3D.png";
        public static final String UNLOCKED16 = "unlocked-16x16-3D.png";
        public static final String UNLOCKED24 = "unlocked-24x24-3D.png";
        public static final String PRESENTER16 = "master-16x16.png";
        public static final String PRESENTER24 = "master-24x24.png";
        public static final String PRESENTER_UNSET16 = "unset-master-16x16.png";
        public static final String PRESENTER_UNSET24 = "unset-master-24x24.png";
        public static final String AUTOCONNECT16 = "autoconnect-16x16.png";
        public static final String AUTOCONNECT24 = "autoconnect-24x24.png";
        public static final String PROPERTIES16 = "properties-16x16.png";
        public static final String PROPERTIES24 = "properties-24x24.png";
    }

    public static class Help {

        public static final String HELP16 = "help-16x16.png";
        public static final String LOG16 = "log-16x16.png";
        public static final String LOG24 = "log-24x24.png";
        public static final String LOG_CLOSED16 = "log-closed-16x16.png";
        public static final String LOG_CLOSED24 = "log-closed-24x24.png";
        public static final String ERASER24 = "eraser-24x24-Aqua.png";
        public static final String ABOUT16 = "about-16x16.png";
        public static final String ABOUT24 = "about-24x24.png";
        public static final String MEMORY16 = "database_16x16.png";
        public static final String MEMORY24 = "database_24x24.png";
    }

    public static class File {

        public static final String PREFERENCES16 = "application-preferences-16x16.png";
        public static final String QUIT3D16 = "quit-16x16-3D.png";
        public static final String QUIT16 = "quit-16x16.png";
    }

    /**
     * Device images grouped by size. The 64-pixel ones serve as the base icons that
     * DeviceCellRenderer picks by device type, and UNKNOWN_CONNECTED64 is its default when no type
     * check matches.
     */
    public static class Devices {

        public static final String CONNECTED16 = "connected-16x16-3DAqua.png";
        public static final String CONNECTED24 = "connected-24x24-3DAqua.png";

        public static final String DISCONNECTED16 = "disconnected-16x16-3DAqua.png";
        public static final String DISCONNECTED24 = "disconnected-24x24-3DAqua.png";


        public static final String IPANEL64 = "ipanel-64x64-3DAqua-master.png";
        public static final String IPANEL_CONNECTED16 = "ipanel-connected-16x16-3DAqua.png";
        public static final String IPANEL_CONNECTED24 = "ipanel-connected-24x24-3DAqua.png";
        public static final String IPANEL_CONNECTED64 = "ipanel-connected-64x64-3DAqua.png";
        public static final String IPANEL_DISCONNECTED16 = "ipanel-disconnected-16x16-3DAqua.png";
        public static final String IPANEL_DISCONNECTED24 = "ipanel-disconnected-24x24-3DAqua.png";
        public static final String IPANEL_DISCONNECTED64 = "ipanel-disconnected-64x64-3DAqua.png";
        public static final String IPANEL_ANIMATION = "ipanel-new-animation.gif";
        public static final String IPANEL_OLD_ANIMATION = "ipanel-old-animation.gif";

        public static final String PAD64 = "pad-64x64-3DAqua-master.png";
        public static final String PAD_ANIMATION = "pad-animation.gif";
        public static final String PAD_CONNECTED16 = "pad-connected-16x16-3DAqua.png";
        public static final String PAD_CONNECTED24 = "pad-connected-24x24-3DAqua.png";
        public static final String PAD_CONNECTED64 = "pad-connected-64x64-3DAqua.png";
        public static final String PAD_DISCONNECTED16 = "pad-disconnected-16x16-3DAqua.png";
        public static final String PAD_DISCONNECTED24 = "pad-disconnected-24x24-3DAqua.png";
        public static final String PAD_DISCONNECTED64 = "pad-disconnected-64x64-3DAqua.png";
        public static final String PAD_LOCKED64 = "pad-locked-64x64-3DAqua.png";

        public static final String UNKNOWN_ANIMATION = "unknown-animation.gif";
        public static final String UNKNOWN_CONNECTED16 = "unknown-connected-16x16-Aqua.png";
        public static final String UNKNOWN_CONNECTED24 = "unknown-connected-24x24-Aqua.png";
        public static final String UNKNOWN_CONNECTED64 = "unknown-connected-64x64-Aqua.png";
        public static final String UNKNOWN_DISCONNECTED16 = "unknown-disconnected-16x16-Aqua.png";
        public static final String UNKNOWN_DISCONNECTED24 = "unknown-disconnected-24x24-Aqua.png";
        public static final String UNKNOWN_DISCONNECTED64 = "unknown-disconnected-64x64-Aqua.png";

        public static final String WHITEBOARD64 = "wb-64x64-3DAqua-master.png";
        public static final String WHITEBOARD_ANIMATION = "wb-animation.gif";
        public static final String WHITEBOARD_CONNECTED16 = "wb-connected-16x16-3DAqua.png";
        public static final String WHITEBOARD_CONNECTED24 = "wb-connected-24x24-3DAqua.png";
        public static final String WHITEBOARD_CONNECTED64 = "wb-connected-64x64-3DAqua.png";
        public static final String WHITEBOARD_DISCONNECTED16 = "wb-disconnected-16x16-3DAqua.png";
        public static final String WHITEBOARD_DISCONNECTED24 = "wb-disconnected-24x24-3DAqua.png";
        public static final String WHITEBOARD_DISCONNECTED64 = "wb-disconnected-64x64-3DAqua.png";


        public static final String DUAL_WHITEBOARD_16 = "DM_dualboard_16.png";
        public static final String DUAL_WHITEBOARD_24 = "DM_dualboard_24.png";
        public static final String DUAL_WHITEBOARD_64 = "DM_dualboard_64.png";

        public static final String STUDENT_MOBI_16 = "DM_studmobi_16.png";
        public static final String STUDENT_MOBI_24 = "DM_studmobi_24.png";
        public static final String STUDENT_MOBI_64 = "DM_studmobi_64.png";

        /**
         * DeviceCellRenderer shows TEACHER_MOBI_64 for every device whose type reports isMobi, and
         * it never picks the student set.
         */
        public static final String TEACHER_MOBI_16 = "DM_teachmobi_16.png";
        public static final String TEACHER_MOBI_24 = "DM_teachmobi_24.png";
        public static final String TEACHER_MOBI_64 = "DM_teachmobi_64.png";


    }

    /**
     * Connection-type images. The 64 and 32 appear in the constant names, but the file names of
     * the larger pair carry no size.
     */
    public static class Connections {

        public static final String BLUETOOTH64 = "bluetooth.png";
        public static final String BLUETOOTH32 = "bluetooth32.png";

        public static final String USB64 = "usb.png";
        public static final String USB32 = "usb32.png";
    }
}
