/*
 * Catalogues the supported device models, each with a numeric type id and a display name, and
 * sorts them into families (tablets, pads, whiteboards, iPanels, Mobi, hub) through the
 * is-methods, on which the priority, tablet and polling-interval methods build. Two static lookups
 * map either vendor and product ids plus logical width, or a product-name string, to a constant,
 * falling back to UNKNOWN. createStreamDevice builds and initialises the connection object for
 * pads and whiteboards, replacing it with an 8-byte wrapper for whiteboards that do not use the
 * six-byte protocol.
 */
package zalritia.dm.types;

import zalritia.dm.connections.SP400DeviceIO;
import zalritia.dm.connections.StreamDevice;
import zalritia.dm.connections.Whiteboard8DeviceIO;
import zalritia.dm.connections.WhiteboardDeviceIO;
import zalritia.dm.ui.OSdetection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public enum DeviceType {

    UNKNOWN(-1, "Unknown"),
    TABLET_AT1(10, "AT1"),
    TABLET_AT2(11, "AT2"),
    TABLET_AT3(12, "AT3"),
    PAD_CADPRO(20, "CadPro"),
    WHITEBOARD_DB2(30, "DB2 Whiteboard"),
    WHITEBOARD_DB3(31, "DB3 Whiteboard"),
    WHITEBOARD_DB4(32, "DB4 Whiteboard"),
    WHITEBOARD_DB5(33, "DB5 Whiteboard"),
    WHITEBOARD_DB6(34, "DB6 Whiteboard"),
    TABLET_RUD1(40, "RUD1"),
    TABLET_RUD2(41, "RUD2"),
    TABLET_RUD3(42, "RUD3"),
    TABLET_RUDCDL(43, "RUD CDL"),
    TABLET_SG5(50, "SG5"),
    TABLET_SG6(51, "SG6"),
    TABLET_SG7(52, "SG7"),
    TABLET_SL1(60, "SL1"),
    TABLET_SL2(61, "SL2"),
    TABLET_SL3(62, "SL3"),
    TABLET_SL4(63, "SL4"),
    TABLET_SLX(64, "SLX"),
    TABLET_SL6(65, "SL6"),
    TABLET_SS3UIOF(70, "SS3UIOF"),
    TABLET_SS3MM(71, "SS3MM"),
    TABLET_SSKETCH(72, "Summa Sketch"),
    TABLET_SUMMAUIOF(73, "Summa UIOF"),
    TABLET_SUMMAMM(74, "Summa MM"),
    TABLET_SUMMAMMFX(75, "Summa MMFX"),
    TABLET_SGJUMBO(76, "SG Jumbo"),
    TABLET_DIGICAD(77, "DIGICAD"),
    TABLET_STATION(80, "Station"),
    TABLET_DRAWINGSLATE(81, "Drawing Slate"),
    TABLET_ULTRASLATE(82, "Ultra Slate"),
    TABLET_LNS(83, "Learn-n-Sketch"),
    TABLET_ESTIMAT(84, "EstiMat"),
    WHITEBOARD_MEETINGBOARD(100, "MeetingBoard"),
    WHITEBOARD_MEETINGBOARD8(101, "MeetingBoard8"),
    WHITEBOARD_DUAL_SCHOOLBOARD(102, "DualBoard"),
    TABLET_MEETINGPADMGR(110, "MeetingPad Manager"),
    PAD_MEETINGPAD(120, "MeetingPad"),
    WHITEBOARD_SCHOOLBOARD(121, "SchoolBoard"),
    PAD_SCHOOLPAD(122, "SchoolPad"),
    PAD_SP400(123, "SP400"),
    PAD_MP400(124, "MP400"),
    IPANEL_15UCL(130, "15UCL iPanel"),
    IPANEL_17UCL(131, "17UCL iPanel "),
    IPANEL_15APT(132, "15APT iPanel"),
    IPANEL_17WT(133, "17WT iPanel"),
    IPANEL_19WT(134, "19WT iPanel"),
    IPANEL_22WT(135, "22WT iPanel"),
    TABLET_DIGIKON(140, "DIGIKON"),
    TABLET_DIGIPAD(141, "DIGIPAD"),
    TABLET_SKETCH_ULTAMA(142, "Sketch Ultama"),
    RF_COMM_HUB(200, "rfComm Hub"),
    /**
     * Both Mobi constants share one display name, so toString cannot tell them apart; compare the
     * constants or use isMobiTeacher and isMobiStudent.
     */
    MOBI_TEACHER(210, "Mobi"),
    MOBI_STUDENT(211, "Mobi"),
    RF_SINGLE_PEN_WHITEBOARD(212, "Board"),
    ;


    /**
     * Ids are grouped by family in tens; the getDeviceType lookups match vendor and product ids
     * and never read this value.
     */
    private int deviceTypeId;
    private String friendlyName = "";

    DeviceType(int deviceTypeId, String name) {
        this.deviceTypeId = deviceTypeId;
        friendlyName = name;
    }

    public String getDisplayName() {
        return friendlyName;
    }

    public int getDeviceTypeId(){
        return this.deviceTypeId;
    }

    public String toString() {
        return friendlyName;
    }

    /**
     * Defaults to 1000, and only iPanel constants are listed; 19WT and 22WT also get 1000, while
     * IPANEL_17UCL, for example, gets 2004.
     */
    public int getResolution() {
        int resolution = 1000;
        switch (this) {
            case IPANEL_15UCL:
                resolution = 333;
                break;
            case IPANEL_17UCL:
                resolution = 2004;
                break;
            case IPANEL_15APT:
                resolution = 333;
                break;
            case IPANEL_17WT:
                resolution = 533;
                break;
            case IPANEL_19WT:
                resolution = 1000;
                break;
            case IPANEL_22WT:
                resolution = 1000;
                break;
            default:
                break;
        }
        return resolution;
    }

    /**
     * Only the four pad and four whiteboard constants listed produce a device; any other type,
     * UNKNOWN included, throws IllegalArgumentException. The caller may get back a
     * Whiteboard8DeviceIO wrapper rather than the WhiteboardDeviceIO built first.
     */
    public StreamDevice createStreamDevice(InputStream inputStream, OutputStream outputStream, String hostAddress) throws IOException {
        StreamDevice streamDevice = null;
        switch (this) {
            case PAD_MEETINGPAD:
            case PAD_SCHOOLPAD:
            case PAD_MP400:
            case PAD_SP400:
                streamDevice = new SP400DeviceIO(inputStream, outputStream);
                streamDevice.setDeviceType(this);
                break;
            case WHITEBOARD_MEETINGBOARD8:
            case WHITEBOARD_MEETINGBOARD:
            case WHITEBOARD_DUAL_SCHOOLBOARD:
            case WHITEBOARD_SCHOOLBOARD:
                streamDevice = new WhiteboardDeviceIO(inputStream, outputStream);
                streamDevice.setDeviceType(this);
                break;
            default:
                break;
        }
        if (streamDevice != null) {
            streamDevice.setHostAddress(hostAddress);
            // The six-byte check runs only after the host address is set and initializeDevice has
            // run, so any wrapper receives an already initialised whiteboard.
            streamDevice.initializeDevice();
            // Whiteboards that do not use the six-byte protocol get the 8-byte IO wrapper
            if (streamDevice instanceof WhiteboardDeviceIO) {
                if (!((WhiteboardDeviceIO) streamDevice).isSixByte()) {
                    streamDevice = new Whiteboard8DeviceIO((WhiteboardDeviceIO) streamDevice);
                }
            }
        } else
            throw new IllegalArgumentException("Invalid Device Type: " + this.toString());
        return streamDevice;
    }

    public boolean isUnknown() {
        return this.equals(UNKNOWN);
    }

    public boolean isIpanel() {
        return (isIPanelUCL() || isIPanelAPT());
    }

    public boolean isIPanelUCL() {
        return (this.equals(IPANEL_15UCL) || this.equals(IPANEL_17UCL));
    }

    public boolean isIPanelAPT() {
        return (this.equals(IPANEL_15APT) || this.equals(IPANEL_17WT) || this.equals(IPANEL_19WT) || this.equals(IPANEL_22WT));
    }

    /**
     * Only MeetingPad and SchoolPad count here, a narrower set than isGenericPad.
     */
    public boolean isDigitizer() {
        return this.equals(PAD_MEETINGPAD) || this.equals(PAD_SCHOOLPAD);
    }

    public boolean isWhiteboard() {
        return isDualWhiteboard() || isSingleWhiteboard();
    }

    public boolean isSingleWhiteboard() {
        return this.equals(WHITEBOARD_DB2) || this.equals(WHITEBOARD_DB3) || this.equals(WHITEBOARD_DB4) ||
                this.equals(WHITEBOARD_DB5) || this.equals(WHITEBOARD_DB6) || this.equals(WHITEBOARD_MEETINGBOARD) ||
                this.equals(WHITEBOARD_MEETINGBOARD8) || this.equals(WHITEBOARD_SCHOOLBOARD) ||
                this.equals(RF_SINGLE_PEN_WHITEBOARD);
    }

    public boolean isDualWhiteboard() {
        return this.equals(WHITEBOARD_DUAL_SCHOOLBOARD);
    }

    /**
     * Covers CadPro, SP400 and MP400 as well as the Mobi types, not just MeetingPad and SchoolPad.
     */
    public boolean isPad() {
        return isGenericPad() || isMobi();
    }

    public boolean isGenericPad() {
        return this.equals(PAD_MEETINGPAD) || this.equals(PAD_SCHOOLPAD) || this.equals(PAD_CADPRO) || this.equals(PAD_SP400) || this.equals(PAD_MP400);
    }

    public boolean isMobi() {
        return this.equals(MOBI_TEACHER) || this.equals(MOBI_STUDENT);
    }

    public boolean isMobiTeacher() {
        return this.equals(MOBI_TEACHER);
    }

    public boolean isMobiStudent() {
        return this.equals(MOBI_STUDENT);
    }

    public boolean isRFCommHub(){
        return this.equals(RF_COMM_HUB);
    }

    /**
     * Defined by exclusion: any constant outside the generic-pad, iPanel, whiteboard, hub, Mobi
     * and UNKNOWN groups counts as a tablet, so a new constant becomes a tablet unless one of
     * those checks covers it; PAD_CADPRO is not a tablet because isGenericPad includes it.
     */
    public boolean isTablet() {
        if (isGenericPad() || isIpanel() ||
                isWhiteboard() || isRFCommHub() ||
                isMobi() || isUnknown()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Checks run in the order pad, whiteboard, iPanel, so a type in two groups would take the
     * first match; no current constant belongs to two of them.
     */
    public int getDevicePriority() {
        int priority = 0;

        // Pads get 1, whiteboards 10, iPanels 20; all other devices 0
        if (isPad()) {
            priority = 1;
        } else if (isWhiteboard()) {
            priority = 10;
        } else if (isIpanel()) {
            priority = 20;
        }
        return priority;
    }

    /**
     * The result is the same for every constant; an exception from the OS check leaves it at 1.
     */
    public int getActiveThreadInterval() {
        int timeInterval = 1;
        try {

            if (OSdetection.isLinuxOS()) {
                // longer interval on Linux
                timeInterval = 3;
            }

        } catch (Exception ex) {
            // fall back to the default interval
            timeInterval = 1;
        }
        return timeInterval;
    }

    /**
     * Starts at 50; Mobi and hub types take the active interval instead (1, or 3 on Linux), while
     * generic pads keep 50.
     */
    public int getInactiveThreadInterval() {
        int timeInterval = 50;

        if (this.isMobi() || this.isRFCommHub()) {
            timeInterval = getActiveThreadInterval();
        }
        if (this.isGenericPad()) {
            timeInterval = 50;
        }
        return timeInterval;
    }

    /**
     * The vendor is tested first: isGtcoCalcomp vendors pick a model by product id alone.
     * Otherwise, isAiptek or isWallTop vendors with a positive logical width use the APT/WT iPanel
     * table, and everything else, those vendors with width 0 or less included, reaches the
     * isUclogic check, which also needs a positive width. Product ids that don't match stay
     * UNKNOWN.
     */
    public static DeviceType getDeviceType(int vendorId, int productId, int numLogicalPixelsX) {
        DeviceType deviceType = UNKNOWN;

        if (VendorIds.isGtcoCalcomp(vendorId)) {
            if (productId == 1024) {
                deviceType = WHITEBOARD_MEETINGBOARD;
            } else if (productId == 1025) {
                deviceType = WHITEBOARD_SCHOOLBOARD;
            } else if (productId == 4097) {
                deviceType = PAD_MEETINGPAD;
            } else if (productId == 4098) {
                deviceType = PAD_SCHOOLPAD;
            } else if (productId == 1027) {
                deviceType = WHITEBOARD_DUAL_SCHOOLBOARD;
            } else if (productId == 1546) {
                deviceType = RF_COMM_HUB;
            } else if (productId == 4101) {
                deviceType = MOBI_TEACHER;
            }
        } else if ((!VendorIds.isAiptek(vendorId) && !VendorIds.isWallTop(vendorId)) || numLogicalPixelsX <= 0) {
            if (VendorIds.isUclogic(vendorId) && numLogicalPixelsX > 0) {
                if (productId == 8) {
                    deviceType = IPANEL_15UCL;
                } else if (productId == 13) {
                    deviceType = IPANEL_17UCL;
                }
            }
        } else {
            if (productId == 16) {
                // Product 16 is split by width: 4096 logical pixels gives IPANEL_17WT, 4000 gives
                // IPANEL_15APT.
                if (numLogicalPixelsX > 4000) {
                    deviceType = IPANEL_17WT;
                } else {
                    deviceType = IPANEL_15APT;
                }
            } else if (productId == 81) {
                deviceType = IPANEL_17WT;
            } else if (productId == 82) {
                deviceType = IPANEL_19WT;
            } else if (productId == 83) {
                deviceType = IPANEL_22WT;
            }
        }
        return deviceType;
    }
    
    /**
     * Case-sensitive substrings are tested in a fixed order and the first match wins, so a string
     * containing both "IW WB" and "IW SP 400" becomes WHITEBOARD_SCHOOLBOARD. Null and empty
     * strings return UNKNOWN at once.
     */
    public static DeviceType getDeviceType(String productString) {
        DeviceType returnType;
        if (productString == null || productString.equals("")) {
            return DeviceType.UNKNOWN;
        } else {
            if( productString.contains("IW WB") ||
                productString.contains("IW WhiteBoard")){
                returnType = DeviceType.WHITEBOARD_SCHOOLBOARD;
            } else {
                if( productString.contains("IW SP 400")){
                    returnType = DeviceType.PAD_SP400;
                } else if( productString.contains("IW SchoolPad") ||
                           productString.contains("36082") ||
                           productString.contains("36083") ||
                           productString.contains("36084")){
                    returnType = DeviceType.PAD_SCHOOLPAD;
                } else if( productString.contains("IW MeetingPad") ||
                           productString.contains("MeetingPad BT") ||
                           productString.contains("36081")){
                    returnType = DeviceType.PAD_MEETINGPAD;
                } else if( productString.contains("IW MP 400")){
                    returnType = DeviceType.PAD_MP400;
                } else {
                    returnType = DeviceType.UNKNOWN;
                }
            }
        }
        return returnType;
    }

}
