/*
 * Checks, with JUnit 3, that each command constant on WorkspaceCommand appears in the list
 * returned by WorkspaceCommand.getCommands() and reports a description matching a fixed
 * DmResourceBundle key. setUp fetches the list into the commands field before every test method.
 * Each test then runs the same two assertions on one constant: a contains check, which relies on
 * equals, and a comparison of getStringDescription() with the expected text. The no-op command is
 * the single exception, expected to describe itself as an empty string rather than a bundle
 * string.
 */
package zalritia.dm.devices;

import zalritia.dm.ui.languages.DmResourceBundle;

import java.util.List;

import junit.framework.TestCase;

/**
 * JUnit 3 finds tests by reflection: each public void, no-argument method whose name starts with
 * test is run. Renaming one without that prefix drops it from the suite without any warning. JUnit
 * also builds a fresh instance of this class for each test method, so no state carries from one
 * test to the next.
 */
public class WorkspaceCommandTest extends TestCase{

	/**
	 * Package-private and non-final because setUp assigns it. It holds whatever list getCommands()
	 * returned for the current test. It stays null if setUp is bypassed, and then every contains
	 * call throws NullPointerException.
	 */
	List<IDeviceCommand> commands;
	
	/**
	 * Overrides TestCase.setUp, which JUnit calls before each test method, so every test reads a
	 * list obtained just before it runs. If getCommands() throws, every test in the class is
	 * reported as an error rather than a failure, because the exception escapes before any
	 * assertion.
	 */
	protected void setUp()
	{
		commands = WorkspaceCommand.getCommands();
	}
	
	/**
	 * The expected value is the literal empty string, not a bundle lookup. A description of a
	 * single space, or any localized text, would fail this equality check.
	 */
	public void testNoOpCommand() {
		assertTrue(commands.contains(WorkspaceCommand.noOpCommand));
		assertEquals(WorkspaceCommand.noOpCommand.getStringDescription(), "");
	}
	
	/**
	 * This pattern holds for every test below. contains compares by equals, so the first assertion
	 * passes when the list holds this constant or any element equal to it. The second assertion
	 * runs only if the first passes, since a failed assertion ends the method. The expected text
	 * is looked up when the test runs, so the check follows whichever locale the bundle resolves
	 * to.
	 */
	public void testMouseModeCommand() {
		assertTrue(commands.contains(WorkspaceCommand.mouseModeCommand));
		assertEquals(WorkspaceCommand.mouseModeCommand.getStringDescription(), DmResourceBundle.getString("MOUSE_MODE"));
	}

	/**
	 * Undo and redo are separate constants with separate keys. A list holding only one of them
	 * fails just the matching test, not both.
	 */
	public void testUndoCommand() {
		assertTrue(commands.contains(WorkspaceCommand.undoCommand));
		assertEquals(WorkspaceCommand.undoCommand.getStringDescription(),DmResourceBundle.getString("UNDO"));
	}
	
	public void testRedoCommand() {
		assertTrue(commands.contains(WorkspaceCommand.redoCommand));
		assertEquals(WorkspaceCommand.redoCommand.getStringDescription(), DmResourceBundle.getString("REDO"));
	}
	
	/**
	 * Cut, copy and paste are checked one per method, so a failure report names the exact
	 * clipboard command whose membership or description differs.
	 */
	public void testCutCommand() {
		assertTrue(commands.contains(WorkspaceCommand.cutCommand));
		assertEquals(WorkspaceCommand.cutCommand.getStringDescription(), DmResourceBundle.getString("CUT"));
	}
	
	public void testCopyCommand() {
		assertTrue(commands.contains(WorkspaceCommand.copyCommand));
		assertEquals(WorkspaceCommand.copyCommand.getStringDescription(), DmResourceBundle.getString("COPY"));
	}
	
	public void testPasteCommand() {
		assertTrue(commands.contains(WorkspaceCommand.pasteCommand));
		assertEquals(WorkspaceCommand.pasteCommand.getStringDescription(), DmResourceBundle.getString("PASTE"));
	}
	
	public void testKeyboardCommand() {
		assertTrue(commands.contains(WorkspaceCommand.keyboardCommand));
		assertEquals(WorkspaceCommand.keyboardCommand.getStringDescription(), DmResourceBundle.getString("KEYBOARD"));
	}
	
