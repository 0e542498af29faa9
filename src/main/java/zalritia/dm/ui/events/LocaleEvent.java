/*
 * An event carrying its source object and the locale now in use; the locale is set only at
 * construction.
 */
package zalritia.dm.ui.events;

import java.util.EventObject;
import java.util.Locale;

/**
 * Tells LocaleListeners which locale the program has switched to.
 */
public class LocaleEvent extends EventObject {

	private Locale locale;

	/**
	 * @param source the object that asked for the change
	 * @param locale the new locale
	 */
	public LocaleEvent(Object source, Locale locale) {
		super(source);
		this.locale = locale;
	}

	/**
	 * @return the new locale
	 */
	public Locale getLocale() {
		return locale;
	}
}
