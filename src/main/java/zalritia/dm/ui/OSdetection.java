package zalritia.dm.ui;

import javax.swing.JOptionPane;

/**
 * This class deals with the capabilities present on different systems 
 */
public class OSdetection {

    /** @return true if the devicemanager is running on the windows platform */
    public static boolean isWindowsOS() {
        // Prefix match, so every os.name beginning with "Windows" counts.
        return System.getProperty("os.name").startsWith("Windows");
    }
    
    /** @return true if the devicemanager is running on a Windows NT platform */
    public static boolean isVistaOS() {
    	String osName = System.getProperty("os.name");
    	System.getProperty("os.version");
        // True only for os.name values beginning with "Windows NT".
        return osName.startsWith("Windows NT");
    }
    
    /** @return true if the devicemanager is running on the mac platform */
    public static boolean isMacOS() {
        // Exact, case-sensitive match against "Mac OS X".
        return (System.getProperty("os.name").compareTo("Mac OS X") == 0);
    }

    /** @return true if the devicemanager is running on the linux platform */
    public static boolean isLinuxOS() {
        return (System.getProperty("os.name").compareTo("Linux")==0);

    }

    /**
     * A method that will stop the execution of the software if it detects
     * that the Mac OSX version is not 10.4.x (Tiger).
     */
    public static void isValidMacVersion() {
        // Any os.version not starting with "10.4" shows the dialog and ends the JVM with status 0.
        if (!(System.getProperty("os.version").startsWith("10.4"))) {
            JOptionPane.showMessageDialog(null, "Interwrite Response requires Java 1.4.1 or greater. Exiting...", "Interwrite Response", JOptionPane.ERROR_MESSAGE);
            System.exit(0);
        }
    }
    
    public static boolean isPPCArchitecture() {
    	// Trimmed, case-insensitive match, so "PPC" counts but "ppc64" does not.
    	return System.getProperty("os.arch").trim().equalsIgnoreCase("ppc");
    }
}
