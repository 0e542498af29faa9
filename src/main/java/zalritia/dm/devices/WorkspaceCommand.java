/*
 * Defines a catalogue of device commands, each held in a public static field as an anonymous
 * subclass that supplies a localized description and an execute action for a given device. Most
 * instances hand a WorkspaceCommandId to executeCommand, which builds a byte message from that id
 * and the device's id and broadcasts it only while the device reports itself connected. A few
 * instances bypass messaging: they open the on-screen keyboard, fire a DeviceManagerForm action,
 * or just print. getCommands gathers every public static WorkspaceCommand field by reflection,
 * appends the next-report command from the API layer, and sorts the result. The instances keep no
 * per-call state, so a command's only input is the device passed to execute.
 */
package zalritia.dm.devices;

import zalritia.dm.IDevice;
import zalritia.dm.deviceapi.xml.DeviceManagerAPICommand;
import zalritia.dm.ui.ApplicationLauncher;
import zalritia.dm.ui.DeviceManagerForm;
import zalritia.dm.ui.languages.DmResourceBundle;
import zalritia.dm.workspace.WorkspaceCommandId;

import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Concrete commands exist only as the anonymous instances below, each overriding
 * getStringDescription and execute. Because the fields are public and not final, getCommands
 * returns whatever instance each field holds at the moment it runs, and the same instance is
 * shared by every caller.
 */
public abstract class WorkspaceCommand implements IDeviceCommand {
	/**
	 * Shared by getCommands and executeCommand: failures go out at severe level, and each
	 * successful send is logged at info level.
	 */
	private static final Logger logger = Logger.getLogger(WorkspaceCommand.class.getName());
	
