/*
 * Parses a reply split on carriage returns into a device address, a host address and a product
 * name. The reply is accepted when both addresses parse as hexadecimal and the name does not start
 * with "BTDOWN". The getters return whatever the last parse stored.
 */
package zalritia.dm.validation;

import java.util.logging.Logger;

public class HostValidation extends Validation<byte[]> {

    private static final int BT_ADDRESS_LENGTH = 12;

    private String hostAddress;
    private String address;
    private String productName;

    private static final Logger logger = Logger.getLogger(HostValidation.class.getName());

    public HostValidation(int maxTries) {
        super(maxTries);
    }

    @Override
    public boolean validate(byte[] data) {
        // Short-circuiting means tries only grows when parsing fails. With maxTries 3, failing
        // calls at tries 0 and 1 return false and the third returns true, so a true result does
        // not by itself mean the reply parsed.
        return validateHost(data) || (tries++ >= maxTries - 1);
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public String getDeviceAddress() {
        return address;
    }

    public String getProductName() {
        return productName;
    }

    private boolean validateHost(byte[] data) {
        String raw = new String(data);
        try {
            logger.info("Parsing info [" + raw + "]");
            String[] params = raw.split("\r");
            // This loop only logs normalised copies; the params array is left unchanged, so the
            // fields below come from the raw split pieces.
            for (String param : params) {
                param = param.trim().replace("\r", "").replace("\n", "");
                while (param.contains("  ")) {
                    param = param.replace("  ", " ");
                }
                logger.info("Line = >" + param + "<");
            }
            address = new String(params[0]).trim();
            // Takes the first 13 characters (BT_ADDRESS_LENGTH + 1) of the second piece before
            // trimming. A shorter piece, or fewer than three pieces, throws and the catch marks
            // the reply invalid.
            hostAddress = new String(params[1].substring(0, BT_ADDRESS_LENGTH + 1)).trim();
            productName = new String(params[2]).trim().replace("\"", "");

            logger.info("Host address = " + hostAddress);
            logger.info("Device address = " + address);
            logger.info("Product Name = " + productName);

            if (isValidHexString(address) && isValidHexString(hostAddress) && !productName.startsWith("BTDOWN")) {
                valid = true;
            }
        } catch (Exception e) {
            valid = false;
        }

        return valid;
    }

    private boolean isValidHexString(String hex) {
        boolean result = false;
        try {
            // The value itself is discarded; only whether parsing succeeds matters. For example
            // "0015A3" passes and "00G1" fails.
            Long.parseLong(hex, 16);
            result = true;
        } catch (NumberFormatException e) {
            result = false;
        }
        return result;
    }
}
