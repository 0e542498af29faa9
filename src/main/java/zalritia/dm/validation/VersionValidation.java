/*
 * Identifies a whiteboard from its version reply. It takes the text between the first newline and
 * the last carriage return, then decides whether that text is a GTCO firmware string or another
 * product string. From substrings of it, it sets the device type, a display name and, where
 * available, a firmware version. GTCO replies set sixByte true and all other replies set it false.
 * The reply is valid when the type is not UNKNOWN, and validate also returns true once maxTries
 * failed attempts are used up.
 */
package zalritia.dm.validation;

import zalritia.dm.types.DeviceType;

import java.util.logging.Logger;

public class VersionValidation extends Validation<byte[]> {

    private static final Logger logger = Logger.getLogger(VersionValidation.class.getName());

    private DeviceType deviceType;
    private String productName;
    private String firmwareVersion;
    /**
     * Starts true and is overwritten each time version text is parsed.
     */
    private boolean sixByte = true;

    public VersionValidation(int maxTries) {
        super(maxTries);
    }

    @Override
    public boolean validate(byte[] data) {
        return validateVersion(data) || (tries++ >= maxTries - 1);
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

    public String getProductName() {
        return productName;
    }


    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public boolean isSixByte() {
        return sixByte;
    }

    private boolean validateVersion(byte[] data) {
        String raw = new String(data);
        try {
            // For example "V\nIW WB 40\r\n" yields "IW WB 40". A reply with no carriage return
            // makes substring throw, and the reply is treated as invalid.
            valid = isValidVersionInformation(raw.substring(raw.indexOf("\n") + 1, raw.lastIndexOf("\r")));
        } catch (Exception e) {
            valid = false;
        }
        return valid;
    }

    private boolean isValidVersionInformation(String rawVersionInformation) {
        logger.info("Raw product version = " + rawVersionInformation);
        boolean valid = false;
        if (isGTCODevice(rawVersionInformation)) {
            // GTCO strings also set the type from a firmware code, while other strings set it from
            // product text.
            sixByte = true;
            setGTCODeviceType(rawVersionInformation);
        } else {
            sixByte = false;
            setZalritiaDeviceType(rawVersionInformation);
        }
        valid = deviceType != DeviceType.UNKNOWN;
        if (valid) {
            logger.info("Identified device");
        } else {
            logger.info("Failed to identify device");
        }
        if (productName == null || productName.length() == 0) {
            productName = deviceType.name();
        }

        logger.info("Product name = " + productName);
        return valid;
    }

    private boolean isGTCODevice(String rawVersionInformation) {
        return rawVersionInformation.indexOf("GTCO STANDARD SOFTWARE VER") != -1
                || rawVersionInformation.indexOf("GTCO SPECIAL SOFTWARE VER") != -1;

    }

    private void setGTCODeviceType(String productVersion) {
        // The firmware code is everything after the first "VERSION", trimmed; "GTCO STANDARD
        // SOFTWARE VERSION BQ3.2" gives "BQ3.2".
        firmwareVersion = productVersion.substring(productVersion.indexOf("VERSION") + "VERSION".length()).trim();
        logger.info("Firmware version = " + firmwareVersion);

        // The checks run top down and the first match wins, so "BQ3" has to be tested before "BQ",
        // or dual boards would be classed as school boards. Codes can match anywhere in the
        // string.
        if (firmwareVersion.indexOf("BF") != -1 || firmwareVersion.indexOf("BH") != -1
                || firmwareVersion.indexOf("AQ") != -1 || firmwareVersion.indexOf("BK") != -1
                || firmwareVersion.indexOf("BL") != -1) {
            deviceType = DeviceType.WHITEBOARD_MEETINGBOARD;
            productName = "IW Meeting Board";
        } else if (firmwareVersion.indexOf("BJ") != -1) {
            deviceType = DeviceType.WHITEBOARD_MEETINGBOARD;
            productName = "Hitachi IW Meeting Board";
        } else if (firmwareVersion.indexOf("BQ3") != -1) {
            deviceType = DeviceType.WHITEBOARD_DUAL_SCHOOLBOARD;
            productName = "zalriTia Dual Schoolboard";
        } else if (firmwareVersion.indexOf("BQ") != -1) {
            deviceType = DeviceType.WHITEBOARD_SCHOOLBOARD;
            productName = "IW School Board";            
        } else if (firmwareVersion.indexOf("BR") != -1) {
            deviceType = DeviceType.WHITEBOARD_MEETINGBOARD;
            productName = "Hitachi Meeting Board";
        } else if (firmwareVersion.indexOf("BS") != -1) {
            deviceType = DeviceType.WHITEBOARD_MEETINGBOARD;
            productName = "IW Meeting Board II";
        } else if (firmwareVersion.indexOf("CD") != -1) {
            deviceType = DeviceType.WHITEBOARD_MEETINGBOARD8;
            productName = "IW Meeting Board 8";
        } else {
            deviceType = DeviceType.UNKNOWN;
            productName = "Unknown";
        }
    }

    private void setZalritiaDeviceType(String productVersion) {
        // productName first holds the cleaned raw text. The DualBoard branch reads it to take the
        // firmware from "40-" onward before replacing it, so "DualBoard 40-12" gives "40-12".
        // Without "40-", substring throws and the reply is rejected.
        productName = productVersion.replace("\n", "").replace("\r", "").trim();
        if (productVersion.indexOf("IW WhiteBoard") != -1) {
            deviceType = DeviceType.WHITEBOARD_MEETINGBOARD;
            productName = "IW Meeting Board";            
        } else if (productVersion.indexOf("IW WB ") != -1) {
            deviceType = DeviceType.WHITEBOARD_SCHOOLBOARD;
            productName = "IW School Board";
        } else if (productVersion.indexOf("DualBoard") != -1) {
            deviceType = DeviceType.WHITEBOARD_DUAL_SCHOOLBOARD;
            firmwareVersion = productName.substring(productName.indexOf("40-"));
            productName = "zalriTia Dual Schoolboard";
        } else {
            deviceType = DeviceType.UNKNOWN;
            productName = "Unknown";
        }
    }

}
