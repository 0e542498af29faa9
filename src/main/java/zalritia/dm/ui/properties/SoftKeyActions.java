/*
 * Builds the sorted option lists offered for a soft key: one of localized workspace tool labels
 * and one of application action labels. Each method fills a fresh Vector, puts a blank entry
 * first, adds text looked up through DmResourceBundle or UniversalString, then sorts with the
 * nested comparator. The sort orders by plain String comparison, and the blank entry ends up at
 * the front.
 */
package zalritia.dm.ui.properties;

import zalritia.dm.ui.languages.DmResourceBundle;
import zalritia.dm.ui.languages.UniversalString;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Keeps no state between calls, so both lists are built again and every label is looked up again
 * on each call.
 */
public class SoftKeyActions {

    /**
     *
     * @return a vector of sorted WorkspaceActions
     */
    public static Vector<String> getWorkspaceActions() {
        // Entries go in unordered because the sort at the end sets the final order, so a new entry
        // can be added anywhere in this run.
        Vector<String> workspaceActions = new Vector<String>();
        // The blank entry stays at index 0 after sorting because String.compareTo ranks the empty
        // string before any non-empty one.
        workspaceActions.add("");
        // Each entry is the localized text for a bundle key, not the key itself, so the sort works
        // on display text. If two keys give the same text, both entries are kept.
        workspaceActions.add(DmResourceBundle.getString("ANNOTATE_OVER_DESKTOP"));
        workspaceActions.add(DmResourceBundle.getString("ANNOTATION_VIEW"));
        workspaceActions.add(DmResourceBundle.getString("AUDIO_FILE"));
        workspaceActions.add(DmResourceBundle.getString("APPLICATION_PREFERENCES"));
        workspaceActions.add(DmResourceBundle.getString("BACKWARD"));
        workspaceActions.add(DmResourceBundle.getString("CALENDAR"));
        workspaceActions.add(DmResourceBundle.getString("CAPTURE_DIALOG"));
        workspaceActions.add(DmResourceBundle.getString("CAPTURE_WINDOW"));
        workspaceActions.add(DmResourceBundle.getString("CLEAR_PAGE"));
        workspaceActions.add(DmResourceBundle.getString("CUT"));
        workspaceActions.add(DmResourceBundle.getString("COPY"));
        workspaceActions.add(DmResourceBundle.getString("CURTAIN"));
        workspaceActions.add(DmResourceBundle.getString("COMPASS"));
        workspaceActions.add(DmResourceBundle.getString("DELETE_PAGE"));
        workspaceActions.add(DmResourceBundle.getString("ERASER"));
        workspaceActions.add(DmResourceBundle.getString("FILE_SAVE"));
        workspaceActions.add(DmResourceBundle.getString("SCREEN_CAPTURE"));
        workspaceActions.add(DmResourceBundle.getString("MOUSE_MODE"));
        workspaceActions.add(DmResourceBundle.getString("HIGHLIGHTER"));
        workspaceActions.add(DmResourceBundle.getString("NEW_PAGE"));
        workspaceActions.add(DmResourceBundle.getString("KEYBOARD"));
        workspaceActions.add(DmResourceBundle.getString("PRINT"));
        workspaceActions.add(DmResourceBundle.getString("PEN_1"));
        workspaceActions.add(DmResourceBundle.getString("PEN_2"));
        workspaceActions.add(DmResourceBundle.getString("PEN_3"));
        workspaceActions.add(DmResourceBundle.getString("PEN_4"));
        workspaceActions.add(DmResourceBundle.getString("FILE_NEW"));
        workspaceActions.add(DmResourceBundle.getString("FILE_OPEN"));
        workspaceActions.add(DmResourceBundle.getString("GALLERY"));
        workspaceActions.add(DmResourceBundle.getString("INSERT_HYPERLINK"));
        workspaceActions.add(DmResourceBundle.getString("LINE"));
        workspaceActions.add(DmResourceBundle.getString("RECTANGLE"));
        workspaceActions.add(DmResourceBundle.getString("SPOTLIGHT"));
        workspaceActions.add(DmResourceBundle.getString("INSERT_TEXT"));
        workspaceActions.add(DmResourceBundle.getString("PAD_LOCK"));
        workspaceActions.add(DmResourceBundle.getString("PASTE"));
        workspaceActions.add(DmResourceBundle.getString("STAMPS"));
        workspaceActions.add(DmResourceBundle.getString("INSERT_AUDIO_NOTE"));
        workspaceActions.add(DmResourceBundle.getString("GRID_PAGE"));
        workspaceActions.add(DmResourceBundle.getString("IMAGE_PAGE"));
        workspaceActions.add(DmResourceBundle.getString("NEXT_PAGE"));
        workspaceActions.add(DmResourceBundle.getString("PREVIOUS_PAGE"));
        workspaceActions.add(DmResourceBundle.getString("UNDO"));
        workspaceActions.add(DmResourceBundle.getString("REDO"));
        workspaceActions.add(DmResourceBundle.getString("SELECT"));
        workspaceActions.add(DmResourceBundle.getString("SELECT_ALL"));
        workspaceActions.add(DmResourceBundle.getString("GROUP"));
        workspaceActions.add(DmResourceBundle.getString("UN_GROUP"));
        workspaceActions.add(DmResourceBundle.getString("PARTIAL_CAPTURE"));
        workspaceActions.add(DmResourceBundle.getString("EXPORT_JPG"));
        workspaceActions.add(DmResourceBundle.getString("PAGE_SORTER"));
        workspaceActions.add(DmResourceBundle.getString("QUIT"));
        workspaceActions.add(DmResourceBundle.getString("DUPLICATE_PAGE"));
        workspaceActions.add(DmResourceBundle.getString("INSERT_PICTURE"));
        workspaceActions.add(DmResourceBundle.getString("TO_FRONT"));
        workspaceActions.add(DmResourceBundle.getString("TO_BACK"));
        workspaceActions.add(DmResourceBundle.getString("FORWARD"));
        workspaceActions.add(DmResourceBundle.getString("TIMER"));
        workspaceActions.add(DmResourceBundle.getString("EXPORT_HTML"));
        workspaceActions.add(DmResourceBundle.getString("FHTR"));
        workspaceActions.add(DmResourceBundle.getString("MCPEN"));
        workspaceActions.add(DmResourceBundle.getString("PAGE_UP"));
        workspaceActions.add(DmResourceBundle.getString("PAGE_DOWN")); // Page Down
        workspaceActions.add(DmResourceBundle.getString("PAN"));
        workspaceActions.add(DmResourceBundle.getString("PDF_EXPORT"));
        workspaceActions.add(DmResourceBundle.getString("PDF_EMAIL"));
        workspaceActions.add(DmResourceBundle.getString("PICTURE_PEN"));
        workspaceActions.add(DmResourceBundle.getString("SAVE_AS"));
        workspaceActions.add(DmResourceBundle.getString("ZOOM"));
        workspaceActions.add(DmResourceBundle.getString("SHAPES"));
        workspaceActions.add(DmResourceBundle.getString("VIDEO_FILE"));
        workspaceActions.add(DmResourceBundle.getString("FILL_TOOL"));
        workspaceActions.add(DmResourceBundle.getString("OPEN_EXAMVIEW_FILE"));
        workspaceActions.add(DmResourceBundle.getString("PROTRACTOR_180"));
        workspaceActions.add(DmResourceBundle.getString("PROTRACTOR_360"));
        workspaceActions.add(DmResourceBundle.getString("RULER"));
        workspaceActions.add(DmResourceBundle.getString("TRIANGLE_LEFT"));
        workspaceActions.add(DmResourceBundle.getString("TRIANGLE_RIGHT"));
        // The sort compares char values without a Collator, so it is case-sensitive and not
        // locale-aware. For example, "Zoom" sorts before "arrow" because 'Z' (90) is less than 'a'
        // (97), and accented letters sort after all plain ASCII letters.
        Collections.sort(workspaceActions, new LocalizedStringComparator());

        // The Vector is built anew on each call, so a caller can change it without affecting what
        // later calls return.
        return workspaceActions;
    }

