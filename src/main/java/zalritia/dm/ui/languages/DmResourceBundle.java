/*
 * Looks up localized UI strings and sets the locale and font used by a Swing interface.
 * setResourceBundle resolves a requested locale against SupportedLocales and makes it the JVM
 * default. It then reloads the base bundle, pushes a locale-specific font into every UIManager
 * font default and loads a second properties file for multi-part keys. getString reads that second
 * file first and then the bundle, so its text follows the last locale set. The static fields
 * locale, res and resHTML are shared by every method. Until setResourceBundle runs, res follows
 * the JVM default locale at class load and resHTML is null.
 */
package zalritia.dm.ui.languages;

import zalritia.dm.ui.OSdetection;

import java.awt.Font;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * A singelton class for accessing ResourceBundle keys
 */
public class DmResourceBundle {


    private static final String RESOURCE_BASE = "zalritia.dm.ui.languages.RES";
    
    private static  ResourceBundle res = ResourceBundle.getBundle(RESOURCE_BASE);
    private static Locale locale;
    private static DmResourceBundle ourInstance = new DmResourceBundle();
    private static PropertyResourceBundle resHTML;

    public static DmResourceBundle getInstance() {
        return ourInstance;
    }

    public static void setResourceBundle(Locale loc){
    	if (loc == null) {
    		locale = Locale.getDefault();
    	} else {
    		locale = loc;
    	}
    	
    	locale = findSupportedLocale(locale);
        // The default must be set before getBundle, which resolves against the default locale;
        // swapping these two lines would reload the previous language.
        Locale.setDefault(locale);
        res = ResourceBundle.getBundle(RESOURCE_BASE);
        UIManager.getDefaults().setDefaultLocale(locale);
        
        // Size 12 plain is applied to every UI font key, so any size or style differences between
        // the look-and-feel defaults are flattened.
        FontUIResource f = getLocaleBasedFontUIResource(12, Font.PLAIN);
        setUIFont(f);
        
        // Also load the properties file directly for numbered multi-part keys.
		String htmlPath;
        if (   Locale.getDefault().getLanguage().equals(Locale.ENGLISH.getLanguage())
            || Locale.getDefault().getCountry().equals (Locale.US.getCountry()       ) ) {
        	htmlPath = "RES.properties";
        } else {
        	// res.getLocale() is the locale the bundle actually resolved to, which can differ from
        	// the requested one when no exactly matching file exists.
        	htmlPath = "RES_" + res.getLocale().getLanguage() + "_" + res.getLocale().getCountry() + ".properties";
        }

        // A missing file makes getResource return null. The exception is caught and resHTML is
        // cleared, so getString reads the new locale's bundle rather than the old language.
        try {
			// Class.getResource resolves a relative name against this class's package, so the file
			// is looked up beside this class.
			InputStream is = DmResourceBundle.class.getResource(htmlPath).openStream();
			resHTML = new PropertyResourceBundle(is);
		} catch (Exception ex) {
			ex.printStackTrace();
			resHTML = null;
		}

    }
    /**
     * Matches in three tiers: language and country, then language alone, then en_US. For example,
     * de_AT has no exact entry, so the language pass returns de_DE; xx_YY falls through to en_US.
     * A match returns the list's own object, so identity checks such as
     * SupportedLocales.getLocaleInt can find it.
     */
    private static Locale findSupportedLocale(Locale loc){
    	
    	Vector<Locale> supportedL = SupportedLocales.getSupportedLocal();
    	
    	Locale ret = null;
    	if (loc == null){
    		loc = Locale.getDefault();
    	}
    	
    	for (Locale l : supportedL){
    		if (loc.getLanguage().equals(l.getLanguage()) && loc.getCountry().equals(l.getCountry())){
    			ret = l; //locale and country exists
    			break;
    		}
    	}    	
    	if (ret==null){
    		for (Locale l : supportedL){
        		if (loc.getLanguage().equals(l.getLanguage())){
        			ret = l;// locale exists
        			break;
        		}
        	}
    	}
    	if (ret==null){
    		ret = new Locale(Locale.ENGLISH.getLanguage(), Locale.US.getCountry()); // default
    	}
    	
    	return ret;
		
    }

