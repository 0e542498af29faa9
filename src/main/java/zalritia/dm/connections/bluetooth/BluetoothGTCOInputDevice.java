/*
 * Drives a tablet or whiteboard over a Bluetooth stream connection. connect opens the stream and
 * nudges the device to its text prompt. It then identifies the model from the version reply, reads
 * the surface size and sends setup commands before switching the device to binary reporting.
 * processInput is then polled: it collects 6- or 8-byte binary messages in a shared buffer,
 * resynchronizes on header bytes and passes each whole message to processTabletMessage, which
 * decodes transducer, buttons and coordinates scaled by the size read during connect. disconnect
 * sends the device back to prompt mode, resets it and closes the streams. tabletType is set during
 * identification and steers both setup and decoding, so connect has to succeed before input is
 * processed.
 */
package zalritia.dm.connections.bluetooth;

import de.avetana.bluetooth.connection.Connector;

import zalritia.dm.BitUtils;
import zalritia.dm.types.ConnectionType;
import zalritia.dm.types.DeviceType;
import zalritia.dm.types.TabletTransducer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.bluetooth.RemoteDevice;
import javax.microedition.io.StreamConnection;

/**
 * This class implements the Bluetooth-specific protocol and other GTCO-specific features of the tablet class.
 */
public class BluetoothGTCOInputDevice {

	// ***************************************
	// Fields for all and general properties
	// ***************************************

	private static final Logger logger = Logger
			.getLogger(BluetoothGTCOInputDevice.class.getName());

	// Buffer used for storing messages coming from the tablet
	private final int bufferSize = 1000;
	/**
	 * Holds bytes not yet decoded. Positions 0 to bufferPos-1 are valid, and each new read is
	 * appended at bufferPos. processInput treats index 0 as the start of a message.
	 */
	private byte[] inputBuffer = new byte[bufferSize];
	private int bufferPos = 0;

	private RemoteDevice remoteDevice;
	/**
	 * Set by getTabletInfoFromProductID and null until then. It selects which setup commands
	 * connect sends, the message length, and how transducer and button bits are decoded.
	 */
	private DeviceType tabletType;
	private String productName;
	private StreamConnection con;
	private InputStream input;
	private OutputStream output;
	/**
	 * Becomes true only after connect has sent every setup command. Any failure or early exit
	 * along the way leaves it false.
	 */
	private boolean isConnected;

	private Object bluetoothConnector;
	private String deviceUrl;

	private ConnectionType connectionType;

	// ********************************************
	// Fields For Tablet Input Device specification
	// ********************************************

	// Used for converting coordinates from the tablet
	private int maxX;
	/**
	 * Surface size taken from the GETSIZE reply, always a multiple of 1000. processTabletMessage
	 * scales 16-bit coordinates onto 0..maxX and 0..maxY; both stay 0 until connect parses the
	 * size.
	 */
	private int maxY;

	// State memory for coordinate handling
	private boolean penInProximity;
	/**
	 * Cleared when a message carries a zero coordinate.
	 */
	private int cursorX;
	private int cursorY;

	private Object button;

	// ****************
	// Constructor
	// *****************

	public BluetoothGTCOInputDevice(String deviceUrl, int idx) {
		// Only stores the URL; no I/O happens until connect is called.
		this.deviceUrl = deviceUrl;
	}

	// *****************************************
	// Methods for connecting and disconnecting
	// *****************************************

