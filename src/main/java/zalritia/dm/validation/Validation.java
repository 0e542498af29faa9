/*
 * Base for reply checks run by CommandValidator. Subclasses set valid and advance tries inside
 * validate, and CommandValidator stops calling once validate returns true.
 */
package zalritia.dm.validation;

/**
 * Checks a device's reply to a command. validate returns true once the check is done: when the
 * reply was valid, or when maxTries replies have been tried; isValid then tells which.
 */
public abstract class Validation<T> {

    /**
     * Only subclasses advance it; the base class never changes it after the constructor.
     */
    protected int tries = 0;
    protected int maxTries;
    protected boolean valid = false;

    public Validation(int maxTries) {
        this.maxTries = maxTries;
    }

    public abstract boolean validate(T data);

    public boolean isValid() {
        return valid;
    }
}
