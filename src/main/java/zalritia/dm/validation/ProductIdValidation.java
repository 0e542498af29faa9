/*
 * Identifies a pad model by searching the reply text for one of two product strings. The detected
 * type is then kept for later calls.
 */
package zalritia.dm.validation;

import zalritia.dm.types.DeviceType;

public class ProductIdValidation extends Validation<byte[]> {

    private DeviceType deviceType = DeviceType.UNKNOWN;

    public ProductIdValidation(int maxTries) {
        super(maxTries);
    }

    @Override
    public boolean validate(byte[] data) {
        return validateProductId(data) || (tries++ >= maxTries - 1);
    }

    protected boolean validateProductId(byte[] data) {
        String raw = new String(data);
        if (raw.indexOf("GTCO/CalComp 36080") != -1) {
            this.deviceType = DeviceType.PAD_SCHOOLPAD;
            valid = true;
        } else if (raw.indexOf("IW MP/SP 400") != -1) {
            this.deviceType = DeviceType.PAD_SP400;
            valid = true;
        } else {
            // deviceType is never reset to UNKNOWN, so after one match, later replies without
            // either string still count as valid.
            valid = !deviceType.isUnknown();
        }
        return valid;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }

}
