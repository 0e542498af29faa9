package zalritia.dm.workspace;

import zalritia.dm.DeviceDiscoveryService;
import zalritia.dm.DeviceParameters;
import zalritia.dm.IDevice;
import zalritia.dm.IDeviceListener;
import zalritia.dm.InputDevice;
import zalritia.dm.applications.WorkSpaceApplication;
import zalritia.dm.types.DeviceStateChange;
import zalritia.dm.types.TabletTransducer;
import zalritia.dm.ui.ApplicationLauncher;
import zalritia.dm.ui.DeviceManagerTray;
import zalritia.dm.ui.InputDeviceListModel;
import zalritia.dm.ui.OSdetection;
import zalritia.dm.ui.events.LocaleEvent;
import zalritia.dm.ui.events.LocaleListener;
import zalritia.dm.ui.events.LocaleManager;
import zalritia.dm.ui.languages.SupportedLocales;
import zalritia.dm.workspace.struct.CommandStruct;
import zalritia.dm.workspace.struct.InitializeDeviceStruct;
import zalritia.dm.workspace.struct.InitializeDeviceStructFactory;

import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * WorkSpaceInputProcessor process incoming WorkSpace application messages such as Status
 * and Init messages.
 */
public class WorkspaceInputProcessor implements IDeviceListener, LocaleListener {
  private static final Logger logger = Logger.getLogger(WorkspaceInputProcessor.class.getName()); //$NON-NLS-1$

  private WorkSpaceApplication application;
  private DeviceParameters deviceParameters;
  private InputDeviceListModel inputDevices;

  public WorkspaceInputProcessor(WorkSpaceApplication application,
                                 DeviceParameters deviceParameters, InputDeviceListModel inputDevices) {
    logger.log(Level.INFO, "Creating WorkspaceInputProcessor"); //$NON-NLS-1$
    this.application = application;
    this.deviceParameters = deviceParameters;
    this.inputDevices = inputDevices;
    InputDeviceListModel.addDeviceListener(this);

    LocaleManager.addLocaleListener(this);
  }

  /**
   * Called when the Workspace session ends, so this processor no longer sends device and locale
   * messages.
   */
  public void close() {
    InputDeviceListModel.removeDeviceListener(this);
    LocaleManager.removeLocaleListener(this);
  }

  /**
   * Called by WorkspaceListenerThread to read and process the next workspace message.
   *
   * @throws java.io.IOException
   */
  public void processInput() throws IOException {

    WorkspaceMessage workspaceMessage = application.getWorkspaceMessage();
    
    int messageId = workspaceMessage.getMessageId();
    
    // A negative id means there is no message to handle; a default-built WorkspaceMessage carries
    // -1, so it is skipped along with its log line.
    if(messageId > -1) {
      // Ids with no case below are not dispatched, but the message is still logged after the
      // switch.
      switch (messageId) {

        case WorkspaceMessageId.INIT:
          logger.log(Level.INFO, "Processing Message(Init): " + messageId); //$NON-NLS-1$
          handleInitRequest();
          break;
        
        case WorkspaceMessageId.TABLET_STATUS: // send list of active tablets
          logger.log(Level.INFO, "Processing Message(Tablet Status): " + messageId); //$NON-NLS-1$
          handleTabletStatusRequest();
          break;
        
        case WorkspaceMessageId.TABLET_INFO:
          logger.log(Level.INFO, "Processing Message(Tablet Info): " + messageId); //$NON-NLS-1$
          handleTabletInfoRequest(workspaceMessage.getStructMessage());
          break;
        
        case WorkspaceMessageId.TABLET_COMMAND:
                  logger.log(Level.INFO, "Processing Message(Tablet Command): " + messageId); //$NON-NLS-1$
          handleTabletCommand(workspaceMessage.getStructMessage());
          break;
        
        case WorkspaceMessageId.TABLET_CONNECT:
          logger.log(Level.INFO, "Processing Message(Connect Device): " + messageId); //$NON-NLS-1$
          handleConnectRequest(workspaceMessage.getStructMessage());
          break;
        
        case WorkspaceMessageId.TABLET_DELETE:
          logger.log(Level.INFO, "Processing Message(Delete Tablet): " + messageId); //$NON-NLS-1$
          handleRemoveDeviceRequest(workspaceMessage.getStructMessage());
          break;
        
        case WorkspaceMessageId.BEEP_DEVICE:
          logger.log(Level.INFO, "Processing Message(Beep Device): " + messageId); //$NON-NLS-1$
          handleBeepDeviceRequest(workspaceMessage.getStructMessage());
          break;
        
        case WorkspaceMessageId.DISCOVER:
          logger.log(Level.INFO, "Processing Message(Discover Devices): " + messageId); //$NON-NLS-1$
          handleDiscoverDevicesRequest();
          break;

        case WorkspaceMessageId.LOCALE:
          logger.log(Level.INFO, "Processing Message(Locale): " + messageId); //$NON-NLS-1$
          handleLocaleRequest(workspaceMessage.getStructMessage());
          break;

        case WorkspaceMessageId.HIJACK:
          logger.log(Level.INFO, "Processing Message(hiJack): " + messageId); //$NON-NLS-1$
          handleHijackRequest(workspaceMessage.getStructMessage());
          break;

        case WorkspaceMessageId.SECONDARY_DEVICE_ID_REQUEST:
          logger.log(Level.INFO, "Processing Message(Secondary Device): " + messageId); //$NON-NLS-1$
          handleSecondaryDeviceRequest(workspaceMessage.getStructMessage());
          break;

        case WorkspaceMessageId.CLOSE_DEVICE:
          logger.log(Level.INFO, "Processing Message(Close Device): " + messageId); //$NON-NLS-1$
          handleCloseDeviceRequest(workspaceMessage.getStructMessage());
          break;

      }
      logger.log(Level.INFO, workspaceMessage.toString());
    }
  }  

