package zalritia.dm.connections;

import zalritia.dm.BitUtils;
import zalritia.dm.ICursorController;
import zalritia.dm.devices.ICalibrateListener;
import zalritia.dm.types.DeviceType;
import zalritia.dm.types.TabletTransducer;
import zalritia.dm.validation.CommandValidator;
import zalritia.dm.validation.HostValidation;
import zalritia.dm.validation.SP400MaxSizeValidation;

import java.awt.Point;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.Element;

/**
 * Represents an instance of a Pad SP400 device.
 * 
 */
public class SP400DeviceIO extends StreamDevice {

	private static final Logger logger = Logger.getLogger(SP400DeviceIO.class
			.getName());

	/* Codes used for messages recognized by SP400 */
	
	private static final int HEARTBEAT = 0x1C;

	/**
	 * These status codes and HEARTBEAT are matched against getMenu(), the low five bits of packet
	 * byte 9. processSoftKeyMessage returns null for them and a softkey message for any other
	 * code.
	 */
	private static final int SLEEP_WARNING = 0x1D;

	private static final int CONNECTED = 0x1F;

	private static final int DISCONNECT = 0x1E;
	
	/**
	 * Every SP400 packet is 10 bytes. getOutputFormatByteSize returns this to size the synced
	 * read, and it is also passed to the size query's validator.
	 */
	private static final int MESSAGE_FORMAT_BYTE_SIZE = 10;

	/* Bluetooth Friendly Name max length */
	private static final int MAX_NAME_LENGTH = 12;
	
	/**
	 * Counted in sleep warnings, not minutes. With the default of 24, a keep-alive is sent for
	 * warnings 1 to 23, and from the 24th on the device is left to sleep.
	 */
	public static final int DEFAULT_INACTIVITY_TIME = 24;

	/*
	 * The number of sleep warnings that must occur before the tablet is
	 * allowed to sleep.
	 */
	@Element(required = false)
	private int inactivityTime = DEFAULT_INACTIVITY_TIME;

	/* The number of times this device has sent a sleep warning message */
	private int sleepCount = 0;

	/* The current attached transducer */
	private TabletTransducer transducer = TabletTransducer.TABLET_TRANSDUCER_UNKNOWN;

	private int batteryLevel;
	
	/* No arg constructor required for simple-framework serialization. */
	private SP400DeviceIO() {
		
	}

	/**
	 * Constructor of an SP400 device.
	 * 
	 * @param input
	 *            The Input from the tablet.
	 * @param output
	 *            The Output to the tablet.
	 */
	public SP400DeviceIO(InputStream input, OutputStream output)
			throws IOException {
		// The super constructor keeps the streams only when both are non-null.
		super(input, output);
		setManufacturer("Interwrite Learning");
		setDeviceType(DeviceType.PAD_SP400);
	}

	/**
	 * Gets the current attached transducer from the tablet message.
	 * 
	 * @param byte[]
	 *            tabletPacket The packet that containst transducer info.
	 * @param transducer
	 *            The TabletTransducer representing the transducer that was
	 *            found for the packet.
	 * @return long The state of first 5 transducer buttons.
	 */
	@Override
	protected long processTransducerInfo(byte[] tabletPacket,
			TabletTransducer transducer) {
		// Bits 2-6 of byte 0 hold the button code, 0-31. Example: byte 0x54 gives 21; for a
		// 16-button transducer that is button 6. Other transducers get the raw code.
		long btncode = (tabletPacket[0] & 0x7C) >> 2;
		long m_btnState = 0;
		if (transducer == TabletTransducer.TABLET_TRANSDUCER_16BTN)
			m_btnState = process16Button(btncode);
		else if (transducer == TabletTransducer.TABLET_TRANSDUCER_5BTN_MOUSE)
			m_btnState = process5Button(btncode);
		else
			m_btnState = ((tabletPacket[0] & 0x7C) >> 2);

		return m_btnState;
	}