	/**
	 * VIDEO_FILE here and AUDIO_FILE further down are distinct keys. Swapping them between the two
	 * constants would fail both tests on the description check.
	 */
	public void testVideoFileCommand() {
		assertTrue(commands.contains(WorkspaceCommand.videoFileCommand));
		assertEquals(WorkspaceCommand.videoFileCommand.getStringDescription(), DmResourceBundle.getString("VIDEO_FILE"));
	}
	
	/**
	 * The key is STAMPS, plural, while the field is stampCommand. Field names and bundle keys are
	 * not derived from each other anywhere here, so each key must be copied exactly as shown.
	 */
	public void testStampCommand() {
		assertTrue(commands.contains(WorkspaceCommand.stampCommand));
		assertEquals(WorkspaceCommand.stampCommand.getStringDescription(), DmResourceBundle.getString("STAMPS"));
	}

	public void testCurtainCommand() {
		assertTrue(commands.contains(WorkspaceCommand.curtainCommand));
		assertEquals(WorkspaceCommand.curtainCommand.getStringDescription(), DmResourceBundle.getString("CURTAIN"));
	}
	
	/**
	 * The four pen constants each map to a numbered key, PEN_1 through PEN_4. Each test checks one
	 * pairing, so shifting a number on either side fails that test.
	 */
	public void testPen1Command() {
		assertTrue(commands.contains(WorkspaceCommand.pen1Command));
		assertEquals(WorkspaceCommand.pen1Command.getStringDescription(), DmResourceBundle.getString("PEN_1"));
	}

	
	public void testPen2Command() {
		assertTrue(commands.contains(WorkspaceCommand.pen2Command));
		assertEquals(WorkspaceCommand.pen2Command.getStringDescription(), DmResourceBundle.getString("PEN_2"));
	}
	
	public void testPen3Command() {
		assertTrue(commands.contains(WorkspaceCommand.pen3Command));
		assertEquals(WorkspaceCommand.pen3Command.getStringDescription(), DmResourceBundle.getString("PEN_3"));
	}

	public void testPen4Command() {
		assertTrue(commands.contains(WorkspaceCommand.pen4Command));
		assertEquals(WorkspaceCommand.pen4Command.getStringDescription(), DmResourceBundle.getString("PEN_4"));
	}
	
	public void testHighlighterCommand() {
		assertTrue(commands.contains(WorkspaceCommand.highlighterCommand));
		assertEquals(WorkspaceCommand.highlighterCommand.getStringDescription(), DmResourceBundle.getString("HIGHLIGHTER"));
	}
	
	public void testEraserCommand() {
		assertTrue(commands.contains(WorkspaceCommand.eraserCommand));
		assertEquals(WorkspaceCommand.eraserCommand.getStringDescription(), DmResourceBundle.getString("ERASER"));
	}
	
	public void testScreenCaptureCommand() {
		assertTrue(commands.contains(WorkspaceCommand.screenCaptureCommand));
		assertEquals(WorkspaceCommand.screenCaptureCommand.getStringDescription(), DmResourceBundle.getString("SCREEN_CAPTURE"));
	}

	public void testNewPageCommand() {
		assertTrue(commands.contains(WorkspaceCommand.newPageCommand));
		assertEquals(WorkspaceCommand.newPageCommand.getStringDescription(), DmResourceBundle.getString("NEW_PAGE"));
	}
	
	/**
	 * The method name says Grip while the field and key say grid. Only the test prefix of a method
	 * name matters to JUnit, so this still runs the check on gridPageCommand and GRID_PAGE.
	 */
	public void testGripPageCommand() {
		assertTrue(commands.contains(WorkspaceCommand.gridPageCommand));
		assertEquals(WorkspaceCommand.gridPageCommand.getStringDescription(), DmResourceBundle.getString("GRID_PAGE"));
	}
	
	public void testGalleryCommand() {
		assertTrue(commands.contains(WorkspaceCommand.galleryCommand));
		assertEquals(WorkspaceCommand.galleryCommand.getStringDescription(), DmResourceBundle.getString("GALLERY"));
	}

	public void testImagePageCommand() {
		assertTrue(commands.contains(WorkspaceCommand.imagePageCommand));
		assertEquals(WorkspaceCommand.imagePageCommand.getStringDescription(), DmResourceBundle.getString("IMAGE_PAGE"));
	}

