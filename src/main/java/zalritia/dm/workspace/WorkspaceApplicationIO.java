/*
 * Wraps a pair of streams to a workspace application, reading incoming messages and writing
 * outgoing bytes. On Windows the input is read as binary frames through getMessage: an eight-byte
 * little-endian header of message id and payload size, followed by the payload, which is kept for
 * getStructMessage. On other systems the input is read as text lines through getLegacyMessage,
 * which turns known keywords into the same message shape with an eight-byte command struct. Both
 * read methods return a newly constructed message untouched when no input is waiting.
 */
package zalritia.dm.workspace;

import zalritia.dm.ui.OSdetection;
import zalritia.dm.workspace.struct.CommandStruct;
import zalritia.dm.workspace.struct.CommandStructFactory;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.logging.Logger;

/**
 * Handles the Input and Output streams from Workspace Applications
 */
public class WorkspaceApplicationIO
{
private static final Logger logger = Logger.getLogger(WorkspaceApplicationIO.class.getName());

private OutputStream outputStream = null;
/**
 * Set only on Windows; getMessage and readStruct read from it.
 */
private DataInputStream dataInputStream = null;
    /**
     * Set only when not on Windows; getLegacyMessage reads from it.
     */
    private BufferedReader inputReader;
/**
 * Payload of the most recent getMessage frame, returned by getStructMessage; empty until one
 * arrives.
 */
private byte[] inputDataBuffer = new byte[0];

    public WorkspaceApplicationIO(InputStream input, OutputStream output)
    {
        if ( OSdetection.isWindowsOS() )
            dataInputStream = new DataInputStream(new BufferedInputStream(input));
        else
            inputReader = new BufferedReader( new InputStreamReader(input) );
        outputStream = output;
    }

    /**
     * Reads at most one text line from the line reader, so callers should use it only where the
     * constructor created that reader. The branches are tested in order, so a line containing
     * several keywords takes the first that matches, and a line with none leaves the message as
     * constructed. Every branch builds its struct with createStruct(0, value) and declares a
     * struct size of 8.
     */
    public WorkspaceMessage getLegacyMessage() throws IOException
    {
        WorkspaceMessage message = new WorkspaceMessage();

        if (inputReader.ready())
        {
            String inputString = inputReader.readLine();
            if (inputString != null)
            {

                if (inputString.contains("Locale_"))
                {
                    // Parses everything after the first underscore as the locale id, so "Locale_7"
                    // gives 7; a non-numeric tail throws NumberFormatException.
                    Integer localeId = Integer.valueOf( inputString.substring(inputString.indexOf("_")+1) );
                    CommandStruct cmdMessage = CommandStructFactory.createStruct(0, localeId );

                    message.setMessageId(WorkspaceMessageId.LOCALE);
                    message.setStructSize(8);
                    message.setStructMessage( cmdMessage.toByteArray() );
                }
                else if (inputString.contains("StartKeyboard"))
                {
                    // The command id sent is the constant's ordinal in WorkspaceCommandId.
                    CommandStruct cmdMessage = CommandStructFactory.createStruct(0, WorkspaceCommandId.STARTKEYBOARD.getCommandId());
                    message.setMessageId(WorkspaceMessageId.TABLET_COMMAND);
                    message.setStructSize(8);
                    message.setStructMessage(cmdMessage.toByteArray());
                }
                else if (inputString.contains("StartCurtain"))
                {
                    CommandStruct cmdMessage = CommandStructFactory.createStruct(0, WorkspaceCommandId.STARTCURTAIN.getCommandId());
                    message.setMessageId( WorkspaceMessageId.TABLET_COMMAND );
                    message.setStructSize(8);
                    message.setStructMessage(cmdMessage.toByteArray());
                }
                else if ( inputString.contains("StartSpotlight") )
                {
                    // Build a commandId message
                    CommandStruct cmdMessage = CommandStructFactory.createStruct(0, WorkspaceCommandId.STARTSPOTLIGHT.getCommandId());
                    message.setMessageId( WorkspaceMessageId.TABLET_COMMAND );
                    message.setStructSize(8);
                    message.setStructMessage(cmdMessage.toByteArray());
                }
                else if (inputString.contains("DeviceManager"))
                {
                    CommandStruct cmdMessage = CommandStructFactory.createStruct(0, WorkspaceCommandId.DEVICEMANAGER.getCommandId());
                    message.setMessageId( WorkspaceMessageId.TABLET_COMMAND );
                    message.setStructSize(8);
                    message.setStructMessage(cmdMessage.toByteArray());
                }
                else if (inputString.contains("DoPartial"))
                {
                    CommandStruct cmdMessage = CommandStructFactory.createStruct(0, WorkspaceCommandId.DOPARTIAL.getCommandId());
                    message.setMessageId( WorkspaceMessageId.TABLET_COMMAND );
                    message.setStructSize(8);
                    message.setStructMessage(cmdMessage.toByteArray());
                }
            }
        }
        return( message );
    }

    /**
     * Attempts to get a Message from the Input Stream.
     *
     * @return the message read, or an empty message if no data is available
     * @throws IOException if reading from the stream fails
     */
    public WorkspaceMessage getMessage() throws IOException
    {
        WorkspaceMessage message = new WorkspaceMessage();

        // available() only shows that at least one byte is buffered; readFully below then waits
        // for all eight header bytes or throws EOFException.
        if ( dataInputStream.available() > 0)
        {
            ByteBuffer headerBuffer = ByteBuffer.allocate(8);
            headerBuffer.order(ByteOrder.LITTLE_ENDIAN);

            dataInputStream.readFully(headerBuffer.array());

            // Header fields are read in order as little-endian ints: bytes 05 00 00 00 10 00 00 00
            // give message id 5 and a struct size of 16.
            int messageId = headerBuffer.getInt();
            int structSize = headerBuffer.getInt();
            // The payload is stored in the field as well, so getStructMessage returns it after
            // this call.
            inputDataBuffer = readStruct(structSize);

            message.setMessageId( messageId );
            message.setStructSize(structSize);
            message.setStructMessage(inputDataBuffer);
        }
        return( message );
    }

    /**
     * Reads exactly size bytes, looping because read may return fewer than asked; a size of 0
     * gives an empty array, and end of stream before the count is reached throws EOFException.
     */
    private byte[] readStruct(int size) throws IOException
    {
        if ( size < 0 )
            throw new IOException("Invalid struct size: " + size);
        // Initial capacity is capped at one chunk so a large declared size does not allocate its
        // full length up front; for 20000 the buffer starts at 8192 and grows as reads of up to
        // 8192, 8192 and 3616 bytes arrive.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(size, 8192));
        byte[] chunk = new byte[8192];
        int remaining = size;
        while ( remaining > 0 )
        {
            int n = dataInputStream.read(chunk, 0, Math.min(remaining, chunk.length));
            if ( n < 0 )
                throw new EOFException();
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return( out.toByteArray() );
    }

    /**
     * Returns the field itself, not a copy; a later getMessage replaces the field with a new array
     * but does not change one already handed out.
     */
    public byte[] getStructMessage()
    {
        return( inputDataBuffer );
    }

    /**
     * Writes the bytes as given, with no header added, and flushes so they reach the application
     * without waiting for more output.
     */
    public void sendMessage(byte[] message) throws IOException
    {
        outputStream.write( message );
        outputStream.flush();;
    }

    public void close() throws IOException
    {
        // Only one of the input readers is created, depending on the OS
        if ( dataInputStream != null )
            dataInputStream.close();
        else if ( inputReader != null )
            inputReader.close();
        // The output stream is closed after whichever input was opened.
        outputStream.close();
    }
}
