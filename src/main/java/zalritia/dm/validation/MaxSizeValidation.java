/*
 * Reads the maximum X and Y coordinates from a text reply and accepts them when both are positive.
 * The fields are protected so a subclass can fill them from a different reply format.
 */
package zalritia.dm.validation;

import java.util.logging.Logger;

public class MaxSizeValidation extends Validation<byte[]> {

    protected int maxX;
    protected int maxY;

    private static final Logger logger = Logger.getLogger(MaxSizeValidation.class.getName());

    public MaxSizeValidation(int maxTries) {
        super(maxTries);
    }

    @Override
    public boolean validate(byte[] data) {
        return validateSize(data) || (tries++ >= maxTries - 1);
    }

    protected boolean validateSize(byte[] data) {
        String raw = new String(data);
        try {
            logger.info(raw);
            // Keeps only the text after the line break that follows the first "SZ".
            raw = raw.substring(raw.indexOf("\n", raw.indexOf("SZ")) + 1);
            // The next four characters are read as digits "abcd", giving maxY = ab*1000 and maxX =
            // cd*1000. For example "1612" gives maxY 16000 and maxX 12000.
            this.maxX = (Integer.parseInt(raw.substring(2, 3)) * 10 + Integer.parseInt(raw.substring(3, 4))) * 1000;
            this.maxY = (Integer.parseInt(raw.substring(0, 1)) * 10 + Integer.parseInt(raw.substring(1, 2))) * 1000;
            valid = (this.maxX > 0 && this.maxY > 0);
        } catch (Exception e) {
            // Any parse or index error resets both sizes to 0.
            this.maxX = this.maxY = 0;
            valid = false;
        }
        return valid;
    }

    public int getMaxX() {
        return maxX;
    }


    public int getMaxY() {
        return maxY;
    }

}