	public void testSpotlightCommand() {
		assertTrue(commands.contains(WorkspaceCommand.spotlightCommand));
		assertEquals(WorkspaceCommand.spotlightCommand.getStringDescription(), DmResourceBundle.getString("SPOTLIGHT"));
	}
	
	public void testAnnotateOverDesktopCommand() {
		assertTrue(commands.contains(WorkspaceCommand.annotateOverDesktopCommand));
		assertEquals(WorkspaceCommand.annotateOverDesktopCommand.getStringDescription(), DmResourceBundle.getString("ANNOTATE_OVER_DESKTOP"));
	}
	
	public void testAudioFileCommand() {
		assertTrue(commands.contains(WorkspaceCommand.audioFileCommand));
		assertEquals(WorkspaceCommand.audioFileCommand.getStringDescription(), DmResourceBundle.getString("AUDIO_FILE"));
	}
	
	/**
	 * The field name shortens the word to Prefs, but the key spells out APPLICATION_PREFERENCES in
	 * full. Both must stay in this pairing for the description check to pass.
	 */
	public void testApplicationPrefsCommand() {
		assertTrue(commands.contains(WorkspaceCommand.applicationPrefsCommand));
		assertEquals(WorkspaceCommand.applicationPrefsCommand.getStringDescription(), DmResourceBundle.getString("APPLICATION_PREFERENCES"));
	}
	
	/**
	 * Backward here and forward further down are checked independently. Each relies only on its
	 * own constant being present and described by its own key.
	 */
	public void testBackwardCommand() {
		assertTrue(commands.contains(WorkspaceCommand.backwardCommand));
		assertEquals(WorkspaceCommand.backwardCommand.getStringDescription(), DmResourceBundle.getString("BACKWARD"));
	}

	public void testCalendarCommand() {
		assertTrue(commands.contains(WorkspaceCommand.calendarCommand));
		assertEquals(WorkspaceCommand.calendarCommand.getStringDescription(), DmResourceBundle.getString("CALENDAR"));
	}

	public void testCaptureDialogCommand() {
		assertTrue(commands.contains(WorkspaceCommand.captureDialogCommand));
		assertEquals(WorkspaceCommand.captureDialogCommand.getStringDescription(), DmResourceBundle.getString("CAPTURE_DIALOG"));
	}

	/**
	 * Capture dialog, capture window, screen capture and partial capture are four constants
	 * checked against four different keys. None of them shares an expected description with
	 * another.
	 */
	public void testCaptureWindowCommand() {
		assertTrue(commands.contains(WorkspaceCommand.captureWindowCommand));
		assertEquals(WorkspaceCommand.captureWindowCommand.getStringDescription(), DmResourceBundle.getString("CAPTURE_WINDOW"));
	}

	public void testClearPageCommand() {
		assertTrue(commands.contains(WorkspaceCommand.clearPageCommand));
		assertEquals(WorkspaceCommand.clearPageCommand.getStringDescription(), DmResourceBundle.getString("CLEAR_PAGE"));
	}
	
	public void testCompassCommand() {
		assertTrue(commands.contains(WorkspaceCommand.compassCommand));
		assertEquals(WorkspaceCommand.compassCommand.getStringDescription(), DmResourceBundle.getString("COMPASS"));
	}
	
	public void testDeletePageCommand() {
		assertTrue(commands.contains(WorkspaceCommand.deletePageCommand));
		assertEquals(WorkspaceCommand.deletePageCommand.getStringDescription(), DmResourceBundle.getString("DELETE_PAGE"));
	}
	
	public void testFileSaveCommand() {
		assertTrue(commands.contains(WorkspaceCommand.fileSaveCommand));
		assertEquals(WorkspaceCommand.fileSaveCommand.getStringDescription(), DmResourceBundle.getString("FILE_SAVE"));
	}
	
	public void testPrintCommand() {
		assertTrue(commands.contains(WorkspaceCommand.printCommand));
		assertEquals(WorkspaceCommand.printCommand.getStringDescription(), DmResourceBundle.getString("PRINT"));
	}
	
	public void testFileNewCommand() {
		assertTrue(commands.contains(WorkspaceCommand.fileNewCommand));
		assertEquals(WorkspaceCommand.fileNewCommand.getStringDescription(), DmResourceBundle.getString("FILE_NEW"));
	}
	
