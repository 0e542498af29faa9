package zalritia.dm.ui;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.logging.LogManager;

/**
 * Configures logging for the Device Manager application.
 * 
 * A file named zalriTiaLogging.properties is looked up in either:
 * 1. Named resource directory (zalritia.dm.ui.resources, or its mac subdirectory on Mac OS X)
 * 2. Filesystem, in the current working directory (where the application was started)
 * 
 * If both exist - the former will be used.
 */
public class LogConfigurator {
    /**
     * A classpath resource wins over the working-directory file, and Mac OS X reads the mac
     * subdirectory. Messages go to System.out because logging is not configured yet. If no file is
     * found, or readConfiguration fails, the JVM's default logging setup stays in place.
     */
    public LogConfigurator() {
        String propsResourceName = OSdetection.isMacOS() ? "zalritia/dm/ui/resources/mac/zalriTiaLogging.properties" : "zalritia/dm/ui/resources/zalriTiaLogging.properties" ;
        InputStream in = getClass().getClassLoader().getResourceAsStream(propsResourceName);
        if(in == null){
            //try the filesystem
            try {
                in = new FileInputStream("zalriTiaLogging.properties");
                System.out.println("Found zalriTiaLogging.properties on filesystem - configuring logging");
            } catch (FileNotFoundException e) {
                //ignore
            }
        } else {
            System.out.println("Found zalriTiaLogging.properties as resource - configuring logging");
        }
        
        if(in == null){
            System.out.println("Failed to find zalriTiaLogging.properties - only default console logging will be used!");
        } else {
            // The stream is closed once read, or on failure.
            try (InputStream stream = in) {
                LogManager.getLogManager().readConfiguration(stream);
                // Echoes the root level from the loaded file. It prints null when the file does
                // not set .level.
                System.out.println(LogManager.getLogManager().getProperty(".level"));
            } catch (Exception e) {
                System.out.println("Failed to configure logging due to exception: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