  /**
   * The struct's value field picks the action; values that match no branch do nothing. The
   * curtain, spotlight and partial capture commands go back to Workspace for the request's device
   * id.
   */
  private void handleTabletCommand(byte[] command) throws IOException {
    int applicationId = CommandStruct.getDeviceId(command);
    int commandValue = CommandStruct.getValue(command);
        
    // This check runs before the named command ids, so it takes precedence if one of them has the
    // same value.
    if (commandValue == 506){   // Device Manager
      DeviceManagerTray.INSTANCE.setDMFormVisible();
    } else if (commandValue == WorkspaceCommandId.STARTKEYBOARD.getCommandId()){ // ShowKeyboard
      ApplicationLauncher.openOnScreenKeyboard();
    } else if (commandValue == WorkspaceCommandId.STARTCURTAIN.getCommandId()){ // StartCurtain
      application.sendMessage(WorkspaceCommandId.CURTAIN.buildMessage(applicationId));
    } else if (commandValue == WorkspaceCommandId.STARTSPOTLIGHT.getCommandId()){ // StartSpotlight
      application.sendMessage(WorkspaceCommandId.SPOTLIGHT.buildMessage(applicationId));
    } else if (commandValue == WorkspaceCommandId.DEVICEMANAGER.getCommandId()){ // ShowDeviceManager
      DeviceManagerTray.INSTANCE.setDMFormVisible();
    } else if (commandValue == WorkspaceCommandId.DOPARTIAL.getCommandId()){ // DoPartial
      application.sendMessage(WorkspaceCommandId.PARTIALCAPTUREPAGE.buildMessage(applicationId));
    }
  }

  /**
   * Send beep to device specified in incoming beep command.
   */
  private void handleBeepDeviceRequest(byte[] command) {
    // Ids of zero or below are dropped without a log entry; positive ids that match no device are
    // logged.
    int deviceID = CommandStruct.getDeviceIDFromAPIRequestMessage(command);
    if (deviceID > 0) {
      InputDevice device = inputDevices.getInputDevice(deviceID);
      if (device != null)
        device.beep();
      else
        logger.log(Level.SEVERE, "No device with id " + deviceID + " found during BEEP_DEVICE API request" );
    }
  }

  /**
   * Connects to device specified in incoming connect command.
   * In this case, connect command simply beeps the device.
   */
  private void handleConnectRequest(byte[] command) {
    // Same id rule as the beep request: non-positive ids are dropped silently and unknown ids are
    // logged.
    int deviceID = CommandStruct.getDeviceIDFromAPIRequestMessage(command);
    if (deviceID > 0) {
      InputDevice device = inputDevices.getInputDevice(deviceID);
      if (device != null)
        device.beep();
      else
        logger.log(Level.SEVERE, "No device with id " + deviceID + " found during BEEP_DEVICE API request" );
    }
  }