	public void testFileOpenCommand() {
		assertTrue(commands.contains(WorkspaceCommand.fileOpenCommand));
		assertEquals(WorkspaceCommand.fileOpenCommand.getStringDescription(), DmResourceBundle.getString("FILE_OPEN"));
	}

	/**
	 * The key carries an INSERT_ prefix, INSERT_HYPERLINK, that the field name hyperlinkCommand
	 * lacks. A lookup of HYPERLINK would not match.
	 */
	public void testHyperlinkCommand() {
		assertTrue(commands.contains(WorkspaceCommand.hyperlinkCommand));
		assertEquals(WorkspaceCommand.hyperlinkCommand.getStringDescription(), DmResourceBundle.getString("INSERT_HYPERLINK"));
	}
	
	public void testLineCommand() {
		assertTrue(commands.contains(WorkspaceCommand.lineCommand));
		assertEquals(WorkspaceCommand.lineCommand.getStringDescription(), DmResourceBundle.getString("LINE"));
	}

	public void testInsertTextCommand() {
		assertTrue(commands.contains(WorkspaceCommand.insertTextCommand));
		assertEquals(WorkspaceCommand.insertTextCommand.getStringDescription(), DmResourceBundle.getString("INSERT_TEXT"));
	}
	
	public void testRectangleCommand() {
		assertTrue(commands.contains(WorkspaceCommand.rectangleCommand));
		assertEquals(WorkspaceCommand.rectangleCommand.getStringDescription(), DmResourceBundle.getString("RECTANGLE"));
	}
	
	public void testPadLockCommand() {
		assertTrue(commands.contains(WorkspaceCommand.padLockCommand));
		assertEquals(WorkspaceCommand.padLockCommand.getStringDescription(), DmResourceBundle.getString("PAD_LOCK"));
	}
	
	/**
	 * The expected key is INSERT_AUDIO_NOTE, again with a prefix absent from the field name
	 * audioNoteCommand.
	 */
	public void testAudioNoteCommand() {
		assertTrue(commands.contains(WorkspaceCommand.audioNoteCommand));
		assertEquals(WorkspaceCommand.audioNoteCommand.getStringDescription(), DmResourceBundle.getString("INSERT_AUDIO_NOTE"));
	}
	
	/**
	 * Next and previous page are distinct from the page up and page down constants tested later.
	 * Each of the four has its own key and its own membership check.
	 */
	public void testNextPageCommand() {
		assertTrue(commands.contains(WorkspaceCommand.nextPageCommand));
		assertEquals(WorkspaceCommand.nextPageCommand.getStringDescription(), DmResourceBundle.getString("NEXT_PAGE"));
	}

	public void testPreviousPageCommand() {
		assertTrue(commands.contains(WorkspaceCommand.previousPageCommand));
		assertEquals(WorkspaceCommand.previousPageCommand.getStringDescription(), DmResourceBundle.getString("PREVIOUS_PAGE"));
	}
	
	public void testSelectCommand() {
		assertTrue(commands.contains(WorkspaceCommand.selectCommand));
		assertEquals(WorkspaceCommand.selectCommand.getStringDescription(), DmResourceBundle.getString("SELECT"));
	}
	
	public void testSelectAllCommand() {
		assertTrue(commands.contains(WorkspaceCommand.selectAllCommand));
		assertEquals(WorkspaceCommand.selectAllCommand.getStringDescription(), DmResourceBundle.getString("SELECT_ALL"));
	}

	public void testPartialCaptureCommand() {
		assertTrue(commands.contains(WorkspaceCommand.partialCaptureCommand));
		assertEquals(WorkspaceCommand.partialCaptureCommand.getStringDescription(), DmResourceBundle.getString("PARTIAL_CAPTURE"));
	}
	
	public void testGroupCommand() {
		assertTrue(commands.contains(WorkspaceCommand.groupCommand));
		assertEquals(WorkspaceCommand.groupCommand.getStringDescription(), DmResourceBundle.getString("GROUP"));
	}
	
	/**
	 * The key is UN_GROUP, with an underscore between the two parts. It does not follow the
	 * single-word spelling of the field name.
	 */
	public void testUngroupCommand() {
		assertTrue(commands.contains(WorkspaceCommand.ungroupCommand));
		assertEquals(WorkspaceCommand.ungroupCommand.getStringDescription(), DmResourceBundle.getString("UN_GROUP"));
	}
	
