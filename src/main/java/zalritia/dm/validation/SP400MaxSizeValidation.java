/*
 * Reads the maximum size from a binary reply instead of text: a first byte with its high bit set
 * starts a record holding X in bytes 0 to 2 and Y in bytes 3 to 5.
 */
package zalritia.dm.validation;

import java.util.logging.Logger;

public class SP400MaxSizeValidation extends MaxSizeValidation {

    private static final Logger logger = Logger.getLogger(SP400MaxSizeValidation.class.getName());

    public SP400MaxSizeValidation(int maxTries) {
        super(maxTries);
    }

    @Override
    protected boolean validateSize(byte[] data) {

        try {
            if ((data[0] & 0x80) == 0x80) {

                // Each value combines 2 low bits of the first byte shifted by 14 with two 7-bit
                // parts. For example, bytes 0x80, 0x3E, 0x40 give (62<<7)|64 = 8000.
                maxX = ((data[0] & 0x03) << 14) | (data[1] << 7) | data[2];
                maxY = ((data[3] & 0x03) << 14) | (data[4] << 7) | data[5];
                // Accepted only at 8000 by 6000 or more. Without the header bit, valid keeps its
                // earlier value, and a reply shorter than six bytes is caught and rejected.
                valid = maxX >= 8000 && maxY >= 6000;

            }
        } catch (Exception e) {
            maxY = 0;
            maxX = 0;
            valid = false;
        }
        return valid;
    }

}