	// The low level implementation for the squami converts data into
	// binary, this corrects negative numbers.
	public int shiftBitsIfNeeded(int tempRX) {
		// Bit 16 is the sign bit of the 17-bit X value, and setting bits 17-31 sign-extends it.
		// Example: 0x1FFFF becomes -1, while 0x0FFFF stays 65535.
		if ((tempRX & (1 << 16)) == (1 << 16)) {
			tempRX = tempRX | 0xFFFE0000;
		}
		return tempRX;
	}

	/**
	 * Gets the Y cordidnate from the tablet packet.
	 * 
	 * @param tabletPacket
	 *            The Tablet packet holding the coordindate.
	 * @return int The Y cordinate calculated from the packet.
	 */
	@Override
	protected int getYCoordinate(byte[] tabletPacket) {
		// Byte 3 bits 0-2 give bits 14-16, byte 4 is shifted by 7 and byte 5 is ORed in. The
		// result is subtracted from maxY, so a raw 0 gives maxY, which processStandardMessage
		// treats as out of proximity.
		int temp = ((tabletPacket[3]) & 0x07) << 14;
		int temp_1 = (tabletPacket[4]) << 7;
		int temp_2 = tabletPacket[5];
		int ty = temp | temp_1 | temp_2;
		return maxY - ty;
	}

	/**
	 * Gets the X cordinate from the tablet packet.
	 * 
	 * @param tabletPacket
	 *            The packet holding the tablet data.
	 * @return int The X coordinate contained in the packet.
	 */
	@Override
	protected int getXCoordinate(byte[] tabletPacket) {
		// Byte 3 bit 3 becomes bit 16 (the sign), byte 0 bits 0-1 become bits 14-15, byte 1 starts
		// at bit 7 and byte 2 fills the low bits.
		int temp = ((tabletPacket[3] & 0x08) << 13);
		int temp_1 = ((tabletPacket[0] & 0x03) << 14);
		int temp_2 = tabletPacket[1] << 7;
		int temp_3 = tabletPacket[2];
		int tempRX = temp | temp_1 | temp_2 | temp_3;
		tempRX = shiftBitsIfNeeded(tempRX);
		return tempRX;
	}

	/**
	 * Processes the softkey info from a tablet packet.
	 * 
	 * @param byte[]
	 *            tabletPacket The packet contaniing the softkey info.
	 */
	@Override
	protected DeviceMessage processSoftKeyMessage(byte[] packet) {
		long message = getMenu(packet);
		DeviceMessage deviceMessage = null;
		
		// Status codes return null, so getMessage yields no message for them. Every other code
		// becomes a softkey press.
		switch ((int) message) {
		case HEARTBEAT:
			int batterylevel = packet[6];
			int batteryPercentage = batterylevel * 18;
			// The stored battery level is the percentage from byte 6.
			setBatteryLevel(batteryPercentage);
			break;
		case SLEEP_WARNING:
			sleepCount++;
			if (sleepCount >= inactivityTime) {
				logger.info("The device is going to sleep soon..."
						+ deviceType.getDisplayName());
			} else {
				logger
						.info("20 minutes of inactivity, sending BT keep alive command!");
				try {
					// A failed keep-alive is only logged, so the packet is still handled.
					send(BitUtils.CMD_BTP_KEEPALIVE);
				} catch (IOException e) {
					logger
							.info("IOException thrown when sending a keep alive command.");
				}
			}
			break;
		case DISCONNECT:
			logger.info(this.productName + " is now disconnecting");
			break;
		case CONNECTED:
			break;
		default:
			deviceMessage = new DeviceMessage();
			deviceMessage.setSoftkeys((int) message);
		}
		
		return deviceMessage;
	}

