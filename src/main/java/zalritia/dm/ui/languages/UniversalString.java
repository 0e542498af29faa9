/*
 * Fixed English names given by toString, so printing a constant gives its text rather than its
 * identifier; for example, WHITEBOARD_NAME prints WhiteboardMode.
 */
package zalritia.dm.ui.languages;

/**
 * Names that are never translated. The application names are also the keys of the applications
 * in the ini file.
 */
public enum UniversalString {
    DEVICE_MANAGER_NAME("Device Manager"),
    WORKSPACE_NAME("Workspace"),
    RESPONSE_NAME("Response"),
    CPS_NAME("CPS"),
    WHITEBOARD_NAME("WhiteboardMode");

    private final String text;

    private UniversalString(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
