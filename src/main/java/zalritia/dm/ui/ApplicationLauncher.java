/*
 * Static helpers that start external programs: a URL in a browser, an application or file, or an
 * on-screen keyboard. Each helper chooses its route from the os.name system property, testing for
 * a "Mac OS" prefix, then "Windows", and otherwise treating the system as Unix-like. Exceptions
 * are logged rather than thrown. The returned flag is true once a launch was started without an
 * exception, not once the program actually ran. The Windows application route runs on a new thread
 * and the Linux keyboard route is handed to a SwingWorker; errors raised inside either are handled
 * there and do not change the result.
 */
package zalritia.dm.ui;

import zalritia.dm.ApplicationProperties;
import zalritia.dm.ui.languages.DmResourceBundle;
import zalritia.dm.ui.serialization.StoredPreferencesManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * A simple application launcher class
 */
public class ApplicationLauncher {

    /**
     * Logger
     */
    private static final Logger logger = Logger.getLogger(ApplicationLauncher.class.getName());


    /**
     * Opens the specified URL in the default browser of the users system
     *
     * @param url The URL to open
     * @return <code>true</code> if the operation completed as expected
     */
    public static boolean openBrowser(String url) {
        boolean retValue = false;
        String osName = System.getProperty("os.name");

        try {
            // The Mac class is loaded by reflection so this code also compiles and runs where that
            // class is absent. openURL is static, hence the null target.
            if (osName.startsWith("Mac OS")) {
                Class fileMgr = Class.forName("com.apple.eio.FileManager");
                Method openURL = fileMgr.getDeclaredMethod("openURL", new Class[]{String.class});
                openURL.invoke(null, new Object[]{url});
                retValue = true;
            }
            else if (osName.startsWith("Windows")) {
                // The URL is appended to a single command string, which Runtime.exec splits on
                // whitespace, so a URL containing spaces arrives as several arguments.
                Runtime.getRuntime().exec("rundll32 url.dll, FileProtocolHandler " + url);
                retValue = true;
            }
            else { //assume Unix or Linux  
                String[] browsers = {
                    "firefox", "opera", "konqueror", "epiphany", "mozilla", "netscape"};
                String browser = null;
                // Each candidate is probed with which, in list order, and the loop stops at the
                // first exit status 0. With firefox missing and opera present, opera is chosen and
                // the later entries are never probed. Each probe blocks until which finishes.
                for (int count = 0; count < browsers.length && browser == null; count++)
                    if (Runtime.getRuntime().exec(
                            new String[]{"which", browsers[count]}).waitFor() == 0)
                        browser = browsers[count];
                if (browser == null) {
                    logger.log(Level.SEVERE, "Could not find web browser.");
                }
                else {
                    // The browser gets the URL as one array element, and the method does not wait
                    // for the browser to exit.
                    Runtime.getRuntime().exec(new String[]{browser, url});
                    retValue = true;
                }

            }
        }
        catch (Exception ex) {
            logger.log(Level.SEVERE, "Failed to launch browser.", ex);
        }

        return retValue;
    }


