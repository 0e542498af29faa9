/*
 * Checks SupportedLocales.getLocale(String) on two inputs. "ar_AZ" splits into ar and AZ and comes
 * back with those codes. "a2r, w3e" has no underscore, so indexing the split result throws and the
 * default locale's language and country are returned.
 */
package zalritia.dm.ui.languages;

import java.util.Locale;

import junit.framework.TestCase;

public class SupportedLocalesTest extends TestCase{
		
	public SupportedLocalesTest(){
		super();
	}
	
	
	public void testGetLocale(){
		
		String locStr = "ar_AZ";
		Locale loc = SupportedLocales.getLocale(locStr);
		assertEquals("ar", loc.getLanguage());
		assertEquals("AZ", loc.getCountry());
	}

	
	public void testFailGetLocale(){
		
		String locStr = "a2r, w3e";
		Locale loc = SupportedLocales.getLocale(locStr);
		assertEquals(Locale.getDefault().getLanguage(), loc.getLanguage());
		assertEquals(Locale.getDefault().getCountry(), loc.getCountry());
		
		
	}
}
