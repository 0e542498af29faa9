package zalritia.dm.connections;

import zalritia.dm.types.DeviceType;
import zalritia.dm.types.TabletTransducer;
import zalritia.dm.validation.ICommandSender;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.Element;

/**
 * Base for fixed-size packet devices. getMessage syncs on a byte with the high bit set, reads
 * getOutputFormatByteSize bytes and passes them to the subclass decoders.
 */
public abstract class StreamDevice implements IDeviceIO, ICommandSender<byte[]> {

	/**
	 * Default wait in milliseconds after each send. It is static, so it is shared by every device.
	 */
	protected static long sleepTime = 25;

	protected InputStream input;

	protected OutputStream output;

	/** The representation of valid X, Y, Proximity, Tip and Buttons states. */
	protected DeviceMessage message;

	/**
	 * The string reported from the device indicating the ID of the device.
	 */
	@Element(required = false)
	protected String productName = "";

	/** The device address. */
	@Element(required = false)
	protected String address = "";
	
	@Element(required = false)
	protected String hostAddress;

	/** The Y size of the device. */
	@Element(required = false)
	protected int maxY;

	/** The X size of the device. */
	@Element(required = false)
	protected int maxX;

	@Element(required = false)
	protected DeviceType deviceType;

	/** The device firm ware version. */
	@Element(required = false)
	protected String firmwareVersion;

	/** Inches x Inches (cm x cm). */
	@Element(required = false)
	protected String deviceSizeDisplayString;

	@Element(required = false)
	protected String manufacturer;

	@Element(required = false)
	protected boolean locked;
	
	private static final Logger logger = Logger.getLogger(StreamDevice.class.getName());

	/**
	 * The constructor. If input and output streams are both supplied, the
	 * streams are assigned to this objects local input and output resources.
	 * When no streams are supplied during construction, inheriting classes are
	 * responsible for assigning these streams.
	 * 
	 * @param input
	 *            The device input stream
	 * @param output
	 *            The device output stream
	 */
	public StreamDevice(InputStream input, OutputStream output)
			throws IOException {

		// only read and write when supplied streams are both non null
		if (input != null && output != null) {
			// If either stream is null, neither is kept and both stay null.
			this.input = input;
			this.output = output;
		}
	}

	protected StreamDevice() {
		
	}
	
	/**
	 * Reads a message of the given size from the input stream, starting at the
	 * first byte with the high bit set.
	 * 
	 * @param inputSize
	 *            The size of the message in bytes.
	 * @return The message, or null if the stream is out of sync.
	 * @throws IOException
	 */
	public byte[] getSyncedMessage(int inputSize) throws IOException {

		// This local buffer shadows the input field, so this.input is the stream.
		byte[] input = new byte[inputSize];

		int bytesRead = 0;

		input[0] = syncInputStream(this.input);

		// if high bit of first byte not set
		if ((input[0] & 0x80) != 128) {
			return null;
		}

		// as long as bytes are available, read into input
		if (this.input.available() > 0) {
			// Only one read is made. A short read drops the packet, and the bytes already read are
			// not put back.
			bytesRead = this.input.read(input, 1, input.length - 1);
		}

		// if not all bytes read, out of sync
		if (bytesRead < input.length - 1) {
			return null;
		}

		return input;
	}

	/**
	 * Skips bytes until one with the high bit set is read or no more input is
	 * available, and returns the last byte read.
	 */
	private byte syncInputStream(InputStream inputStream) throws IOException {
		int currentByte = 0;
		// Stops at the first byte with the high bit set, or otherwise at the last available byte,
		// which getSyncedMessage then rejects.
		while ((((currentByte = inputStream.read()) & 0x80) != 128)
				&& inputStream.available() > 0) {
		}
		return (byte) currentByte;
	}

	/**
	 * Indicates whether the input stream has data available.
	 */
	public boolean hasInput() throws IOException {
		return input != null && input.available() > 0;
	}

	public void send(byte[] bytes) throws IOException {
		send(bytes, sleepTime);
	}

	/**
	 * Sends a command to the device, then waits the supplied amount of time.
	 * 
	 * @param bytes
	 * @throws IOException
	 */
	public void send(byte[] bytes, long waitTime) throws IOException {
		try {
			// Pending input is discarded before each command, so a reply read afterwards belongs
			// to this command.
			flushBuffer();
			output.write(bytes);
			// The wait gives the device time to act or reply before the next step.
			Thread.sleep(waitTime);
		} catch (InterruptedException e) {
			logger.log(Level.SEVERE, "InterruptedException thrown while sending a command to a device.", e);
			throw new IOException("InterruptedException thrown while sending a command to a device.");
		}

	}

	/**
	 * Reads from the input stream, if it is open, and returns the number of
	 * bytes read.
	 * 
	 * @param input
	 * @return
	 * @throws IOException
	 */
	public int receive(byte[] input) throws IOException {
		int bytesRead = 0;

		try {
			// Locks on the stream so that receive, flushBuffer and getMessage do not interleave
			// reads.
			synchronized (this.input) {
				// if data is available to read, read it
				if (this.hasInput()) {
					bytesRead = this.input.read(input);
				}
			}

			logger.info("Read " + bytesRead + " bytes in receive");
			return bytesRead;
		} catch (IOException e) {

			logger.log(Level.SEVERE, "Exception thrown while reading device response.", e);
			throw e;
		}
	}
	
	/**
	 * Discards all data currently available on the input stream.
	 * 
	 * @throws IOException
	 */
	public void flushBuffer() throws IOException {

		// if data available to flush, attempt flush
		if (input != null) {
			try {
				synchronized (this.input) {
					while (this.hasInput()) {
						// Drops up to 256 bytes per pass until nothing is available.
						this.input.read(new byte[256]);
					}
				}
			} catch (IOException e) {
				logger
						.info("Exception thrown while flushing buffer.");
				throw e;
			}
		}
	}

