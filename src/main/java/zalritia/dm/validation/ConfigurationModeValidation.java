/*
 * Accepts a reply whose text begins with '>' and otherwise gives up once maxTries replies have
 * failed.
 */
package zalritia.dm.validation;

/**
 * Valid when the reply to the command-mode request shows the device's prompt.
 */
public class ConfigurationModeValidation extends Validation<byte[]> {

    public ConfigurationModeValidation(int maxTries) {
        super(maxTries);
    }

    @Override
    public boolean validate(byte[] data) {
        valid = new String(data).startsWith(">");
        // tries counts failed replies. With maxTries 3, the third failure returns true (tries 2 >=
        // 2) while valid stays false.
        return valid || (tries++ >= maxTries - 1);
    }
}