	/**
	 * Export to JPG, HTML and PDF are separate constants with keys EXPORT_JPG, EXPORT_HTML and
	 * PDF_EXPORT. The word order differs for the PDF key, so each must be matched as written.
	 */
	public void testExportJpgCommand() {
		assertTrue(commands.contains(WorkspaceCommand.exportJpgCommand));
		assertEquals(WorkspaceCommand.exportJpgCommand.getStringDescription(), DmResourceBundle.getString("EXPORT_JPG"));
	}
	
	public void testPageSorterCommand() {
		assertTrue(commands.contains(WorkspaceCommand.pageSorterCommand));
		assertEquals(WorkspaceCommand.pageSorterCommand.getStringDescription(), DmResourceBundle.getString("PAGE_SORTER"));
	}
	
	public void testQuitCommand() {
		assertTrue(commands.contains(WorkspaceCommand.quitCommand));
		assertEquals(WorkspaceCommand.quitCommand.getStringDescription(), DmResourceBundle.getString("QUIT"));
	}
	
	public void testDuplicatePageCommand() {
		assertTrue(commands.contains(WorkspaceCommand.duplicatePageCommand));
		assertEquals(WorkspaceCommand.duplicatePageCommand.getStringDescription(), DmResourceBundle.getString("DUPLICATE_PAGE"));
	}
	
	public void testInsertPictureCommand() {
		assertTrue(commands.contains(WorkspaceCommand.insertPictureCommand));
		assertEquals(WorkspaceCommand.insertPictureCommand.getStringDescription(), DmResourceBundle.getString("INSERT_PICTURE"));
	}
	
	public void testToFrontCommand() {
		assertTrue(commands.contains(WorkspaceCommand.toFrontCommand));
		assertEquals(WorkspaceCommand.toFrontCommand.getStringDescription(), DmResourceBundle.getString("TO_FRONT"));
	}
	
	public void testToBackCommand() {
		assertTrue(commands.contains(WorkspaceCommand.toBackCommand));
		assertEquals(WorkspaceCommand.toBackCommand.getStringDescription(), DmResourceBundle.getString("TO_BACK"));
	}
	
	public void testForwardCommand() {
		assertTrue(commands.contains(WorkspaceCommand.forwardCommand));
		assertEquals(WorkspaceCommand.forwardCommand.getStringDescription(), DmResourceBundle.getString("FORWARD"));
	}
	
	public void testTimerCommand() {
		assertTrue(commands.contains(WorkspaceCommand.timerCommand));
		assertEquals(WorkspaceCommand.timerCommand.getStringDescription(), DmResourceBundle.getString("TIMER"));
	}

	public void testExportHtmlCommand() {
		assertTrue(commands.contains(WorkspaceCommand.exportHtmlCommand));
		assertEquals(WorkspaceCommand.exportHtmlCommand.getStringDescription(), DmResourceBundle.getString("EXPORT_HTML"));
	}

	/**
	 * The expected key is FHTR, used as it stands. Only its lookup result matters to this test,
	 * compared with the command's description.
	 */
	public void testFreehandTextRecognitionCommand() {
		assertTrue(commands.contains(WorkspaceCommand.freehandTextRecognitionCommand));
		assertEquals(WorkspaceCommand.freehandTextRecognitionCommand.getStringDescription(), DmResourceBundle.getString("FHTR"));
	}
	
	/**
	 * The expected key is MCPEN, used as it stands, paired with multiColorPenCommand.
	 */
	public void testMultiColorPenCommand() {
		assertTrue(commands.contains(WorkspaceCommand.multiColorPenCommand));
		assertEquals(WorkspaceCommand.multiColorPenCommand.getStringDescription(), DmResourceBundle.getString("MCPEN"));
	}
	
	public void testPageUpCommand() {
		assertTrue(commands.contains(WorkspaceCommand.pageUpCommand));
		assertEquals(WorkspaceCommand.pageUpCommand.getStringDescription(), DmResourceBundle.getString("PAGE_UP"));
	}
	
	public void testPageDownCommand() {
		assertTrue(commands.contains(WorkspaceCommand.pageDownCommand));
		assertEquals(WorkspaceCommand.pageDownCommand.getStringDescription(), DmResourceBundle.getString("PAGE_DOWN"));
	}
	