	/**
	 * Processes the first 5 buttons of the transducer.
	 * 
	 * @param btncode
	 *            The encoded button data.
	 * @return long The state of the first 5 buttons.
	 */
	private long process5Button(long btncode) {
		long m_btnState;
		// The code is treated as a bitmask and its lowest set bit wins: bit 0 gives 1, bit 1 gives
		// 4, bit 2 gives 8, bit 3 gives 16, and 0 means no button. Example: code 6 gives 4. Codes
		// above 15 give 1.
		switch ((int) btncode) {
		case 0:
			m_btnState = 0;
			break;
		case 1:
			m_btnState = 1;
			break;
		case 2:
			m_btnState = 4;
			break;
		case 3:
			m_btnState = 1;
			break;
		case 4:
			m_btnState = 8;
			break;
		case 5:
			m_btnState = 1;
			break;
		case 6:
			m_btnState = 4;
			break;
		case 7:
			m_btnState = 1;
			break;
		case 8:
			m_btnState = 16;
			break;
		case 9:
			m_btnState = 1;
			break;
		case 10:
			m_btnState = 4;
			break;
		case 11:
			m_btnState = 1;
			break;
		case 12:
			m_btnState = 8;
			break;
		case 13:
			m_btnState = 1;
			break;
		case 14:
			m_btnState = 4;
			break;
		case 15:
			m_btnState = 1;
			break;
		default:
			m_btnState = 1;
		}
		return m_btnState;
	}

	/**
	 * Processes the first 16 buttons of the transducer.
	 * 
	 * @param btncode
	 *            The encoded button data.
	 * @return long The state of the first 16 buttons.
	 */
	private long process16Button(long btncode) {
		long m_btnState;
		// a set 0x10 flag means a button is down; strip the flag and make
		// the button number 1-based, otherwise no button is down
		if ((btncode & 16) != 0) {
			// Example: code 19 gives button 4, and code 3 (flag clear) gives 0.
			m_btnState = (btncode & ~16) + 1;
		} else
			m_btnState = 0;

		return m_btnState;
	}

	/**
	 * Gets the current tabletTransducer from a tablet packet.
	 * 
	 * @param tabletPacket
	 *            The packet holding the transducer info.
	 * @return TabletTransducer The TabletTransducer found in the packet.
	 */
	@Override
	protected TabletTransducer getTransducerType(byte[] tabletPacket) {
		// Only packets with byte 3 bit 6 set and a high nibble of 1 in byte 9 carry a transducer
		// id. Otherwise the last id seen is returned, starting from unknown. Ids 2 and 6 both map
		// to the 4-button transducer.
		if ((tabletPacket[3] & 0x40) > 0 && (tabletPacket[9] & 0xF0) == 0x10) {
			switch (tabletPacket[9] & 0xF) {
			case 0:
				transducer = TabletTransducer.TABLET_TRANSDUCER_PSTYLUS;
				break;
			case 1:
				transducer = TabletTransducer.TABLET_TRANSDUCER_PEN_NONINKING;
				break;
			case 2:
				transducer = TabletTransducer.TABLET_TRANSDUCER_4BTN;
				break;
			case 3:
				transducer = TabletTransducer.TABLET_TRANSDUCER_16BTN;
				break;
			case 5:
				transducer = TabletTransducer.TABLET_TRANSDUCER_STYLUS;
				break;
			case 6:
				transducer = TabletTransducer.TABLET_TRANSDUCER_4BTN;
				break;
			case 7:
				transducer = TabletTransducer.TABLET_TRANSDUCER_5BTN_MOUSE;
				break;
			default:
				transducer = TabletTransducer.TABLET_TRANSDUCER_UNKNOWN;
			}

		}

		return transducer;

	}

	/**
	 * Gets the softkey message number from the tablet packet format.
	 * 
	 * @param packet
	 *            The tablet packet.
	 * @return long The softkey message found in the tablet packet.
	 */
	@Override
	protected long getMenu(byte[] packet) {
		// Low five bits of byte 9, compared against the status codes above.
		return (packet[9] & 0x1F);
	}