    /**
     *
     * @return a vector of sorted ApplicationActions actions
     */
    public static Vector<String> getApplicationActions() {
        Vector<String> applicationActions = new Vector<String>();
        applicationActions.add("");
        // These two labels come from UniversalString constants rather than from the bundle, yet
        // they are sorted together with the bundle text.
        applicationActions.add(UniversalString.WORKSPACE_NAME.toString());
        applicationActions.add(UniversalString.RESPONSE_NAME.toString());
        // OPEN_EXAMVIEW_FILE is also in the workspace list, so the same label is offered in both
        // lists.
        applicationActions.add(DmResourceBundle.getString("OPEN_EXAMVIEW_FILE"));
        Collections.sort(applicationActions, new LocalizedStringComparator());

        return applicationActions;
    }

    /**
     * Comparator that uses the toString method to compare localized strings.
     * Objects are required to have a meaningful toString method.
     */
    static class LocalizedStringComparator implements Comparator {

        /**
         * The comparator is raw, so it accepts any objects and compares only their toString
         * results. A null element would throw a NullPointerException during the sort.
         */
        public int compare(Object obj1, Object obj2) {
            // The sign follows String.compareTo. Comparing "Copy" with "Cut" gives 'o' (111) minus
            // 'u' (117), which is -6, so "Copy" sorts first.
            return obj1.toString().compareTo(obj2.toString());
        }
    }
}