	/**
	 * Has an empty description and never contacts the device. It prints the device's display name
	 * to standard output and reports success whether or not the device is connected. It reads
	 * getDisplayName, so a null device makes it throw instead of returning.
	 */
	public static WorkspaceCommand noOpCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
		return "";
		}

		@Override
		public boolean execute(IDevice iDevice) {
			System.out.println("no-opCommand: "+iDevice.getDisplayName());
			return true;
		}
		
	};
	
	public static WorkspaceCommand mouseModeCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			// Every description is looked up in DmResourceBundle on each call rather than cached.
			// A displayed or sorted list therefore reflects what the bundle returns at the time of
			// the call.
			return DmResourceBundle.getString("MOUSE_MODE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			// Like most commands here, the result comes straight from executeCommand. It is false
			// when the device is disconnected or when building or sending the message throws, and
			// true only after the broadcast returns normally.
			return executeCommand(WorkspaceCommandId.MOUSE, iDevice);
		}
		
	};
	
	public static WorkspaceCommand undoCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("UNDO");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.UNDO, iDevice);
		}
		
	};
	

	public static WorkspaceCommand redoCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("REDO");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.REDO, iDevice);
		}
		
	};
	

	public static WorkspaceCommand cutCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("CUT");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.CUT, iDevice);
		}
		
	};

	public static WorkspaceCommand copyCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("COPY");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.COPY, iDevice);
		}
		
	};

	public static WorkspaceCommand pasteCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("PASTE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.PASTE, iDevice);
		}
		
	};

	public static WorkspaceCommand keyboardCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("KEYBOARD");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			// Ignores the device entirely and returns whatever
			// ApplicationLauncher.openOnScreenKeyboard reports. It can therefore succeed even when
			// the chosen device is not connected.
			return ApplicationLauncher.openOnScreenKeyboard();
		}
		
	};
	
	public static WorkspaceCommand videoFileCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("VIDEO_FILE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.VIDEO_FILE, iDevice);
		}
		
	};
	
	/**
	 * The description key is STAMPS and the id is STAMP. Keys and ids are separate namespaces, so
	 * renaming one does not affect the other.
	 */
	public static WorkspaceCommand stampCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("STAMPS");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.STAMP, iDevice);
		}
		
		
	};

	public static WorkspaceCommand curtainCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("CURTAIN");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.CURTAIN, iDevice);
		}
	};
	
	public static WorkspaceCommand pen1Command = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("PEN_1");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.PEN1, iDevice);
		}
	};
	
	public static WorkspaceCommand pen2Command = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("PEN_2");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.PEN2, iDevice);
		}
	};
	
	public static WorkspaceCommand pen3Command = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("PEN_3");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.PEN3, iDevice);
		}
	};
	
	public static WorkspaceCommand pen4Command = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("PEN_4");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.PEN4, iDevice);
		}
	};
	
	public static WorkspaceCommand highlighterCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("HIGHLIGHTER");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.HIGHLIGHTER, iDevice);
		}
	};

	public static WorkspaceCommand eraserCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("ERASER");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.ERASER, iDevice);
		}
	};

	/**
	 * Field name, description key and id differ here (screen capture, SCREEN_CAPTURE, CAPTURE).
	 * When tracing a message back to its command, search by the WorkspaceCommandId constant.
	 */
	public static WorkspaceCommand screenCaptureCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("SCREEN_CAPTURE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.CAPTURE, iDevice);
		}
	};

	/**
	 * The New Page description maps to the BLANKPAGE id, not to a NEWPAGE constant.
	 */
	public static WorkspaceCommand newPageCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("NEW_PAGE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.BLANKPAGE, iDevice);
		}
	};

	public static WorkspaceCommand gridPageCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("GRID_PAGE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.GRIDPAGE, iDevice);
		}
	};

	public static WorkspaceCommand galleryCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("GALLERY");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.GALLERY, iDevice);
		}
	};

	public static WorkspaceCommand imagePageCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("IMAGE_PAGE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.IMAGEPAGE, iDevice);
		}
	};

	public static WorkspaceCommand spotlightCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("SPOTLIGHT");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.SPOTLIGHT, iDevice);
		}
	};

	public static WorkspaceCommand annotateOverDesktopCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("ANNOTATE_OVER_DESKTOP");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.ANNOTATE_OVER_DESKTOP, iDevice);
		}
	};
	
	public static WorkspaceCommand audioFileCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("AUDIO_FILE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.AUDIO_FILE, iDevice);
		}
		
	};

	public static WorkspaceCommand applicationPrefsCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("APPLICATION_PREFERENCES");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.PREFERENCES, iDevice);
		}
		
		
	};

	public static WorkspaceCommand backwardCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("BACKWARD");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.BACKWARD, iDevice);
		}
		
		
	};
	
	public static WorkspaceCommand calendarCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("CALENDAR");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.CALENDAR, iDevice);
		}
		
		
	};
	
	public static WorkspaceCommand captureDialogCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("CAPTURE_DIALOG");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.CAPTURE_DLG, iDevice);
		}
		
		
	};
	
	public static WorkspaceCommand captureWindowCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("CAPTURE_WINDOW");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.CAPTURE_WINDOW, iDevice);
		}
		
		
	};
	
	/**
	 * The Clear Page description maps to the CLEARALL id.
	 */
	public static WorkspaceCommand clearPageCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("CLEAR_PAGE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.CLEARALL, iDevice);
		}
		
		
	};
	
	public static WorkspaceCommand compassCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("COMPASS");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.COMPASS, iDevice);
		}
		
		
	};
	
	public static WorkspaceCommand deletePageCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("DELETE_PAGE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.DELETEPAGE, iDevice);
		}
		
		
	};
	
	public static WorkspaceCommand fileSaveCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("FILE_SAVE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.SAVE, iDevice);
		}
		
		
	};
	
	public static WorkspaceCommand printCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("PRINT");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.PRINT, iDevice);
		}
		
		
	};
	
	public static WorkspaceCommand fileNewCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("FILE_NEW");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.NEW, iDevice);
		}
		
		
	};
	
	public static WorkspaceCommand fileOpenCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("FILE_OPEN");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.OPEN, iDevice);
		}
		
		
	};
	
	public static WorkspaceCommand hyperlinkCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("INSERT_HYPERLINK");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.HYPERLINK, iDevice);
		}
		
		
	};
	
	public static WorkspaceCommand lineCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("LINE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.LINE, iDevice);
		}		
	};
	
	public static WorkspaceCommand insertTextCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("INSERT_TEXT");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.TEXT, iDevice);
		}		
	};
	
	public static WorkspaceCommand rectangleCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("RECTANGLE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.RECTANGLE, iDevice);
		}
	};
	

	/**
	 * Does not send a device message. It fires the shared lockAllPadsAction on DeviceManagerForm,
	 * with this command as the event source and the PADLOCKING id.
	 */
	public static WorkspaceCommand padLockCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("PAD_LOCK");
		}

		@Override
		public boolean execute(IDevice iDevice) {

			// The action command string "PadLock" is the only thing that separates this event from
			// the unlock event below, since both use the same action and the same id. The device
			// argument is unused.
			DeviceManagerForm.lockAllPadsAction.actionPerformed(new ActionEvent(this,
					WorkspaceCommandId.PADLOCKING.getCommandId(),"PadLock"));
			// Reports success unconditionally. Any failure inside the action is not reflected in
			// the returned value, and an exception thrown by actionPerformed propagates to the
			// caller.
			return true;
		}
	};
	
	/**
	 * Mirrors padLockCommand through the same lockAllPadsAction and PADLOCKING id. Its description
	 * key is UN_LOCK_ALL_PADS.
	 */
	public static WorkspaceCommand padUnlockCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("UN_LOCK_ALL_PADS");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			// Passes "PadUnlock" as the action command; it is the sole difference from the lock
			// event.
			DeviceManagerForm.lockAllPadsAction.actionPerformed(new ActionEvent(this,
					WorkspaceCommandId.PADLOCKING.getCommandId(),"PadUnlock"));
			// Always true, for the same reason as the lock command: nothing from the action is
			// returned.
			return true;
		}
	};
	
	public static WorkspaceCommand audioNoteCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("INSERT_AUDIO_NOTE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.AUDIONOTES, iDevice);
		}		
	};
	
	public static WorkspaceCommand nextPageCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("NEXT_PAGE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.NEXTPAGE, iDevice);
		}		
	};
	public static WorkspaceCommand previousPageCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("PREVIOUS_PAGE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.PREVIOUSPAGE, iDevice);
		}		
	};
	
	public static WorkspaceCommand selectCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("SELECT");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.SELECT, iDevice);
		}		
	};
	
	public static WorkspaceCommand selectAllCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("SELECT_ALL");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.SELECTALL, iDevice);
		}		
	};
	
	/**
	 * The Partial Capture description maps to the PARTIALCAPTUREPAGE id.
	 */
	public static WorkspaceCommand partialCaptureCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("PARTIAL_CAPTURE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.PARTIALCAPTUREPAGE, iDevice);
		}		
	};
	
	/**
	 * The group and ungroup commands map to GROUPENTITIES and UNGROUPENTITIES respectively.
	 */
	public static WorkspaceCommand groupCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("GROUP");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.GROUPENTITIES, iDevice);
		}		
	};
	
	public static WorkspaceCommand ungroupCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("UN_GROUP");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.UNGROUPENTITIES, iDevice);
		}		
	};
	
	public static WorkspaceCommand exportJpgCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("EXPORT_JPG");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.EXPORTJPG, iDevice);
		}		
	};
	
	
	public static WorkspaceCommand pageSorterCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("PAGE_SORTER");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.PAGESORTER, iDevice);
		}		
	};
	
	
	public static WorkspaceCommand quitCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("QUIT");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.QUIT, iDevice);
		}		
	};
	
	
	public static WorkspaceCommand duplicatePageCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("DUPLICATE_PAGE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.DUPLICATEPAGE, iDevice);
		}		
	};
	
	public static WorkspaceCommand insertPictureCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("INSERT_PICTURE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.INSERTPICTURE, iDevice);
		}		
	};

	
	public static WorkspaceCommand toFrontCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("TO_FRONT");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.TOFRONT, iDevice);
		}
		
	};
	
	public static WorkspaceCommand toBackCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("TO_BACK");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.TOBACK, iDevice);
		}
		
	};
	
	public static WorkspaceCommand forwardCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("FORWARD");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.FORWARD, iDevice);
		}
		
	};
	
	public static WorkspaceCommand timerCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("TIMER");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.TIMER, iDevice);
		}
		
	};
	
	
	public static WorkspaceCommand exportHtmlCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("EXPORT_HTML");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.EXPORTHTML, iDevice);
		}
		
	};

	public static WorkspaceCommand freehandTextRecognitionCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("FHTR");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.FHTR, iDevice);
		}
		
	};
	
	public static WorkspaceCommand multiColorPenCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("MCPEN");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.MCPEN, iDevice);
		}
		
	};

	public static WorkspaceCommand pageUpCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("PAGE_UP");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.PAGEUP, iDevice);
		}
		
	};
	
	public static WorkspaceCommand pageDownCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("PAGE_DOWN");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.PAGEDOWN, iDevice);
		}
		
	};
	
	public static WorkspaceCommand panCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("PAN");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.PAN, iDevice);
		}
		
	};
	
	public static WorkspaceCommand pdfExportCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("PDF_EXPORT");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.PDF_EXPORT, iDevice);
		}
		
	};
	
	/**
	 * The description key is PDF_EMAIL and the id is PDF_MAIL. The spelling differs between the
	 * two namespaces.
	 */
	public static WorkspaceCommand pdfEmailCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("PDF_EMAIL");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.PDF_MAIL, iDevice);
		}
		
	};
	
	public static WorkspaceCommand picturePenCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("PICTURE_PEN");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.PICTUREPEN, iDevice);
		}
		
	};
	
	public static WorkspaceCommand saveAsCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("SAVE_AS");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.SAVEAS, iDevice);
		}
		
	};
	
	public static WorkspaceCommand zoomCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("ZOOM");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.ZOOM, iDevice);
		}
		
	};
	
	public static WorkspaceCommand shapesCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("SHAPES");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.SHAPES, iDevice);
		}
		
	};
	
	public static WorkspaceCommand fillToolCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("FILL_TOOL");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.FILL, iDevice);
		}
		
	};
	
	public static WorkspaceCommand openExamviewFileCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("OPEN_EXAMVIEW_FILE");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.OPEN_EXAMVIEW, iDevice);
		}
		
	};
	
	public static WorkspaceCommand protractor180Command = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("PROTRACTOR_180");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.PROTRACTOR180, iDevice);
		}
	};
	
	public static WorkspaceCommand protractor360Command = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("PROTRACTOR_360");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.PROTRACTOR360, iDevice);
		}
	};
	
	public static WorkspaceCommand rulerCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("RULER");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.RULER, iDevice);
		}

	};
	
	public static WorkspaceCommand triangleLeftCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("TRIANGLE_LEFT");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.LEFT_TRIANGLE, iDevice);
		}
	};
	
	public static WorkspaceCommand triangleRightCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("TRIANGLE_RIGHT");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			return executeCommand(WorkspaceCommandId.RIGHT_TRIANGLE, iDevice);
		}
	};
	
	/**
	 * Like the pad lock commands, calibration goes through a DeviceManagerForm action rather than
	 * a device message. Its description key is CALIBRATE_MENU_ITEM.
	 */
	public static WorkspaceCommand calibrateCommand = new WorkspaceCommand() {

		@Override
		public String getStringDescription() {
			return DmResourceBundle.getString("CALIBRATE_MENU_ITEM");
		}

		@Override
		public boolean execute(IDevice iDevice) {
			// Unlike the pad lock commands, this event uses the device itself as its source,
			// together with the CALIBRATE id and the "Calibrate" action command.
			DeviceManagerForm.calibrateAction.actionPerformed(new ActionEvent(iDevice,
					WorkspaceCommandId.CALIBRATE.getCommandId(),"Calibrate"));
			// Returns true regardless of what the calibrate action does.
			return true;
		}
		
		
	};

	/**
	 * Collects every public static command field of this class by reflection,
	 * adds the next-report command and returns them sorted by description.
	 */
	public static Vector<IDeviceCommand> getCommands(){
		// A new Vector is built on every call. Callers can modify the returned list without
		// affecting later calls, although the command instances inside it are the shared static
		// ones.
		Vector<IDeviceCommand> commands = new Vector<IDeviceCommand>();
		// getFields returns only public fields, so a command must be declared public and static to
		// appear in the list. Class.getFields does not promise any order, which is why the list is
		// sorted at the end.
		for(Field field : WorkspaceCommand.class.getFields() ){
			try {
				// Passing null reads the static value. A field that is null or holds something
				// other than a WorkspaceCommand, such as a non-command public field, fails the
				// instanceof test and is skipped.
				Object obj = field.get(null);
				if( obj instanceof WorkspaceCommand ){

					// For a static field the argument to Field.get is ignored, so this reads the
					// same value a second time. Whatever the field holds at this moment is what
					// gets added.
					commands.add((WorkspaceCommand)field.get(obj));
				}
			} catch (Exception e) {
				// A failure while reading one field is logged and the loop continues. Only that
				// command is left out of the result; the rest are still returned.
				logger.severe(e.toString());
			}
		}		
		
		// The next-report command comes from the API layer and is not a field of this class, so
		// reflection cannot find it and it has to be added explicitly. It is added before the sort
		// so that it takes its ordered place like the others.
		commands.add(DeviceManagerAPICommand.getNextReportCommand());
		// Sorts in place with IDeviceCommand.StringComparator. Collections.sort is stable, so
		// commands that compare as equal keep the relative order that getFields produced.
		Collections.sort(commands,new IDeviceCommand.StringComparator());
		return commands;
	}
	
	/**
	 * Shared sender for the id-based commands. It returns true only when the device is connected
	 * and broadcastMessage returns without throwing. Every exception, including one caused by a
	 * null device, is caught and turned into false, so callers never see an exception from this
	 * path.
	 */
	private static boolean executeCommand(WorkspaceCommandId wsCommand, IDevice iDevice){
		boolean executed = false;
		try {
			// The message is built before the connection is checked, so a disconnected device
			// still pays for the build. A build failure ends in the catch block with the result
			// still false.
			byte[] msg = wsCommand.buildMessage(iDevice.getDeviceId());
			// A disconnected device yields false with no log entry, which separates a plain "not
			// connected" from a logged failure.
			if(iDevice.isConnected()){
				// The same byte array goes to broadcastMessage. If the broadcast throws, executed
				// stays false.
				iDevice.broadcastMessage(msg);
				// The flag is set only after the broadcast returns, so true means the send call
				// completed. It says nothing about whether the device acted on the message.
				executed = true;
				// The two info lines record the id and the exact bytes sent, which is the only
				// trace of a successful send here.
				logger.info("Command Execute command: "+wsCommand);
				logger.info("Command Execute commandid: "+wsCommand.getCommandId()+" byte[] message: "+Arrays.toString(msg));
			}
		} catch (Exception e) {
			logger.severe(e.toString());
		}
		// Still false here if the device was disconnected or any step before the flag assignment
		// threw.
		return executed;
	}
	
	/**
	 * Standalone entry point that prints the PEN1 message built for device id 0, showing the byte
	 * layout that buildMessage produces. It sends nothing to any device.
	 */
	public static void main(String args[]){
		// Device id 0 is passed only to drive buildMessage. No device object is created, so
		// executeCommand's connection check is not involved.
		byte[] message = WorkspaceCommandId.PEN1.buildMessage(0);
		
		System.out.println("message: "+Arrays.toString(message));
		
	}
}
