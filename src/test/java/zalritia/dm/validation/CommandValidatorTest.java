/*
 * Drives WhiteboardDeviceIO.initializeDevice against ScriptedBoard, an in-memory stream that
 * serves a scripted reply for each command written. The validation tests then read the device
 * type, product, firmware version and size the device took from those replies. A board with no
 * replies shows how often the prompt is asked for before the call fails. A last test gives
 * ProductIdValidation a reply with no known product name.
 */
package zalritia.dm.validation;

import zalritia.dm.BitUtils;
import zalritia.dm.connections.WhiteboardDeviceIO;
import zalritia.dm.types.DeviceType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import junit.framework.TestCase;

/**
 * Tests CommandValidator through WhiteboardDeviceIO.initializeDevice, on a scripted board.
 */
public class CommandValidatorTest extends TestCase {

    /**
     * A board on a scripted stream: each command written makes its scripted reply the next input,
     * and a command with no reply leaves no input.
     */
    private static class ScriptedBoard extends InputStream {

        /**
         * Keyed by Arrays.toString of the command bytes, since byte arrays make poor map keys:
         * they compare by identity.
         */
        private final Map<String, byte[]> replies = new HashMap<String, byte[]>();

        /** The commands written, in order. */
        private final List<String> commands = new ArrayList<String>();

        /**
         * Starts empty, so a read before any write returns -1.
         */
        private byte[] reply = new byte[0];

        /**
         * Index of the next reply byte to read. It is reset to 0 on every write.
         */
        private int position;

        private final OutputStream output = new OutputStream() {
            @Override
            public void write(int b) {
                // A single-byte write goes through the array write, so it is recorded as a
                // one-byte command. A command written byte by byte would be seen as several
                // commands.
                write(new byte[] { (byte) b }, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                String command = Arrays.toString(Arrays.copyOfRange(b, off, off + len));
                commands.add(command);
                // Each write replaces the pending reply and drops any unread bytes. A command with
                // no script leaves nothing to read.
                reply = replies.containsKey(command) ? replies.get(command) : new byte[0];
                position = 0;
            }
        };

        void answer(byte[] command, String text) {
            replies.put(Arrays.toString(command), text.getBytes());
        }

        int count(byte[] command) {
            // Counts the writes of exactly this byte sequence.
            return Collections.frequency(commands, Arrays.toString(command));
        }

        @Override
        public int read() {
            // Masking with 0xFF gives 0 to 255, so a byte such as 0xFF is not read as -1, the end
            // of the stream.
            return position < reply.length ? reply[position++] & 0xFF : -1;
        }

        @Override
        public int available() {
            // Reports the unread reply bytes, which is 0 once the reply is used up or when there
            // was none.
            return reply.length - position;
        }
    }

    /**
     * The board shows its prompt, then answers the version and size requests; the device takes its
     * type, product, firmware version and size from those replies.
     */
    public void testInitializeDeviceReadsVersionAndSize() throws IOException {
        ScriptedBoard board = new ScriptedBoard();
        // The prompt the device waits for after its CTRL_A command.
        board.answer(BitUtils.CMD_CTRL_A, ">");
        board.answer(BitUtils.CMD_GTCO_GETVERSION, "VR\r\nDualBoard 40-2.1\r\n");
        // "0812" reads as 8 thousand high and 12 thousand wide.
        board.answer(BitUtils.CMD_GTCO_GETSIZE, "SZ\r\n0812\r\n");
        // The same board serves as the device's input, and its output turns writes into replies.
        WhiteboardDeviceIO device = new WhiteboardDeviceIO(board, board.output);

        device.initializeDevice();

        assertEquals(DeviceType.WHITEBOARD_DUAL_SCHOOLBOARD, device.getDeviceType());
        assertEquals("zalriTia Dual Schoolboard", device.getProductName());
        assertEquals("40-2.1", device.getFirmWareVersion());
        assertFalse(device.isSixByte());
        assertEquals(12000, device.getMaxX());
        assertEquals(8000, device.getMaxY());
    }

    /**
     * A board that never shows its prompt is asked three times, then initializeDevice fails.
     */
    public void testInitializeDeviceFailsWithoutPrompt() throws IOException {
        // No replies are scripted, so every read after a write finds the end of the stream.
        ScriptedBoard board = new ScriptedBoard();
        WhiteboardDeviceIO device = new WhiteboardDeviceIO(board, board.output);

        try {
            device.initializeDevice();
            fail("A board without a prompt was initialized");
        } catch (IllegalStateException e) {
            // expected
        }
        // CTRL_A is sent exactly three times, and the version request is never sent.
        assertEquals(3, board.count(BitUtils.CMD_CTRL_A));
        assertEquals(0, board.count(BitUtils.CMD_GTCO_GETVERSION));
    }

    /**
     * A product id reply that names no known product, before any product was identified, is not
     * a valid product id.
     */
    public void testProductIdReplyWithoutProductIsNotValid() {
        ProductIdValidation validation = new ProductIdValidation(3);

        // The reply names no product known to the validation.
        validation.validate("ID\r\nUnknown Pen\r\n".getBytes());

        assertFalse(validation.isValid());
        assertEquals(DeviceType.UNKNOWN, validation.getDeviceType());
    }
}