	public void connect() {
		// Reset first, so a failed attempt never reports a connection left over from an earlier
		// call.
		isConnected = false;
		try {
			logger.info("Connecting to Bluetooth device " + deviceUrl);
			// Both streams come from this connection, and disconnect closes all three.
			con = (StreamConnection) Connector.open(deviceUrl);
			remoteDevice = RemoteDevice.getRemoteDevice(con);
			input = con.openInputStream();
			output = con.openOutputStream();
			// The tablet may be in binary mode; try to get it to respond
			output.write(BitUtils.CMD_ESC);
			Thread.sleep(50);
			output.write(BitUtils.CMD_CTRL_A);

			// get the product name, which requires the proper prompt
			String response = readString(256);
			logger.info("Initial response is [" + response + "]");

			// Only a reply that starts with the '>' prompt continues. Any other reply ends connect
			// without an exception and with isConnected still false.
			if (response.startsWith(">")) {
				output.write(BitUtils.CMD_GTCO_GETVERSION);
				Thread.sleep(50);
				String promptResponse = readString(256);
				// Identification fills tabletType and productName. An unknown model stops setup
				// here, so no binary-mode or size commands are sent.
				if (getTabletInfoFromProductID(promptResponse)) {
					// The product-ID branch of identification can leave an empty name, so the enum
					// constant's name is used instead.
					if (productName == null || productName.length() == 0)
						productName = tabletType.name();

					logger.info("Product name = " + productName);
					connectionType = ConnectionType.BLUETOOTH;

					// Turn on the beep and switch to binary mode
					output.write(BitUtils.CMD_GTCO_TONE);
					Thread.sleep(50);
					output.write(BitUtils.CMD_GTCO_BINARY);

					// get the size of the input surface
					String sizeResponse;
					output.write(BitUtils.CMD_GTCO_GETSIZE);
					sizeResponse = readString(32);
					logger.info("Response from getSize is [" + sizeResponse
							+ "]");
					// Drops everything up to and including the first newline. With no newline,
					// indexOf gives -1, so the +1 keeps the whole reply.
					sizeResponse = sizeResponse.substring(sizeResponse
							.indexOf("\n") + 1);
					// The first four characters are read as digits: two for Y, then two for X,
					// each pair counting thousands. Example: "4662" gives maxY = (4*10+6)*1000 =
					// 46000 and maxX = (6*10+2)*1000 = 62000. A short or non-digit reply throws,
					// and the generic catch below turns that into a disconnect.
					maxX = (Integer.parseInt(sizeResponse.substring(2, 3)) * 10 + Integer
							.parseInt(sizeResponse.substring(3, 4))) * 1000;
					maxY = (Integer.parseInt(sizeResponse.substring(0, 1)) * 10 + Integer
							.parseInt(sizeResponse.substring(1, 2))) * 1000;
					logger.info("Max X,Y = " + maxX + "," + maxY);

					// Check for bad GETSIZE response
					if (((maxX == 62000) && (maxY == 46000))
							|| ((maxX == 83000) && (maxY == 46000)))
						if ((tabletType == DeviceType.WHITEBOARD_MEETINGBOARD)
								|| (tabletType == DeviceType.WHITEBOARD_MEETINGBOARD8)
								|| (tabletType == DeviceType.WHITEBOARD_SCHOOLBOARD)) {
							// Only for the three whiteboard types named, and only for the
							// 62000x46000 and 83000x46000 sizes, 500 is added to Y: 46000 becomes
							// 46500. All other sizes and types keep the reported value.
							maxY += 500;
						}

					// Set the resolution.
					output.write(BitUtils.CMD_GTCO_ENGLISH);
					Thread.sleep(50);
					output.write(BitUtils.CMD_GTCO_1000LPI);
					Thread.sleep(50);

					// Turn on out-of-proximity reporting if supported
					if ((tabletType != DeviceType.WHITEBOARD_MEETINGBOARD)
							&& (tabletType != DeviceType.WHITEBOARD_MEETINGBOARD8)
							&& (tabletType != DeviceType.WHITEBOARD_SCHOOLBOARD)
							&& (tabletType != DeviceType.WHITEBOARD_SCHOOLBOARD)) {
						// Every type except the three listed whiteboards gets this command,
						// including the Dual Schoolboard.
						output.write(BitUtils.CMD_GTCO_ENABLE_OOP);
						Thread.sleep(50);
					}

					// Set the sampling rate
					if ((tabletType == DeviceType.WHITEBOARD_MEETINGBOARD)
							|| (tabletType == DeviceType.WHITEBOARD_MEETINGBOARD8)
							|| (tabletType == DeviceType.WHITEBOARD_SCHOOLBOARD)
							|| (tabletType == DeviceType.WHITEBOARD_DUAL_SCHOOLBOARD)) {
						// All four whiteboard types get the 50PPS command; pads never receive it.
						output.write(BitUtils.CMD_GTCO_50PPS);
						Thread.sleep(50);
					}

					// Dual Schoolboards get extra data turned on
					if (tabletType == DeviceType.WHITEBOARD_DUAL_SCHOOLBOARD) {
						// This command is what makes this type's messages 8 bytes long, which
						// processInput relies on when it sizes reads for this type.
						output.write(BitUtils.CMD_GTCO_EXTRA_DATA);
					}

					// Done with initialization; switch to normal mode (ESC)
					output.write(BitUtils.AsciiEscape);
					isConnected = true;
				}
			}
		} catch (IOException e) {
			// IO and interrupt failures are only logged here, and isConnected stays false.
			logger.log(Level.SEVERE, "Exception while connecting BT device", e);
		} catch (InterruptedException e) {
			logger.log(Level.SEVERE, "Interrupted while connecting BT device",
					e);
		} catch (Exception e) {
			logger.log(
					Level.SEVERE,
					"Unknown exception while connecting BT device; attempting to disconnect for cleanup",
					e);
			// Any other exception, for example a NumberFormatException from a malformed size
			// reply, also runs disconnect to send the reset commands and close the streams.
			disconnect();
		}
	}