    /**
     * Concatenates numbered keys "1_key", "2_key", ... from resHTML until one is missing, trimming
     * each part and appending one space. For example, 1_TITLE="Hello" and 2_TITLE=" world " give
     * "Hello world ". If nothing is found, it reads key from res, and a MissingResourceException
     * there moves control to the catch block.
     */
    public static String getString(String key) {

        try {

            StringBuffer buffer = new StringBuffer();

            String tempString;
            boolean cont = true;
            int i = 1;
            while (cont) {
                try {
                	
                	if (resHTML != null) {
                		tempString = resHTML.getString(i++ + "_" + key).trim().concat(" ");
                		buffer.append(tempString);
                	} else {
                		cont = false;
                	}
                } catch (MissingResourceException mre) {
                    cont = false;
                }
            }

            String text = buffer.toString();            
            if (text.equals("")){
            	text = res.getString(key);
            }
            return text;
            

        } catch (Exception e) {
            // Fallback pass over res with suffixed keys "key.0", "key.1", ... in the same
            // trim-and-space way; if even "key.0" is absent, the key itself is returned and a
            // warning is printed.
            StringBuffer buffer = new StringBuffer();

            String tempString;
            boolean cont = true;
            int i = 0;
            while (cont) {
                try {
                    tempString = res.getString(key + "." + i++).trim().concat(" ");
                    buffer.append(tempString);
                } catch (MissingResourceException mre) {
                    cont = false;
                }
            }

            String text = buffer.toString();            
            if (text.equals("")){
            	text = key;
            	System.out.println("warning Add: " + text);
            }
            return text;
	    }
    }
 
    
    /**
     * The macOS check comes first, so the language is ignored there. The named fonts are platform
     * font names; java.awt.Font falls back to a logical font when a name is not installed. If
     * locale is still null, it is set here as a side effect.
     */
    public static FontUIResource getLocaleBasedFontUIResource(int size, int style){
    	
    	FontUIResource f = null;
    	String lang = null;
    	if (locale == null){
    		locale = Locale.getDefault();   		
    	}
    	lang = locale.getLanguage();
    	
    	// check for OSX and some odd lanhuages to resolve UI font issue
    	if (OSdetection.isMacOS()){
			f = new FontUIResource("SansSerif", style, size);
		} else if (lang.equals("zh") || lang.equals("ja")) {
			f = new FontUIResource("AR PL ShanHeiSun Uni", style, size);
		} else if (lang.equals("pa")) {
			String fontName = OSdetection.isWindowsOS() ? "Raavi" : "Free Sans";
			f = new FontUIResource(fontName, style, size);
		} else if (lang.equals("ko")) {
			f = new FontUIResource("Baekmuk Batang", style, size);
		} else if (lang.equals("bn")) {
			String fontName = OSdetection.isWindowsOS() ? "Vrinda" : "Free Sans";
			f = new FontUIResource(fontName, style, size);
		} else if (lang.equals("ta")) {
			String fontName = OSdetection.isWindowsOS() ? "Latha" : "TSCu_Paranar";
			f = new FontUIResource(fontName, style, size);
		} else if (lang.equals("te")) {
			String fontName = OSdetection.isWindowsOS() ? "Gautami" : "Vemana2000";
			f = new FontUIResource(fontName, style, size);
		}
		else {
    		f = new FontUIResource("SansSerif.plain", style, size);
    	}
    	
    	return f;
    }

	/**
	 * sets the default font for all UI components
	 * @param f		The FontUIResource to set
	 */
	private static void setUIFont(FontUIResource f){
	    // Only values that are FontUIResource instances are replaced, so fonts stored as plain
	    // Font objects in the defaults keep their value.
	    Enumeration keys = UIManager.getDefaults().keys();
	    while (keys.hasMoreElements()) {
	      Object key = keys.nextElement();
	      Object value = UIManager.get(key);
	      if (value instanceof FontUIResource) {
	        UIManager.put(key, f);
	        
	      }
	    }
	}

	public static Locale getLocale() {
		
		if (locale == null) {
	        locale = Locale.getDefault();
	    }		
		return locale;
	}

}
