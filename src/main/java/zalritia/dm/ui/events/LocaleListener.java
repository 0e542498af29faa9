package zalritia.dm.ui.events;

import java.util.EventListener;

/**
 * Implemented by anything that must follow a change of the program's language. Listeners are
 * registered with LocaleManager.addLocaleListener and told by LocaleManager.fireLocaleChanged.
 */
public interface LocaleListener extends EventListener {

	/**
	 * Called after the new locale has been made the program's language, so DmResourceBundle
	 * already returns the strings of the new language.
	 * 
	 * @param event carries the new locale
	 */
	public void localeChanged(LocaleEvent event);
}