	private String readString(int maxLength) {

		return null;
	}

	/**
	 * Sends CTRL_A, RESET and ESC, each followed by a 50 ms pause, to take the device out of
	 * binary mode. If output is null or a write fails, the exception is logged and the closing
	 * step still runs.
	 */
	public void disconnect() {
		try {
			// Return to prompt mode
			output.write(BitUtils.CMD_CTRL_A);
			Thread.sleep(50);

			// reset the device
			output.write(BitUtils.CMD_GTCO_RESET);
			Thread.sleep(50);

			// send a startup command to exit binary mode regardless of existing
			// state
			output.write(BitUtils.CMD_ESC);
			Thread.sleep(50);
		} catch (Exception e) {
			logger.log(Level.INFO,
					"Nonfatal exception while disconnecting from device", e);
		}

		// Close the streams and the connection, whatever the commands above did
		try {
			// Each stream is closed only if it was opened. An IOException from one close skips the
			// closes after it but is logged at INFO level.
			if (input != null)
				input.close();
			if (output != null)
				output.close();
			if (con != null)
				con.close();
		} catch (IOException e) {
			logger.log(Level.INFO,
					"Nonfatal exception while closing the connection", e);
		}
		// Cleared whether or not the commands and closes succeeded.
		con = null;
		isConnected = false;
	}

	/**
	 * Tells whether the last connect identified and set up the device.
	 */
	public boolean isConnected() {
		return isConnected;
	}

	// ****************************
	// Methods to Read Input Device
	// ****************************

	public boolean processInput() {
		// Meant to be polled. It returns false only when reading throws IOException; with no bytes
		// waiting it returns true and changes nothing. input must already have been opened by
		// connect.
		boolean result = true;
		try {
			// Read from the device if input is available
			if (input.available() > 0) {
				// Dual Schoolboards send the extra data (the transducer byte and pressure) as bytes
				// 6 and 7 of an 8-byte message.
				final int messageSize = (tabletType == DeviceType.WHITEBOARD_DUAL_SCHOOLBOARD) ? 8 : 6;
				// Read in a message or the max size of the buffer
				int count = input.read(inputBuffer, bufferPos, Math.min(
						messageSize, bufferSize - bufferPos + 1));
				// A count of 0 or less leaves the buffer unchanged. If index 0 lacks the header
				// bit, the bytes just read are discarded, synchInput consumes stream bytes up to
				// the next header, and that header becomes the only buffered byte.
				if (count > 0) {
					// Parse the byte array for tablet messages; Insure that we
					// get a whole message. If the first byte has the high bit
					// set, it is the beginning of a tablet message.
					if ((inputBuffer[0] & 0x80) != 0x80) {
						// Looks like we are out of synch. Resynch the input
						// with the device.
						inputBuffer[0] = synchInput();
						// We already have the first byte
						bufferPos = 1;
					} else {
						// The read landed at bufferPos, so advancing by count marks the new bytes
						// as valid.
						bufferPos += count;
						// Nothing is decoded until a whole message is present; a partial message
						// waits for later calls.
						if (bufferPos >= messageSize) {
							// Example with 6-byte messages and bufferPos 10: the message at 0 is
							// decoded and idx becomes 6. Since 6+6 = 12 > 10 the loop stops, the 4
							// leftover bytes move to the front, and bufferPos becomes 4.
							int idx = 0;
							// We have enough for one full message
							// Process all the tablet messages we read
							while (idx + messageSize <= bufferPos) {
								processTabletMessage(inputBuffer, idx);
								idx += messageSize;
							}
							// Move the unprocessed bytes to the front of the
							// buffer
							System.arraycopy(inputBuffer, idx, inputBuffer, 0,
									bufferPos - idx);
							bufferPos -= idx;
						}
					}
				}
			}
		} catch (IOException e) {
			logger.log(Level.INFO,
					"Nonfatal exception while processing device input; disconnecting",
					e);
			result = false;
		}
		return result;
	}