	public DeviceMessage getMessage() throws IOException {

		// set message to null before processing input
		message = null;

		byte[] packet = null;

		// Attempt to lock and read input
		synchronized (input) {
			if (this.hasInput()) {
				// try to get formatted message
				packet = getSyncedMessage(getOutputFormatByteSize());
			}
		}

		// If a packet was read, then process it
		if (packet != null) {

			// soft key messages are processed separately
			if (isSoftKeyMessage(packet)) {
				// Soft-key packets may decode to null, so getMessage can return null even after
				// reading a packet.
				message = processSoftKeyMessage(packet);
			} else {
				message = processStandardMessage(packet);
			}
		}

		return message;
	}
	
	public void beep() {
		try {
			if (output != null) {
				output.write(getBeepCommand());
			}
		} catch (IOException e) {
			logger.log(Level.WARNING,
					"Exception thrown trying to beep device: "
							+ productName, e);
		}
	}

	@Override
	public String getDeviceSizeDisplayString() {
		// Divides by 1000 with integer division to get whole inches before the cm conversion.
		// Example: maxX 8500 gives 8, and the cm figure is 8 * 2.54.
		String inchText = this.maxX / 1000 + "x" + this.maxY / 1000 + "(in)";
		String cmText = this.maxX / 1000 * 2.54 + "x" + this.maxY / 1000 * 2.54
				+ "(cm)";
		this.deviceSizeDisplayString = inchText + ", " + cmText;
		return deviceSizeDisplayString;
	}

	protected void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	@Override
	public String getManufacturer() {
		return manufacturer;
	}

	/**
	 * Returns the reported device firmware version.
	 * 
	 * @return String - the device firmware version
	 */
	public String getFirmWareVersion() {
		return firmwareVersion;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public DeviceType getDeviceType() {
		return this.deviceType;
	}

	/** Returns the reported device maximum X size response. */
	public int getMaxX() {
		return this.maxX;
	}

	/** Returns the reported device maximum Y size response. */
	public int getMaxY() {
		return this.maxY;
	}

	/**
	 * Returns the device identifier. The returned identifier comes from the
	 * device at device setup.
	 */
	public String getProductName() {
		return this.productName;
	}

	/**
	 * Indicates if the device is locked by user sessions.
	 * 
	 * @return boolean - The device state.
	 */
	public boolean isLocked() {
		return locked;
	}

	/**
	 * Locks and unlocks the device
	 * 
	 * @param locked
	 */
	public void setLock(boolean locked) {

		// perform specific tasks when device is unlocked
		this.locked = locked;
		if (!this.locked) {
			// flush buffer
			try {
				// Unlocking drops input that queued while locked.
				flushBuffer();
			} catch (IOException e) {
				logger.log(Level.WARNING,
						"Exception thrown trying to flush buffer when unlocking a device: "
								+ productName, e);
			}
		}
	}

	public void appendName(String identifier) {
		// Does nothing by default, and SP400DeviceIO overrides it.
		return;
	}

	public String getAddress() {
		return address;
	}
	
	public String getHostAddress() {
		return hostAddress;
	}

	public void setHostAddress(String hostAddress) {
		this.hostAddress = hostAddress;
	}
	
	/**
	 * Ignores the value by default. Only devices with sleep handling override it.
	 */
	public void setInactivityTime(int inactivityTime) {
	}
	
	public abstract void initializeDevice() throws IOException;

	public abstract void disconnect();
	
	protected abstract boolean isSoftKeyMessage(byte[] encodedMessage);

	protected abstract DeviceMessage processSoftKeyMessage(
			byte[] encodedMessage);

	protected DeviceMessage processStandardMessage(byte[] encodedMessage) {

		DeviceMessage message = new DeviceMessage();
		message.setProximity(getPenInProximity(encodedMessage));
		message.setTip(getTip(encodedMessage));
		message.setTransducer(getTransducerType(encodedMessage));
		// The transducer must be set first, because button decoding depends on it.
		message.setButtons(processTransducerInfo(encodedMessage,
				message.getTransducer()));
		message.setX(getXCoordinate(encodedMessage));	
		message.setY(getYCoordinate(encodedMessage));
		message.setMaxX(maxX);
		message.setMaxY(maxY);
		// X of 0, or Y equal to maxY (a raw Y of 0 for SP400), counts as out of proximity whatever
		// the proximity bit said.
		if (message.getX() == 0 || message.getY() == maxY) {
			message.setProximity(false);
		}

		return message;
	}

	private boolean validateMessage(DeviceMessage message) {

		int x = message.getX();
		int y = message.getY();

		// check X pixel count range against max
		if (x < 0 || x > maxX)
			return false;

		// check Y pixel count range against max
		if (y < 0 || y > maxY)
			return false;

		return true;
	}

	protected abstract int getOutputFormatByteSize();

	protected boolean getPenInProximity(byte[] encodedMessage) {
		int proximity = encodedMessage[3];
		// The bit is inverted: bit 5 of byte 3 set means out of proximity.
		return (proximity & (1 << 5)) != (1 << 5);
	}

	protected boolean getTip(byte[] encodedMessage) {
		return (encodedMessage[0] & (1 << 2)) == (1 << 2);
	}

	protected abstract int getXCoordinate(byte[] encodedMessage);

	protected abstract int getYCoordinate(byte[] encodedMessage);

	protected abstract TabletTransducer getTransducerType(byte[] encodedMessage);

	protected abstract long processTransducerInfo(byte[] encodedMessage,
			TabletTransducer transducer);

	protected abstract long getMenu(byte[] encodedMessage);
	
	protected abstract byte[] getBeepCommand();

}
