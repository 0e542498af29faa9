/*
 * Lists the commands that can be sent to a workspace application, each paired with a text name
 * that ends in a newline. getCommandId and the Windows branch of buildMessage use the constant's
 * ordinal as the numeric id, so the order of declaration is the wire format. buildMessage picks
 * the encoding by operating system: a binary tablet command message on Windows, or the name's
 * bytes as one text line elsewhere.
 */
package zalritia.dm.workspace;

import zalritia.dm.ui.OSdetection;

public enum WorkspaceCommandId
{
    /**
     * Ordinal 0, so it is the id sent for UNKNOWN; new constants belong at the end, as inserting
     * one shifts every later id.
     */
    UNKNOWN("Unknown\n"),

    CAPTURE("Capture\n"),
    CLEARALL("ClearAll\n"),
    SAVE("Save\n"),
    PRINT("Print\n"),
    MOUSE("Mouse\n"),
    HIGHLIGHTER("Highlighter\n"),
    ERASER("Eraser\n"),
    BLANKPAGE("BlankPage\n"),
    KEYBOARD("Keyboard\n"),
    PEN1("Pen1\n"),
    PEN2("Pen2\n"),
    PEN3("Pen3\n"),
    PEN4("Pen4\n"),
    NEW("New\n"),
    OPEN("Open\n"),
    DELETEPAGE("DeletePage\n"),
    GALLERY("Gallery\n"),
    HYPERLINK("Hyperlink\n"),
    LINE("Line\n"),
    RECTANGLE("Rectangle\n"),
    SPOTLIGHT("Spotlight\n"),
    TEXT("Text\n"),
    PADLOCKING("PadLocking\n"),

    CUT("Cut\n"),
    COPY("Copy\n"),
    /**
     * Holds ordinal 26 so that PASTE stays 27 and later ids keep their values.
     */
    DONOTUSE_26("Do Not Use\n"),
    PASTE("Paste\n"),
    STAMP("Stamp\n"),
    AUDIONOTES("AudioNotes\n"),
    GRIDPAGE("GridPage\n"),
    IMAGEPAGE("ImagePage\n"),
    NEXTPAGE("NextPage\n"),
    PREVIOUSPAGE("PreviousPage\n"),
    UNDO("Undo\n"),
    REDO("Redo\n"),
    SELECT("Select\n"),
    SELECTALL("SelectAll\n"),
    GROUPENTITIES("GroupEntities\n"),
    UNGROUPENTITIES("UnGroupEntities\n"),
    PARTIALCAPTUREPAGE("PartialCapturePage\n"),
    EXPORTJPG("ExportJPG\n"),
    PAGESORTER("PageSorter\n"),
    QUIT("Quit\n"),
    DUPLICATEPAGE("DuplicatePage\n"),
    INSERTPICTURE("InsertPicture\n"),

    RESUMEWINDOW("ResumeWindow\n"),

    CURTAIN("Curtain\n"),

    TOFRONT("ToFront\n"),
    TOBACK("ToBack\n"),
    FORWARD("Forward\n"),
    BACKWARD("Backward\n"),
    TIMER("Timer\n"),
    EXPORTHTML("ExportHTML\n"),
    CAPTURE_DLG("CaptureDialog\n"),
    CAPTURE_WINDOW("CaptureWindow\n"),
    CALENDAR("CalendarPage\n"),
    FHTR("FreehandTextRecognition\n"),
    MCPEN("Multi-ColorPen\n"),
    PAGEUP("PageUp\n"),
    PAGEDOWN("PageDown\n"),
    PAN("PanPage\n"),
    PDF_EXPORT("PDFExport\n"),
    PDF_MAIL("PDFMail\n"),
    PICTUREPEN("PicturePen\n"),
    SAVEAS("SaveAs\n"),
    ZOOM("Zoom\n"),
    SHAPES("Shapes\n"),
    PREFERENCES("Preferences\n"),
    VIDEO_FILE("VideoFile\n"),
    AUDIO_FILE("AudioFile\n"),
    FILL("Fill\n"),
    OPEN_EXAMVIEW("OpenExamView\n"),

    PROTRACTOR180("Protractor180\n"),
    PROTRACTOR360("Protractor360\n"),
    RULER("Ruler\n"),
    LEFT_TRIANGLE("LeftTriangle\n"),
    RIGHT_TRIANGLE("RightTriangle\n"),
    ANNOTATE_OVER_DESKTOP("AnnotateOverDesktop\n"),
    COMPASS("Compass\n"),

    STARTKEYBOARD("StartKeyboard\n"),
    STOPKEYBOARD("StopKeyboard\n"),
    DOPARTIAL("DoPartial\n"),
    CALIBRATE("Calibrate\n"),
    TOGGLEPADLOCKING("TogglePadLocking\n"),

    SESSIONMANAGER("SessionManager\n"),
    DEVICEMANAGER("DeviceManager\n"),
    REDISCOVER("Rediscover\n"),

    HIDEFT("HideFT\n"),
    SHOWFT("ShowFT\n"),

    POSITION("Position\n"),
    RESET("Reset\n"),
    STARTSPOTLIGHT("StartSpotlight\n"),
    STARTCURTAIN("StartCurtain\n"),
    SAVEFRONTPROCESS("SaveFrontProcess\n"),
    RESTOREFRONTPROCESS("RestoreFrontProcess\n")  ;

    /**
     * Includes the trailing newline, which both toString and the non-Windows message carry.
     */
    private String name;

    WorkspaceCommandId(String name)
    {
        this.name = name;
    }

    public int getCommandId()
    {
        return( this.ordinal() );
    }

    public String toString()
    {
        return( this.name );
    }

    /**
     * On Windows the message carries deviceId and the ordinal, e.g. PASTE sends 27; elsewhere
     * deviceId is unused and the bytes are the name in the platform default charset, such as
     * "Paste\n". Any exception yields an empty array instead of propagating.
     */
    public byte[] buildMessage(int deviceId)
    {
        byte[] cmdMessage;
        try
        {
            if ( OSdetection.isWindowsOS() )
                cmdMessage = WorkspaceMessageFactory.buildCommandMessage(WorkspaceMessageId.TABLET_COMMAND, deviceId, this.ordinal())   ;
            else
                cmdMessage = this.name.getBytes();
        }
        catch (Exception e)
        {
            cmdMessage = new byte[0];
        }
        return( cmdMessage );
    }

}