  /**
   * Remove this device.  This will remove/close the connection to the device and
   * remove the device from the list.
   */
  private void handleRemoveDeviceRequest(byte[] command) {
    // Non-positive ids are ignored. A found device is disconnected first and then taken out of the
    // list.
    int deviceID = CommandStruct.getDeviceIDFromAPIRequestMessage(command);
    if (deviceID > 0) {
      InputDevice device = inputDevices.getInputDevice(deviceID);
      if (device != null) {
        device.disconnect();
        inputDevices.removeElement(device);
      }
      else
        logger.log(Level.SEVERE, "No device with id " + deviceID + " found during REMOVE_DEVICE API request" );
    }
  }
  /**
   * Close this device: the connection to the device is closed, and the device stays in the list.
   */
  private void handleCloseDeviceRequest(byte[] command) {
    // Same id rule as the remove request: non-positive ids are ignored.
    int deviceID = CommandStruct.getDeviceIDFromAPIRequestMessage(command);
    if (deviceID > 0) {
      InputDevice device = inputDevices.getInputDevice(deviceID);
      if (device != null)
        device.disconnect();
    }
  }

  /**
   * Discovers and connects all devices.
   */
  private void handleDiscoverDevicesRequest() {
    // A new discovery service is made for each request, working on the same shared device list.
    DeviceDiscoveryService discoveryService = new DeviceDiscoveryService(inputDevices);
    discoveryService.discoverAndConnectAllDevices();
  }


  /**
   * Sends the init message back to the client. Settings sent include:
   *
   * Lock devices
   * PresenterId
   * LogSetting
   * Version Number
   *
   */
  private void handleInitRequest() {
    try {
      // The lock flag is sent as 1 or 0, and the log setting as its enum ordinal, so reordering
      // that enum changes the number sent.
      InitializeDeviceStruct init = InitializeDeviceStructFactory.createInit(
          deviceParameters.areAllDevicesLocked() ? 1 : 0,
          inputDevices.getPresenterDeviceId(), deviceParameters.getLogSettings().ordinal(),
          deviceParameters.getVersionNumber(), "BlueToothServiceName" //$NON-NLS-1$
      );
      WorkspaceMessageBuilder builder = new WorkspaceMessageBuilder(init.toByteArray());
      builder.addHeader(WorkspaceMessageId.INIT);
      // Any failure while building or sending is logged, and no init reply goes out.
      application.sendMessage(builder.getMessage());

    } catch (Exception e) {
      logger.log(Level.SEVERE, "Unable to send init message: " + e.toString()); //$NON-NLS-1$
    }
  }

