package zalritia.dm.ui.languages;

import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The list position of each locale serves as its int id in getLocale(int) and getLocaleInt, so
 * reordering entries changes those ids.
 */
public class SupportedLocales
{
    private static final Logger logger = Logger.getLogger(SupportedLocales.class.getName());

    private static Vector<Locale> locales;
    private static void initLocales()
    {
	     // Entry 0 is the JVM default at the time of first use, with the localised SYSTEM_DEFAULT
	     // text as its variant. Building it calls DmResourceBundle.getString, so the first use
	     // here also initialises that class.
	     locales = new Vector<Locale>();
	     locales.add(new Locale(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry(), DmResourceBundle.getString("SYSTEM_DEFAULT")));

		locales.add(new Locale("ar", "SA")); // Arabic (Saudi Arabia)
		locales.add(new Locale("az", "AZ")); // Azerbaijani (Azerbaijan)
		locales.add(new Locale("bn", "IN")); // Bengali (India)
		locales.add(new Locale("bg", "BG")); // Bulgarian (Bulgaria)
		locales.add(new Locale("ca", "ES")); // Catalan (Spain)
		locales.add(new Locale("hr", "HR")); // Croatian (Croatia)
		locales.add(new Locale("cs", "CZ")); // Czech (Czech Republic)
		locales.add(new Locale("da", "DK")); // Danish (Denmark)
		locales.add(new Locale("nl", "NL")); // Dutch (Netherlands)
		locales.add(new Locale("en", "CA")); // English (Canada)
		locales.add(new Locale("en", "GB")); // English (United Kingdom)
		locales.add(new Locale("en", "US")); // English (United States)
		locales.add(new Locale("eu", "ES")); // Basque (Spain)
		locales.add(new Locale("fi", "FI")); // Finnish (Finland)
		locales.add(new Locale("fr", "FR")); // French (France)
		locales.add(new Locale("gl", "ES")); // Galician (Spain)
		locales.add(new Locale("de", "DE")); // German (Germany)
		locales.add(new Locale("el", "GR")); // Greek (Greece)
		locales.add(new Locale("ha", "NG")); // Hausa (Nigeria)
		locales.add(new Locale("iw", "IA")); // Hebrew
		locales.add(new Locale("hi", "IN")); // Hindi (India)
		locales.add(new Locale("hu", "HU")); // Hungarian (Hungary)
		locales.add(new Locale("it", "IT")); // Italian (Italy)
		locales.add(new Locale("ja", "JP")); // Japanese (Japan)
		locales.add(new Locale("kk", "KZ")); // Kazakh (Kazakhstan)
		locales.add(new Locale("ko", "KR")); // Korean (South Korea)
		locales.add(new Locale("no", "NO")); // Norwegian (Norway)
		locales.add(new Locale("pl", "PL")); // Polish (Poland)
		locales.add(new Locale("pt", "BR")); // Portuguese (Brazil)
		locales.add(new Locale("pt", "PT")); // Portuguese (Portugal)
		locales.add(new Locale("pa", "IN")); // Punjabi (India)
		locales.add(new Locale("ro", "RO")); // Romanian (Romania)
		locales.add(new Locale("ru", "RU")); // Russian (Russia)
		locales.add(new Locale("sr", "RS")); // Serbian (Serbia)
		locales.add(new Locale("zh", "CN")); // Simplified Chinese (China)
		locales.add(new Locale("sk", "SK")); // Slovak (Slovakia)
		locales.add(new Locale("sl", "SI")); // Slovenian (Slovenia)
		locales.add(new Locale("es", "ES")); // Spanish (Spain)
		locales.add(new Locale("es", "MX")); // Spanish (Mexico)
		locales.add(new Locale("sv", "SE")); // Swedish (Sweden)
		locales.add(new Locale("ta", "IN")); // Tamil (India)
		locales.add(new Locale("te", "IN")); // Telugu (India)
		locales.add(new Locale("th", "TH")); // Thai (Thailand)
		locales.add(new Locale("zh", "TW")); // Traditional Chinese (Taiwan)
		locales.add(new Locale("tr", "TR")); // Turkish (Turkey)
		locales.add(new Locale("tk", "TM")); // Turkmen (Turkmenistan)
		locales.add(new Locale("uk", "UA")); // Ukrainian (Ukraine)
		locales.add(new Locale("ur", "IN")); // Urdu (India)

    }
    
    /**
     * Expects "ll_CC". Text without "_" (index out of bounds) or null is caught and falls back to
     * the default locale. Parts after the second are ignored.
     */
    public static Locale getLocale(String local){
    	
    	try {
	    	String[] splt = local.split("_");    		
	    	return covertLocaleObject(new Locale(splt[0], splt[1]));
    	} catch (Exception e) {
    		logger.log(Level.WARNING, "Could not convert String to Locale, using default Locale.");
    		return covertLocaleObject(null);
    	}
    	
    }
    
    public static Vector<Locale> getSupportedLocal(){
    	if (locales == null) initLocales();
    	return locales;
    	
    }
    
    /**
     * Matches on display name, which includes the variant and is rendered in the current default
     * locale. An unmatched locale is returned unchanged, so the result need not be in the list.
     */
    private static Locale covertLocaleObject(Locale loc){
    	
    	if (locales == null) initLocales();
    	if (loc == null) loc = Locale.getDefault();
    	for (Locale l : locales){
    	
    		if (l.getDisplayName().equals(loc.getDisplayName())){
    			return l;
    		}        	
        	
    	}
    	return loc;
    	
    }
    
    /**
     * The list is not lazily built here; getSupportedLocal or getLocale(String) must have run
     * first. An index outside the list returns the JVM default.
     */
    public static Locale getLocale(int index){
    	Locale ret = Locale.getDefault();
    	for(int i= 0;i<locales.size();i++){
    		if (index == i) {
    			ret = locales.get(i);
    			break;
    		}
    	}
    	
    	return ret;
    }
    
    /**
     * Compares by identity, so only Locale objects taken from this list are found. Anything else
     * gives 0, the system-default entry. The list must already be built.
     */
    public static int getLocaleInt(Locale loc){
    	int ret = 0;    	
    	for(int i= 0;i<locales.size();i++){
    		if (loc == locales.get(i)){
    			ret = i;
    			break;
    		}
    	}  	
    	
    	
    	return ret;
    }
    
}
