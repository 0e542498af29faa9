/*
 * The device link that CommandValidator writes commands to and reads replies from, generic in the
 * buffer type T.
 */
package zalritia.dm.validation;

import java.io.IOException;

/**
 * Sends commands to a device and reads its replies.
 */
public interface ICommandSender<T> {

    public void send(T command) throws IOException;

    /**
     * Reads what the device has sent into input.
     *
     * @return the count read
     */
    public int receive(T input) throws IOException;

    public void flushBuffer() throws IOException;
}