	public void testPanCommand() {
		assertTrue(commands.contains(WorkspaceCommand.panCommand));
		assertEquals(WorkspaceCommand.panCommand.getStringDescription(), DmResourceBundle.getString("PAN"));
	}
	
	public void testPdfExportCommand() {
		assertTrue(commands.contains(WorkspaceCommand.pdfExportCommand));
		assertEquals(WorkspaceCommand.pdfExportCommand.getStringDescription(), DmResourceBundle.getString("PDF_EXPORT"));
	}
	
	/**
	 * PDF_EMAIL is checked separately from PDF_EXPORT. The two constants pass or fail on their own
	 * keys.
	 */
	public void testPdfEmailCommand() {
		assertTrue(commands.contains(WorkspaceCommand.pdfEmailCommand));
		assertEquals(WorkspaceCommand.pdfEmailCommand.getStringDescription(), DmResourceBundle.getString("PDF_EMAIL"));
	}
	
	public void testPicturePenCommand() {
		assertTrue(commands.contains(WorkspaceCommand.picturePenCommand));
		assertEquals(WorkspaceCommand.picturePenCommand.getStringDescription(), DmResourceBundle.getString("PICTURE_PEN"));
	}
	
	public void testSaveAsCommand() {
		assertTrue(commands.contains(WorkspaceCommand.saveAsCommand));
		assertEquals(WorkspaceCommand.saveAsCommand.getStringDescription(), DmResourceBundle.getString("SAVE_AS"));
	}

	public void testZoomCommand() {
		assertTrue(commands.contains(WorkspaceCommand.zoomCommand));
		assertEquals(WorkspaceCommand.zoomCommand.getStringDescription(), DmResourceBundle.getString("ZOOM"));
	}
	
	public void testShapesCommand() {
		assertTrue(commands.contains(WorkspaceCommand.shapesCommand));
		assertEquals(WorkspaceCommand.shapesCommand.getStringDescription(), DmResourceBundle.getString("SHAPES"));
	}
	
	public void testFillToolCommand() {
		assertTrue(commands.contains(WorkspaceCommand.fillToolCommand));
		assertEquals(WorkspaceCommand.fillToolCommand.getStringDescription(), DmResourceBundle.getString("FILL_TOOL"));
	}
	
	public void testOpenExamviewFileCommand() {
		assertTrue(commands.contains(WorkspaceCommand.openExamviewFileCommand));
		assertEquals(WorkspaceCommand.openExamviewFileCommand.getStringDescription(), DmResourceBundle.getString("OPEN_EXAMVIEW_FILE"));
	}
	
	/**
	 * The 180 and 360 protractors are two constants with two keys. A list holding only one of them
	 * fails just the test for the other.
	 */
	public void testProtractor180Command() {
		assertTrue(commands.contains(WorkspaceCommand.protractor180Command));
		assertEquals(WorkspaceCommand.protractor180Command.getStringDescription(), DmResourceBundle.getString("PROTRACTOR_180"));
	}

	public void testProtractor360Command() {
		assertTrue(commands.contains(WorkspaceCommand.protractor360Command));
		assertEquals(WorkspaceCommand.protractor360Command.getStringDescription(), DmResourceBundle.getString("PROTRACTOR_360"));
	}

	public void testRulerCommand() {
		assertTrue(commands.contains(WorkspaceCommand.rulerCommand));
		assertEquals(WorkspaceCommand.rulerCommand.getStringDescription(), DmResourceBundle.getString("RULER"));
	}

	/**
	 * The left and right triangles are distinct constants checked against TRIANGLE_LEFT and
	 * TRIANGLE_RIGHT. Each test verifies only its own side.
	 */
	public void testTriangleLeftCommand() {
		assertTrue(commands.contains(WorkspaceCommand.triangleLeftCommand));
		assertEquals(WorkspaceCommand.triangleLeftCommand.getStringDescription(), DmResourceBundle.getString("TRIANGLE_LEFT"));
	}
	
	/**
	 * Membership alone is checked across all these tests. The list's order, its length, and any
	 * extra or repeated entries never cause a failure in this class.
	 */
	public void testTriangleRightCommand() {
		assertTrue(commands.contains(WorkspaceCommand.triangleRightCommand));
		assertEquals(WorkspaceCommand.triangleRightCommand.getStringDescription(), DmResourceBundle.getString("TRIANGLE_RIGHT"));
	}
	

}
