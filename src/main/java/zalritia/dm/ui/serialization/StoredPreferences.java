/*
 * Holds the user preferences that the Simple XML framework reads and writes: a first-look flag, a
 * locale, a logging switch and a numeric log level. Every element is optional, so any value
 * missing from a stored file keeps what the constructor set.
 */
package zalritia.dm.ui.serialization;

import java.util.Locale;
import java.util.logging.Level;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class StoredPreferences {

    @Element(required=false)
    private boolean showFirstLook;
    @Element(required=false)
    private Locale locale;
    @Element(required=false)
    private boolean log;
    @Element(required=false)
    private int logLevel;
    
    public boolean getShowFirstLook() {
        return showFirstLook;
    }
    public void setShowFirstLook(boolean showFirstLook) {
        this.showFirstLook = showFirstLook;
    }
    public Locale getLocale() {
        return locale;
    }
    public void setLocale(Locale locale) {
        this.locale = locale;
    }
    
    public boolean isLog() {
        return log;
    }
    public void setLog(boolean log) {
        this.log = log;
    }
    public int getLogLevel() {
        return logLevel;
    }
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }



    /**
     * The log level defaults to the integer value of Level.INFO (800) and the locale to the JVM
     * default, while showFirstLook and log start false.
     */
    public StoredPreferences() {
        logLevel = Level.INFO.intValue();
        locale = Locale.getDefault();
    }

}