  /**
   * HandleTabletStatusRequest send tablet status messages for every device in the device list
   */
  private void handleTabletStatusRequest() {

    // One status message is sent per device in the list. A failure for one device is logged, and
    // the loop carries on with the next.
    Iterator it = inputDevices.iterator();
    IDevice device = null;
    while(it.hasNext()){
      try {
        device = (IDevice)it.next();
        logger.log(Level.INFO, "Status Message: Added device to device list sent to Workspace: "  //$NON-NLS-1$
            + device.getDisplayName() + "[" + device.getDeviceId() + "]");
        sendTabletStatusMessage(WorkspaceMessageId.TABLET_STATUS, device);
      } catch (Exception e) {
        logger.log(Level.SEVERE, "Unable to send tablet status message for device(" +  //$NON-NLS-1$
            device + ")[" + device.getDeviceId() +"]: " + e.toString()); //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
  }

  /**
   * Public so the listener thread can forward status messages. The message id lets the same status
   * struct go out as TABLET_STATUS, TABLET_CONNECT or TABLET_DISCONNECT.
   */
  public void sendTabletStatusMessage(int messageId, IDevice device){
    try {
      logger.log(Level.INFO, "Sending tablet status message for device: " + device.getDisplayName() + "[" + device.getDeviceId() + "]");
      byte[] message = WorkspaceMessageFactory.buildTabletStatusMessage(messageId, device);

      // A send failure is logged and not retried.
      application.sendMessage(message);

    } catch (Exception e) {
      logger.log(Level.SEVERE, "Unable to send tablet status message for device(" + device + ")[" + device.getDeviceId() +"]: " + e.toString());
    }
    
  }

  /**
   * HandleTabletInfoRequest is called when we need to send info about a device connected to the DM client.
   *
   * @param message - the tablet info request sent by WorkSpace.
   */
  private void handleTabletInfoRequest(byte[] message) {
    // A null request is ignored with no log and no reply.
    if (message != null) {
      int deviceId = CommandStruct.getDeviceId(message);
      int applicationId = CommandStruct.getValue(message);
      logger.log(Level.INFO, "Tablet Info Request: for deviceId: [" + applicationId + "]");
      IDevice device = null;
      try {
        // The lookup uses the request's value field. An unknown id sends nothing back.
        device = inputDevices.getInputDevice(applicationId);
        if (device != null) {
          logger.log(Level.INFO, "Found Tablet: " + device.getDisplayName() + "[" + device.getDeviceId() + "]");
          byte[] tabletInfoMessage = WorkspaceMessageFactory.buildTabletInfoMessage(WorkspaceMessageId.TABLET_INFO, device);
          application.sendMessage(tabletInfoMessage);
        }

      } catch (Exception e) {
          logger.log(Level.SEVERE, "Unable to send tablet info message for device(" + device + ")");
      }
    }
  }

  /**
   * Process incoming locale request.
   *
   * @param tempCmdMessage The initial command message to process for this locale event.
   */
  private void handleLocaleRequest(final byte[] tempCmdMessage) {
    try {
      // The value field carries the locale code that SupportedLocales maps to a Locale. The change
      // is fired with this processor as its source.
      int localeInt = CommandStruct.getValue(tempCmdMessage);
      Locale locale = SupportedLocales.getLocale(localeInt);
      LocaleManager.fireLocaleChanged(this, locale);
    } catch (Exception e) {
      logger.log(Level.SEVERE, "Unable to send locale message: " + e.toString()); //$NON-NLS-1$
    }
  }

  /**
   * Handles an incoming hijack request message.
   *
   * @param message - the current hijack message:
   */
  private void handleHijackRequest(byte[] message) {
    // A null message is only logged; no reply is sent.
    if (message != null) {
      int deviceId = CommandStruct.getDeviceId(message);
      int hijackMessage = CommandStruct.getValue(message);

      // The reply status stays 0 when the device is missing, when hijack is turned off, or when
      // hijacking throws. Every non-null request gets a reply.
      int hijackStatus = 0;
      try {
        IDevice device = inputDevices.getInputDevice(deviceId);

        if (device != null) {
          // If hijack is 1 - turn on hijack
          if (hijackMessage == 1) { //Turn on hijack
            logger.info("Hijacking DeviceId = " + deviceId); //$NON-NLS-1$
            hijackStatus = device.hijack();
          }
          else { //Turn off hijack
            logger.info("Unhijacking DeviceId = " + deviceId); //$NON-NLS-1$
            device.unsetHijackMode();
          }
        }
        else
          logger.severe("No device found for id = " + deviceId + " in Hijack message. Hijack message = " + hijackMessage); //$NON-NLS-1$ //$NON-NLS-2$
      } catch (Exception e) {
        logger.severe("Unable to hijack device: " + e.toString()); //$NON-NLS-1$
      }

      // finally, send hijack message back to workspace
      sendHijackMessage(WorkspaceMessageId.HIJACK, deviceId, hijackStatus);
    } else {
      logger.severe("Command message was null for hijack message."); //$NON-NLS-1$
    }
  }

  /**
   * Handles the details of getting and sending the secondary devices port back to WorkSpace.
   *
   * @param message - The initial requesting message
   */
  private void handleSecondaryDeviceRequest(byte[] message) {
    // A reply is always sent. The port stays 0 when the request value is not 1, when the device is
    // missing, or when any error occurs.
    int deviceId = CommandStruct.getDeviceId(message);
    int request = CommandStruct.getValue(message);

    int secondaryPenPort = 0;
    try {
      IDevice device = inputDevices.getInputDevice(deviceId);
      if (request == 1) {
        secondaryPenPort = device.getSecondaryPenPort();
      }
    } catch (Exception e) {
      logger.log(Level.SEVERE, "Unable to get secondary device: " + e.toString()); //$NON-NLS-1$
    }

    // The hijack sender is reused here; the reply carries the secondary pen port as its value.
    sendHijackMessage(WorkspaceMessageId.SECONDARY_DEVICE_ID_REQUEST, deviceId, secondaryPenPort);
  }

  /**
   * Handles the details of sending a message back to WorkSpace.
   *
   * @param messageId   - Message to send
   * @param deviceId    - Device id of affected device
   * @param hijackValue - Value to send back to the peer
   */
  private void sendHijackMessage(int messageId, int deviceId, int hijackValue) {
    try {
      byte[] message = WorkspaceMessageFactory.buildCommandMessage(messageId, deviceId, hijackValue);
      application.sendMessage(message);
    } catch (Exception e) {
      logger.log(Level.SEVERE, "Unable to send hijack message: " + e.toString()); //$NON-NLS-1$
    }
  }

  /**
   * Receive notification that a new device been connected or disconnected.  IDeviceListeners receive
   * this notification when a device has been connected or just disconnected.
   */
  public void handleDeviceStateChanged(IDevice device, DeviceStateChange deviceState) {
    // States with no case below send nothing to Workspace.
    switch(deviceState){
      case CONNECT_SUCCEEDED:
        logger.log(Level.INFO, "Device state changed event: connected " + device.getDisplayName() +"[" + device.getDeviceId() + "]");
        // send WorkspaceMessageId.TABLET_CONNECT for device
        sendTabletStatusMessage(WorkspaceMessageId.TABLET_CONNECT, device);
        break;
      case DISCONNECTED:
        logger.log(Level.INFO, "Device state changed event: disconnected " + device.getDisplayName() +"[" + device.getDeviceId() + "]");
        // send WorkspaceMessageId.TABLET_DISCONNECT for device
        sendTabletStatusMessage(WorkspaceMessageId.TABLET_DISCONNECT, device);
        break;
      case NO_CONNECTION_CHANGE:
        logger.log(Level.INFO, "Device state changed event: NO_CONNECTION_CHANGE " + device.getDisplayName() +"[" + device.getDeviceId() + "]");
        sendTabletStatusMessage(WorkspaceMessageId.TABLET_STATUS, device);
        break;
    }
  }
  
  /**
   * On deactivate, the device id and transducer value are both sent as -1, so no device is named
   * in the message.
   */
  public void activeDevice(IDevice device, TabletTransducer transducer){
    try {
      byte[] tabletMessage;
      if (transducer == TabletTransducer.TABLET_TRANSDUCER_DEACTIVATE){
        tabletMessage = WorkspaceMessageFactory.buildCommandMessage(WorkspaceMessageId.TABLET_CHANGED, -1, -1);
      }
      else {
        tabletMessage = WorkspaceMessageFactory.buildCommandMessage(WorkspaceMessageId.TABLET_CHANGED, device.getDeviceId(), transducer.getValue());
      }
      application.sendMessage(tabletMessage);
      logger.log(Level.INFO, "Sent active device message: " + device.getDisplayName() +"[" + device.getDeviceId() + "] transducer[" + transducer + "]");
      // Each call holds the calling thread for 20 ms after the send, which spaces out back-to-back
      // active-device messages.
      sleep();
    } catch (Exception e) {
      logger.log(Level.SEVERE, "Unable to send tablet changes message: ", e); //$NON-NLS-1$
    }

  }

  public void localeChanged(LocaleEvent lEvt) {
    try {
      byte[] localeMessage;
      // On Windows, a binary command struct is sent with device id 0. Other systems get a text
      // line instead, e.g. locale code 3 is sent as "Locale_3\n".
      if (OSdetection.isWindowsOS()){
        Locale currentLocale = lEvt.getLocale();
        localeMessage = WorkspaceMessageFactory.buildCommandMessage(WorkspaceMessageId.LOCALE, 0, SupportedLocales.getLocaleInt(currentLocale));
        logger.log(Level.INFO, "Sent locale message["+currentLocale+"]");
      } else {
        String localeString = "Locale_" + SupportedLocales.getLocaleInt(lEvt.getLocale()) + "\n";
        // getBytes() with no argument encodes using the platform default charset.
        localeMessage = localeString.getBytes();
        logger.log(Level.INFO, "Sent locale message["+localeString+"]");
      }
      application.sendMessage(localeMessage);
    } catch (Exception e) {
      logger.log(Level.SEVERE, "Unable to send locale message: ", e); //$NON-NLS-1$
    }
  }

  /**
   * Obtain current locale and send to workspace.
   */
  public void sendCurrentLocaleMessage() {
    // Sends the JVM default locale as if it had just changed.
    LocaleEvent lEvt = new LocaleEvent(this, Locale.getDefault());
    localeChanged(lEvt);
  }

  private void sleep() {
    try {
      // The interrupt is swallowed here, and the thread's interrupt status stays cleared.
      Thread.sleep(20);
    } catch (InterruptedException e) {
      e.printStackTrace();
    }
  }
}
