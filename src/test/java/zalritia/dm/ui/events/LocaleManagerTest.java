/*
 * Fires locale changes through LocaleManager's static listener list at a LogForm and at a plain
 * listener. setUp keeps the default locale and builds the form. tearDown takes the form off the
 * list, disposes it, and puts both the bundle and the default locale back, so later tests start in
 * the same language.
 */
package zalritia.dm.ui.events;

import zalritia.dm.ui.LogForm;
import zalritia.dm.ui.languages.DmResourceBundle;

import java.util.Locale;

import junit.framework.TestCase;

/**
 * Fires locale changes through LocaleManager at a LogForm, which registers itself as a
 * LocaleListener, and at a plain listener. Needs a display and the RES bundles.
 */
public class LocaleManagerTest extends TestCase {

    /**
     * The default locale at setUp, restored to both DmResourceBundle and Locale in tearDown.
     */
    private Locale defaultLocale;
    private LogForm logForm;

    protected void setUp() {
        defaultLocale = Locale.getDefault();
        logForm = new LogForm();
    }

    protected void tearDown() {
        // Takes the form off the static list, so later locale changes never reach the disposed
        // form.
        LocaleManager.removeLocaleListener(logForm);
        logForm.dispose();
        DmResourceBundle.setResourceBundle(defaultLocale);
        Locale.setDefault(defaultLocale);
    }

    /**
     * The title is spoilt first, so it only comes back if the form re-reads it from
     * DmResourceBundle, which by then holds the new language.
     */
    public void testListeningFormReReadsItsStrings() {
        logForm.setTitle("stale");

        // Switches the bundle to fr_FR and notifies every registered listener, the form among
        // them.
        LocaleManager.fireLocaleChanged(this, new Locale("fr", "FR"));

        assertEquals("fr", DmResourceBundle.getLocale().getLanguage());
        assertEquals("FR", DmResourceBundle.getLocale().getCountry());
        // The expected title is read from the bundle after the switch, so it is the French string.
        assertEquals(DmResourceBundle.getString("LOGGING_WINDOW_TITLE_RV2"), logForm.getTitle());
    }

    /**
     * A listener gets the source and the supported locale the program switched to, and nothing
     * once removed.
     */
    public void testListenerHearsUntilRemoved() {
        // A one-slot array lets the anonymous listener record the event it was given.
        final LocaleEvent[] heard = new LocaleEvent[1];
        LocaleListener listener = new LocaleListener() {
            public void localeChanged(LocaleEvent event) {
                heard[0] = event;
            }
        };
        LocaleManager.addLocaleListener(listener);

        // fr_CA is not supported; fr_FR is the first with the same language.
        LocaleManager.fireLocaleChanged(this, new Locale("fr", "CA"));
        // Removed right after the change, so the next change tests the removal.
        LocaleManager.removeLocaleListener(listener);

        assertSame(this, heard[0].getSource());
        assertEquals("fr", heard[0].getLocale().getLanguage());
        // The event carries the locale the bundle switched to, not the fr_CA that was asked for.
        assertEquals(DmResourceBundle.getLocale(), heard[0].getLocale());

        heard[0] = null;
        // This change must reach no listener, since the slot was cleared just before it.
        LocaleManager.fireLocaleChanged(this, Locale.US);
        assertNull(heard[0]);
    }
}