	// Skips input until a byte with the high bit set (a message header) is read
	private byte synchInput() throws IOException {
		// Starting at 0 forces at least one read. Each read consumes one byte and blocks until it
		// arrives. At end of stream, read returns -1, whose high bit is set, so the loop ends then
		// as well.
		int value = 0;

		while ((value & 0x80) != 0x80)
			value = input.read();
		return (byte) value;
	}

	/**
	 * Decodes one message starting at buffer[idx]; processInput only calls it with at least
	 * messageSize bytes available from idx. Apart from clearing penInProximity, the decoded values
	 * are only logged.
	 */
	private void processTabletMessage(byte[] buffer, int idx) {
		int pressure = 0;
		int xTilt = 0, yTilt = 0;
		long absOrRelX;
		long absOrRelY;

		// This header check runs only when assertions are enabled (-ea).
		assert (buffer[idx] & 0x80) == 0x80; // insure that the high bit is set

		logger.info("Pressure = " + pressure);
		logger.info("xTilt = " + xTilt);
		logger.info("yTilt = " + yTilt);

		// Determine the transducer from the tool bits of the message
		TabletTransducer transducer = TabletTransducer.TABLET_TRANSDUCER_PEN_NONINKING;
		if (tabletType == DeviceType.WHITEBOARD_DUAL_SCHOOLBOARD) {
			// Dual Schoolboards carry the tool code in bits 2 to 6 of byte 6, giving a value from
			// 0 to 31. Example: 0x44 & 0x7c = 0x44, and shifting right by 2 gives 17, the red pen.
			// Codes not listed keep the non-inking pen default.
			switch ((buffer[idx + 6] & 0x7c) >> 2) {
			case 1:
				transducer = TabletTransducer.TABLET_TRANSDUCER_PEN_NONINKING;
				break;
			case 2:
				transducer = TabletTransducer.TABLET_TRANSDUCER_DUAL_PEN;
				break;
			case 8:
				transducer = TabletTransducer.TABLET_TRANSDUCER_ERASER_SMALL;
				break;
			case 9:
				transducer = TabletTransducer.TABLET_TRANSDUCER_ERASER_LARGE;
				break;
			case 16:
				transducer = TabletTransducer.TABLET_TRANSDUCER_PEN_BLACK;
				break;
			case 17:
				transducer = TabletTransducer.TABLET_TRANSDUCER_PEN_RED;
				break;
			case 18:
				transducer = TabletTransducer.TABLET_TRANSDUCER_PEN_GREEN;
				break;
			case 19:
				transducer = TabletTransducer.TABLET_TRANSDUCER_PEN_BLUE;
				break;
			case 20:
				transducer = TabletTransducer.TABLET_TRANSDUCER_PEN_YELLOW;
				break;
			case 21:
				transducer = TabletTransducer.TABLET_TRANSDUCER_PEN_ORANGE;
				break;
			case 22:
				transducer = TabletTransducer.TABLET_TRANSDUCER_PEN_BROWN;
				break;
			case 23:
				transducer = TabletTransducer.TABLET_TRANSDUCER_PEN_PURPLE;
				break;
			default:
				break;
			}
		} else if ((tabletType != DeviceType.WHITEBOARD_MEETINGBOARD)
				&& (tabletType != DeviceType.WHITEBOARD_MEETINGBOARD8)
				&& (tabletType != DeviceType.WHITEBOARD_SCHOOLBOARD)) {
			// Non-whiteboard devices only distinguish the 16-button transducer, flagged by bit 6
			// of the header byte; otherwise the non-inking pen default stays.
			if ((buffer[idx + 0] & 0x40) != 0) {
				transducer = TabletTransducer.TABLET_TRANSDUCER_16BTN;
			}
		} else {
			// The other whiteboards use the same code table, read from the header byte instead of
			// byte 6, and have no DUAL_PEN code 2.
			switch ((buffer[idx + 0] & 0x7c) >> 2) {
			case 1:
				transducer = TabletTransducer.TABLET_TRANSDUCER_PEN_NONINKING;
				break;
			case 8:
				transducer = TabletTransducer.TABLET_TRANSDUCER_ERASER_SMALL;
				break;
			case 9:
				transducer = TabletTransducer.TABLET_TRANSDUCER_ERASER_LARGE;
				break;
			case 16:
				transducer = TabletTransducer.TABLET_TRANSDUCER_PEN_BLACK;
				break;
			case 17:
				transducer = TabletTransducer.TABLET_TRANSDUCER_PEN_RED;
				break;
			case 18:
				transducer = TabletTransducer.TABLET_TRANSDUCER_PEN_GREEN;
				break;
			case 19:
				transducer = TabletTransducer.TABLET_TRANSDUCER_PEN_BLUE;
				break;
			case 20:
				transducer = TabletTransducer.TABLET_TRANSDUCER_PEN_YELLOW;
				break;
			case 21:
				transducer = TabletTransducer.TABLET_TRANSDUCER_PEN_ORANGE;
				break;
			case 22:
				transducer = TabletTransducer.TABLET_TRANSDUCER_PEN_BROWN;
				break;
			case 23:
				transducer = TabletTransducer.TABLET_TRANSDUCER_PEN_PURPLE;
				break;
			default:
				break;
			}
		}
		logger.info("Transducer = " + transducer.name());

		// Compute the button state from the button bits
		long buttons = 0;
		if (tabletType == DeviceType.WHITEBOARD_DUAL_SCHOOLBOARD) {
			// Header bits 2 to 6 give a value from 0 to 31 that maps to three button flags. Flag 1
			// is set for any value of 8 or more, or any odd value. Flag 2 is set when the value
			// masked with 0x1a is exactly 2, and flag 4 when the value masked with 0x1c is exactly
			// 4. Examples: 2 gives 2, 4 gives 4, 6 gives 6, 9 gives 1.
			long buttonBits = (buffer[idx + 0] & 0x7cL) >> 2;
			if (buttonBits >= 8 || (buttonBits & 1) != 0) {
				buttons |= 1;
			}
			if ((buttonBits & 0x1a) == 2) {
				buttons |= 2;
			}
			if ((buttonBits & 0x1c) == 4) {
				buttons |= 4;
			}
		} else {
			long buttonBits = (buffer[idx + 0] & 0x7c) >> 2;
			if ((tabletType != DeviceType.WHITEBOARD_MEETINGBOARD)
					&& (tabletType != DeviceType.WHITEBOARD_MEETINGBOARD8)
					&& (tabletType != DeviceType.WHITEBOARD_SCHOOLBOARD)) {
				// A value of 0 means no buttons. A value of 16 or more holds a button number in
				// its low four bits, turned into a single bit, e.g. 18 gives 1 << 2 = 4, unless
				// the transducer is the 5-button mouse. Values from 1 to 15 are used as the mask
				// directly.
				if (buttonBits == 0) {
					buttons = 0;
				} else if (buttonBits >= 16
						&& transducer != TabletTransducer.TABLET_TRANSDUCER_5BTN_MOUSE) {
					buttons = 1L << (int) (buttonBits & ~0x10L);
				} else {
					buttons = buttonBits;
				}
			} else {
				// The remaining whiteboards use the same three-flag mapping as the Dual
				// Schoolboard.
				buttons = 0;
				if (buttonBits >= 8 || (buttonBits & 1) != 0) {
					buttons |= 1;
				}
				if ((buttonBits & 0x1a) == 2) {
					buttons |= 2;
				}
				if ((buttonBits & 0x1c) == 4) {
					buttons |= 4;
				}
			}
		}

		// Coordinates are 7-bit values spread over the message bytes and are
		// proportional in the range 0-2^16
		absOrRelX = ((buffer[idx + 0] & 0x03L) << 14)
				| ((buffer[idx + 3] & 0x08L) << 13)
				| ((buffer[idx + 1]) << 7) | buffer[idx + 2];
		// X was assembled from header bits 0-1 (result bits 14-15), bit 3 of byte 3 (result bit
		// 16), byte 1 (bits 7-13) and byte 2 (bits 0-6). Y takes bits 0-2 of byte 3 as bits 14-16,
		// with bytes 4 and 5 below them.
		absOrRelY = ((buffer[idx + 3] & 0x07L) << 14) | (buffer[idx + 4] << 7)
				| buffer[idx + 5];

		// Check for out of proximity
		if(absOrRelX == 0 || absOrRelY == 0) {
			// A zero in either coordinate marks the pen as out of proximity.
			penInProximity = false;
		}

		// Scales by maxX/65536. Example: 32768 with maxX = 62000 gives 0.5 * 62000 = 31000. With
		// maxX still 0 the result is 0.
		int absX = (int)(absOrRelX/65536.0 * maxX);
		int absY = (int)(absOrRelY/65536.0 * maxY);

		logger.info("Coordinates: "+absX+","+absY);
	}