	/**
	 * Gets a value indicating whether or not the tablet message is a soft key
	 * message.
	 * 
	 * @param packet
	 *            The tablet packet.
	 * @return boolean A value indicating if the tablet packet is a soft key
	 *         message.
	 */
	@Override
	protected boolean isSoftKeyMessage(byte[] packet) {
		// Softkey packets share byte 3 bit 6 with transducer packets but have byte 9 bits 5-6
		// equal to 01, which a transducer packet (high nibble 1) never has.
		return (packet[3] & 0x40) > 0 && (packet[9] & 0x60) == 32;
	}

	/**
	 * The SP400 does not utilize the sendMessage function.
	 */
	public void sendMessage(byte[] command) {
		// Bluetooth Devices do not support Sendmessage
	}

	/**
	 * The SP400 does not utilize the write method.
	 */
	// Does not implement the write method
	// bluetooth device not supported by this method
	public void write(int arg0) {
		// Not supported
	}

	/**
	 * Sends the correct commands to a device.
	 * 
	 * @throws IOException
	 */
	@Override
	public void initializeDevice() throws IOException {
		try {
			/* stop outgoing data and menu strings while doing initialization */
			send(BitUtils.CMD_BTP_DATA_DISABLE);
			// Host and size queries must run before data is re-enabled. maxY from the size query
			// is needed by getYCoordinate.
			executeHostValidation();
			executeMaxSizeValidation();
			setVersion();
			send(BitUtils.CMD_BTP_45PPS);
			/* send keepalive to ensure the session doesnt die and restart */
			send(BitUtils.CMD_BTP_KEEPALIVE);
			setHostAddressOnDevice();

			/* resume outgoing data and menu strings */
			send(BitUtils.CMD_BTP_DATA_ENABLE);
			// Discards anything queued during initialization before normal reading starts.
			flushBuffer();
		} catch (IOException | IllegalStateException e) {
			/* ensures even if exception is thrown, data enable is still sent */
			send(BitUtils.CMD_BTP_DATA_ENABLE);
			logger.log(Level.SEVERE,
					"Exception thrown while initializing SP400Device.", e);
			// Logged and rethrown so the caller sees the failure.
			throw e;
		}
	}

	@Override
	public void appendName(String identifier) {
		try {
			// Data output is paused, with a 100 ms wait, while the name is changed.
			send(BitUtils.CMD_BTP_DATA_DISABLE, 100);

			// Names over 12 characters are truncated. The limit counts chars, not the bytes
			// getBytes produces. The identifier must not be null.
			if (identifier.length() > MAX_NAME_LENGTH) {
				identifier = identifier.substring(0, MAX_NAME_LENGTH);
			}

			byte[] identifierCommand = restructureCommand(
					BitUtils.CMD_BTP_APPEND_NAME_TO_UFN, identifier.getBytes());

			send(identifierCommand, 100);
			send(BitUtils.CMD_BTP_DATA_ENABLE);
		} catch (IOException e) {
			// Failures are logged, not rethrown.
			logger
					.log(
							Level.INFO,
							"IOException thrown when appending a custom name to the bluetooth friendly name.");
		}
	}

	/**
	 * Gets the max size of a SP400 device
	 * 
	 * @throws IOException
	 *             The if fails to send validation commands to device.
	 */
	private void executeMaxSizeValidation() throws IOException {
		CommandValidator maxSizeValidation = new CommandValidator(this,
				BitUtils.CMD_CALCOMP_GETSIZE, MESSAGE_FORMAT_BYTE_SIZE);
		SP400MaxSizeValidation validation = new SP400MaxSizeValidation(3);
		maxSizeValidation.check(validation);

		// store max size
		if (validation.isValid()) {
			this.maxX = validation.getMaxX();
			this.maxY = validation.getMaxY();
			logger.info("Tablet size is " + this.maxX + " x " + this.maxY);
		} else {
			logger.log(Level.SEVERE, "Device returned invalid size values");
			// Unchecked; initializeDevice's handler still re-enables data before passing it on.
			throw new IllegalStateException(
					"Device returned invalid size values");
		}
	}

