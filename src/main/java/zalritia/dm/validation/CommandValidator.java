/*
 * Sends one command to a device over and over until a Validation has seen enough replies. check
 * sends the command through the ICommandSender, sleeps waitTime milliseconds, then reads at most
 * replyBytes into a fresh buffer. It passes only the bytes actually read to validate. The loop has
 * no limit of its own: when it ends depends wholly on how the Validation counts its tries.
 */
package zalritia.dm.validation;

import java.io.IOException;
import java.util.Arrays;

/**
 * Sends a command to a device and hands each reply to a Validation, until the validation is done.
 */
public class CommandValidator {

    private ICommandSender<byte[]> sender;
    private byte[] command;
    private int replyBytes;
    /**
     * Applies to every round of check, not once per call; setWaitTime changes it for later rounds.
     */
    private long waitTime = 100;

    public CommandValidator(ICommandSender<byte[]> sender, byte[] command, int replyBytes) {
        this.sender = sender;
        this.command = command;
        this.replyBytes = replyBytes;
    }

    /**
     * @param waitTime milliseconds to wait for the reply after each send
     */
    public void setWaitTime(long waitTime) {
        this.waitTime = waitTime;
    }

    /**
     * Sends the command, waits, and hands up to replyBytes of the reply to the validation, until it
     * returns true. The caller then reads validation.isValid().
     */
    public void check(Validation<byte[]> validation) throws IOException {
        boolean done = false;
        while (!done) {
            sender.send(command);
            try {
                Thread.sleep(waitTime);
            } catch (InterruptedException e) {
                // The interruption is turned into an IOException, the only checked exception check
                // declares.
                throw new IOException("Interrupted while waiting for a reply.");
            }
            // A new buffer each round, so bytes from an earlier, longer reply never show up in a
            // shorter one.
            byte[] reply = new byte[replyBytes];
            // A negative count from receive counts as nothing read; Arrays.copyOf with a negative
            // length would throw NegativeArraySizeException, so the validation gets an empty array
            // instead.
            int count = Math.max(0, sender.receive(reply));
            done = validation.validate(Arrays.copyOf(reply, count));
        }
    }
}