	/**
	 * This method attempts to identify the GTCO device connected.
	 * 
	 * @return boolean This method returns true if a device was identified and
	 *         false otherwise.
	 * 
	 * The product ID string or, for standard and special GTCO software, the
	 * version string following "VERSION" is used to determine the type of
	 * tablet connected.
	 */
	private boolean getTabletInfoFromProductID(String strInstDescriptor) {

		boolean identified = false;

		logger.info("Raw product version = "
				+ strInstDescriptor);
		// First, find the product ID String in the descriptor. The start of
		// the product ID String is located after the first return
		// character; only the first 32 characters are used

		String strProductId = strInstDescriptor;

		// Keeps the text from the first newline onward, including the newline, which trim later
		// removes. With no newline, max turns -1 into 0 and the whole descriptor is used. Example:
		// "X\nIW SP 400" becomes "IW SP 400".
		strProductId = strProductId.substring(Math.max(strProductId.indexOf("\n"), 0));
		strProductId = strProductId.substring(0, Math.min(strProductId.length(), 32));
		strProductId = strProductId.trim();

		if (strProductId.indexOf("GTCO STANDARD SOFTWARE VER") != -1 || strProductId.indexOf("GTCO SPECIAL SOFTWARE VER") != -1) {

			String strInstVersion = strInstDescriptor;

			// The version is taken from the full descriptor, not the 32-character ID, starting 7
			// characters past the start of "VERSION", i.e. right after that word.
			strInstVersion = strInstVersion.substring(strInstVersion
					.indexOf("VERSION") + 7);
			strInstVersion = strInstVersion.trim();

			logger.info("Product version = "
					+ strInstVersion);

			// Codes are tested in order and the first contained substring wins. BQ3 must stay
			// ahead of BQ, or a Dual Schoolboard would be classed as a School Board.
			if (strInstVersion.indexOf("BF") != -1) {
				tabletType = DeviceType.WHITEBOARD_MEETINGBOARD;
				productName = "IW Meeting Board";
			} else if (strInstVersion.indexOf("BH") != -1) {
				tabletType = DeviceType.WHITEBOARD_MEETINGBOARD;
				productName = "IW Meeting Board";
			} else if (strInstVersion.indexOf("AQ") != -1) {
				tabletType = DeviceType.WHITEBOARD_MEETINGBOARD;
				productName = "IW Meeting Board";
			} else if (strInstVersion.indexOf("BK") != -1) {
				tabletType = DeviceType.WHITEBOARD_MEETINGBOARD;
				productName = "IW Meeting Board";
			} else if (strInstVersion.indexOf("BL") != -1) {
				tabletType = DeviceType.WHITEBOARD_MEETINGBOARD;
				productName = "IW Meeting Board";
			} else if (strInstVersion.indexOf("BJ") != -1) {
				tabletType = DeviceType.WHITEBOARD_MEETINGBOARD;
				productName = "Hitachi IW Meeting Board";
			} else if (strInstVersion.indexOf("BQ3") != -1) {
				tabletType = DeviceType.WHITEBOARD_DUAL_SCHOOLBOARD;
				productName = "zalriTia Dual Schoolboard";
			} else if (strInstVersion.indexOf("BQ") != -1) {
				tabletType = DeviceType.WHITEBOARD_SCHOOLBOARD;
				productName = "IW School Board";
			} else if (strInstVersion.indexOf("BR") != -1) {
				tabletType = DeviceType.WHITEBOARD_MEETINGBOARD;
				productName = "Hitachi Meeting Board";
			}else if (strInstVersion.indexOf("BS") != -1) {
				tabletType = DeviceType.WHITEBOARD_MEETINGBOARD;
				productName = "IW Meeting Board II";
			} else if (strInstVersion.indexOf("CD") != -1) {
				tabletType = DeviceType.WHITEBOARD_MEETINGBOARD8;
				productName = "IW Meeting Board 8";
			} else {
				// An unmatched code sets UNKNOWN, so the method returns false.
				tabletType = DeviceType.UNKNOWN;
				productName = "Unknown";
			}
		} else {
			// The name is the cleaned ID text, so it is empty when nothing follows the newline;
			// connect then substitutes the enum name.
			productName = strProductId.replace("\n", "").replace("\r", "").trim();

			// Tests run top to bottom and the first match decides. Numeric IDs map to the same pad
			// types as their named counterparts.
			if (strProductId.indexOf("IW WhiteBoard") != -1) {
				tabletType = DeviceType.WHITEBOARD_MEETINGBOARD;
			} else if (strProductId.indexOf("IW WB ") != -1) {
				tabletType = DeviceType.WHITEBOARD_SCHOOLBOARD;
			} else if (strProductId.indexOf("IW SP 400") != -1) {
				tabletType = DeviceType.PAD_SP400;
			} else if (strProductId.indexOf("IW MP 400") != -1) {
				tabletType = DeviceType.PAD_MP400;
			} else if (strProductId.indexOf("MeetingPad BT") != -1) {
				tabletType = DeviceType.PAD_MEETINGPAD;
			} else if (strProductId.indexOf("36081") != -1) {
				tabletType = DeviceType.PAD_MEETINGPAD;
			} else if (strProductId.indexOf("SchoolPad BT") != -1) {
				tabletType = DeviceType.PAD_SCHOOLPAD;
			} else if (strProductId.indexOf("36082") != -1) {
				tabletType = DeviceType.PAD_SCHOOLPAD;
			} else if (strProductId.indexOf("36083") != -1) {
				tabletType = DeviceType.PAD_SCHOOLPAD;
			} else if (strProductId.indexOf("36083") != -1) {
				tabletType = DeviceType.PAD_SCHOOLPAD;
			} else if (strProductId.indexOf("36084") != -1) {
				tabletType = DeviceType.PAD_SCHOOLPAD;
			} else {
				tabletType = DeviceType.UNKNOWN;
			}
		}

		// Identification succeeds exactly when some branch set a type other than UNKNOWN.
		if (tabletType != DeviceType.UNKNOWN) {
			identified = true;
		}

		if (identified) {
			logger.info("Identified device");
		} else {
			logger.info("Failed to identify device");
		}

		return identified;
	}
}