    /**
     * Opens the specified Application on the users system
     * 
     * @param app The Application (with path if required) to open
     * @return <code>true</code> if the operation completed as expected
     */
    public static boolean openApplication(String app) {
        boolean retValue = false;
        String osName = System.getProperty("os.name");

        try {
            if (osName.startsWith("Mac OS")) {
                // Removes the file: scheme so that open -a receives a plain path;
                // "file:/Applications/Foo.app" becomes "/Applications/Foo.app".
                Runtime.getRuntime().exec(new String[]{"open", "-a", app.replace("file:", "")});
                retValue = true;
            }
            else if (osName.startsWith("Windows")) {
                final String passedInURL = app;
                new Thread(new Runnable() {
                    public void run() {
                        Process p = null;
                        File fileToOpen = null;
                        try {
                            System.out.println("Passed In URL: " + passedInURL);
                            // Strips "file:/", so "file:/C:/Tools/run.exe" becomes
                            // "C:/Tools/run.exe". Only the file name is passed to rundll32, and
                            // the process's working directory is set to the parent folder so that
                            // the name resolves there.
                            fileToOpen = new File(passedInURL.replace("file:/", ""));
                            String directory = fileToOpen.getParent();
                            String fileName = fileToOpen.getName();

                            System.out.println("Directory: " + directory);
                            System.out.println("File Name: " + fileName);

                            String myArgs[] = {"rundll32", "url.dll,FileProtocolHandler", fileName};
                            System.out.println(myArgs[0] + " " + myArgs[1] + " " + myArgs[2]);

                            p = new ProcessBuilder(myArgs).directory(fileToOpen.getParentFile()).start();
                            // Waiting blocks only this helper thread; the exit value is printed,
                            // not returned.
                            p.waitFor();
                            System.out.println("exit value: " + p.exitValue());
                        }
                        catch (IOException e) {
                            e.printStackTrace();
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
                retValue = true;
            }
            else {
                Process p = Runtime.getRuntime().exec("/opt/zalriTia/DeviceManager/.eiUser.sh");
                // If the script prints no line, readLine gives null, the StringBuffer constructor
                // throws, and the outer catch logs the error and returns false. A line shorter
                // than seven characters leaves an empty string, because delete clamps its end to
                // the length.
                BufferedReader input = new BufferedReader(new InputStreamReader(p.getInputStream()));
                // drop the first seven characters of the helper script's output line
                StringBuffer sb = new StringBuffer(input.readLine()).delete(0, 7);
                sb.trimToSize();
                // The trimmed remainder of that line and the requested app go as separate
                // arguments to a second launcher script, which is not awaited.
                Runtime.getRuntime().exec(new String[]{"/opt/zalriTia/DeviceManager/.AppLauncher.sh",
                        sb.toString(), app});
                retValue = true;
            }
        }
        catch (Exception ex) {
            logger.log(Level.SEVERE, "Failed to launch application.", ex);
        }

        return retValue;
    }


    /**
     * Opens the on-screen keyboard on the users system
     *
     * @return <code>true</code> if the operation completed as expected
     */
    public static boolean openOnScreenKeyboard() {
        boolean retValue = false;
        String osName = System.getProperty("os.name");

        try {
            if (osName.startsWith("Mac OS")) {
                // The keyboard program name comes from the Keyboard application property.
                Runtime.getRuntime().exec(new String[]{"open", "-a",
                        ApplicationProperties.getApplicationProperties().getValue("Keyboard")});
                retValue = true;
            }
            else if (osName.startsWith("Windows")) {
                // Windows uses the same file protocol handler as openBrowser, pointed at the
                // system on-screen keyboard at a fixed path.
                Runtime.getRuntime().exec("rundll32 url.dll, FileProtocolHandler file:/C:/Windows/system32/osk.exe");
                retValue = true;
            }
            else {
                // Returns true as soon as the work is handed to openLinuxKeyboard; errors there
                // are reported in a dialog, not through this result.
                openLinuxKeyboard(ApplicationProperties.getApplicationProperties().getValue("Keyboard"));
                retValue = true;
            }
        }
        catch (Exception ex) {
            logger.log(Level.SEVERE, "Failed to launch application.", ex);
        }

        return retValue;
    }


    /**
     * Loads the X resource file for the keyboard's language with xrdb, waits for it to finish,
     * then starts the program at keyboardPath with its flags and word list.
     */
    private static void openLinuxKeyboard(final String keyboardPath) {
        new SwingWorker() {
            // These are fields of the anonymous worker, so each call gets fresh arrays and the
            // language suffix is appended only once per call.
            String[] setKeyboardLang = new String[]{
                    "xrdb", "-I/usr/lib/X11/app-defaults",
                    "/usr/lib/X11/app-defaults/XVkbd-"};
            String[] launchKeyboard = new String[]{keyboardPath,
                    "-secure", "-always-on-top", "-dict",
                    "/usr/share/dict/words"};
            Runtime currentRuntime;
            Process setLangProcess;
            String language = "common";

            public Object construct() {
                try {
                    currentRuntime = Runtime.getRuntime();
                    // Maps the preferred locale's country code to a resource-file suffix: ES and
                    // MX give spanish, FR french, PT portuguese, IT italian and DE german. Any
                    // other code, an empty one included, keeps common. For MX, the third xrdb
                    // argument becomes the app-defaults path ending in XVkbd-spanish.
                    String lang = StoredPreferencesManager.getPreferences().getLocale().getCountry();
                    if (lang.equals("ES") || lang.equals("MX")) {
                        language = "spanish";
                    }
                    else if (lang.equals("FR")) {
                        language = "french";
                    }
                    else if (lang.equals("PT")) {
                        language = "portuguese";
                    }
                    else if (lang.equals("IT")) {
                        language = "italian";
                    }
                    else if (lang.equals("DE")) {
                        language = "german";
                    }

                    setKeyboardLang[2] = setKeyboardLang[2].concat(language);

                    // waitFor makes sure the language resources are loaded before the keyboard
                    // starts. The keyboard process itself is not awaited.
                    setLangProcess = currentRuntime.exec(setKeyboardLang);
                    setLangProcess.waitFor();
                    currentRuntime.exec(launchKeyboard);
                }
                catch (Exception ex) {
                    // Any failure, including a missing xrdb or keyboard program, shows a
                    // one-button error dialog with no parent window.
                    Object[] options = {DmResourceBundle.getString("OK")};
                    JOptionPane.showOptionDialog(null, DmResourceBundle.getString("KEYBOARD_NOT_FOUND_ERROR"),
                            DmResourceBundle.getString("KEYBOARD_TITLE"), JOptionPane.YES_NO_OPTION,
                            JOptionPane.ERROR_MESSAGE, null, options, options[0]);
                }
                return null;
            }

            public void finished() {
            }
        }.start();
    }


    /**
     * Wraps value in double quotes, adding each quote only where it is missing: abc becomes "abc",
     * and "abc also becomes "abc". A lone quote character counts as both ends and is returned
     * unchanged. An empty string makes charAt(0) throw StringIndexOutOfBoundsException.
     */
    private static String addQuotes(String value) {
        char f = value.charAt(0);
        char l = value.charAt(value.length() - 1);
        if (f != '"') {
            value = '\"' + value;
        }
        if (l != '"') {
            value += '\"';
        }
        return value;
    }


}