	/**
	 * Gets the firmware version from a connected device.
	 * 
	 * @throws IOException
	 *             The IOException if sending commands to device fails.
	 */
	private void setVersion() throws IOException {
		send(BitUtils.CMD_CALCOMP_GETVERSION);
		// Takes a single read of up to 200 bytes. trim strips the unused zero bytes at the end of
		// the buffer.
		byte[] version = new byte[200];
		input.read(version);
		firmwareVersion = new String(version).trim();
		logger.info("Tablet version is " + firmwareVersion);
	}

	// if requested, set the host address on the SP400
	private void setHostAddressOnDevice() throws IOException {
		// Skipped when no host address was set.
		if (this.hostAddress != null) {
			byte byteAddress[] = this.hostAddress.getBytes();
			byte restructuredCommand[] = restructureCommand(
					BitUtils.CMD_BTP_SET_HOST, byteAddress);
			send(restructuredCommand);
		}
	}

	/**
	 * Restructures a command if needed by a device.
	 * 
	 * @param bytes1
	 *            The original command.
	 * @param bytes2
	 *            The data appended to the command.
	 * @return byte The restructured command ready to be sent to the device.
	 */
	private byte[] restructureCommand(byte[] bytes1, byte[] bytes2) {
		// The result is the command, then the data, then a 0x0D terminator. Example: a 3-byte
		// command and 2 data bytes give 6 bytes, with 0x0D at index 5.
		byte[] bytes = new byte[bytes1.length + bytes2.length + 1];

		System.arraycopy(bytes1, 0, bytes, 0, bytes1.length);
		System.arraycopy(bytes2, 0, bytes, bytes1.length, bytes2.length);
		bytes[(bytes.length - 1)] = BitUtils.AsciiCarriageReturn;
		return bytes;
	}

	/**
	 * Validates the host address used by the class.
	 * 
	 * @throws IOException
	 *             The IOException if sending a command to device fails.
	 */
	private void executeHostValidation() throws IOException {

		CommandValidator hostValidation = new CommandValidator(this,
				BitUtils.CMD_BTP_GET_HOST, 100);
		hostValidation.setWaitTime(350);
		HostValidation validation = new HostValidation(3);
		hostValidation.check(validation);

		// log a message if host address not validated
		if (validation.isValid()) {
			address = validation.getDeviceAddress();
			productName = validation.getProductName();
		} else {
			logger
					.log(Level.INFO,
							"Failed to get device address/product name from a pad device.");
			// On failure both fields become "Unknown", so later logging and display still have a
			// value.
			address = "Unknown";
			productName = "Unknown";
		}
	}

	/**
	 * Packets are decoded through getMessage, so no parser is kept and null is returned.
	 */
	@Override
	public void setDeviceMessageParser(IDeviceMessageParser deviceMessageParser) {
	}

	@Override
	public IDeviceMessageParser getDeviceMessageParser() {
		return null;
	}

	private void setBatteryLevel(int batteryLevel) {
		this.batteryLevel = batteryLevel;
	}
	
	public int getBatteryLevel() {
		return this.batteryLevel;
	}
	
	public void calibrate(ICalibrateListener calibrateListener,
			ICursorController cursorController) {
	}

	public List<Point> getCalibrationPoints() {
		// Returns null, not an empty list.
		return null;
	}

  public Double[][][] getXtransformation() {
    return new Double[][][]{};
  }

  public Double[][][] getYtransformation() {
    return new Double[][][]{};
  }

	@Override
	public String getFriendlyName() {
		return deviceType.getDisplayName();
	}

	@Override
	protected byte[] getBeepCommand() {
		return new byte[] { BitUtils.AsciiBeep };
	}
	
	protected int getOutputFormatByteSize() {
		return MESSAGE_FORMAT_BYTE_SIZE;
	}
	
	@Override
	public void disconnect() {
	}

	@Override
	public void setInactivityTime(int inactivityTime) {
		// Takes effect at the next sleep warning. sleepCount is not reset.
		this.inactivityTime = inactivityTime;
	}
	
}
