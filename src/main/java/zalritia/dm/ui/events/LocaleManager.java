/*
 * Keeps a static registry of locale listeners and drives a change of language. The bundle is
 * switched first, then every listener is called synchronously with the locale that was actually
 * chosen. All three methods synchronize on the class, so a listener added or removed from another
 * thread during a firing waits until that firing ends, and two changes never interleave.
 */
package zalritia.dm.ui.events;

import java.util.Locale;

import javax.swing.event.EventListenerList;

import zalritia.dm.ui.languages.DmResourceBundle;

/**
 * This class provides static methods for registering LocaleListeners and for
 * firing a change of the program's language to them.
 * 
 */
public class LocaleManager {

	/**
	 * A collection of the registered LocaleListeners
	 */
	private static EventListenerList listeners =
		new EventListenerList();

	/**
	 * This adds a new LocaleListener
	 * 
	 * @param listener a new LocaleListener
	 */
	public static synchronized void addLocaleListener(LocaleListener listener) {
		// Adding the same listener twice registers it twice, so it is told twice on each change.
		LocaleManager.listeners.add(LocaleListener.class, listener);
	}

	/**
	 * This removes the specified LocaleListener
	 * 
	 * @param listener the LocaleListener to remove
	 */
	public static synchronized void removeLocaleListener(LocaleListener listener) {
		// Removing a listener that is not registered does nothing.
		LocaleManager.listeners.remove(LocaleListener.class, listener);
	}

	/**
	 * Makes the locale the program's language and then tells every registered
	 * LocaleListener, first to last, on the calling thread.
	 * 
	 * @param source the object that asked for the change
	 * @param locale the new locale
	 */
	public static synchronized void fireLocaleChanged(Object source, Locale locale) {
		// Set before listeners run, so they re-read their strings in the new language.
		// DmResourceBundle maps the locale to a supported one (en_US when none matches), and
		// that is the locale the listeners are given.
		DmResourceBundle.setResourceBundle(locale);
		// The event carries the bundle's resolved locale rather than the locale parameter, so
		// listeners see the language actually in use.
		LocaleEvent event = new LocaleEvent(source, DmResourceBundle.getLocale());
		// Guaranteed to return a non-null array
		Object[] ls = LocaleManager.listeners.getListenerList();
		// Process the listeners first to last, notifying
		// those that are interested in this event
		for (int i = 0, c = ls.length; i < c; i += 2) {
			// getListenerList holds class and listener pairs one after another, hence the step of
			// 2 and ls[i + 1].
			if (ls[i] == LocaleListener.class) {
				((LocaleListener)ls[i + 1]).localeChanged(event);
			}
		}
	}
}
