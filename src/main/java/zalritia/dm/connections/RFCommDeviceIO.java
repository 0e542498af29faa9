/*
 * Turns raw packets from a native RF link into DeviceMessage objects and sends fixed 64-slot
 * command frames back. getMessage reads one packet under ioLock, classifies it by byte 0 (tablet
 * or hub) and byte 1 (data, menu, config or ack), and hands it to a process method that fills the
 * message from per-address maps of max values, device types, configured flags and firmware
 * strings. Config packets fill those maps, so data or menu packets from an address seen before its
 * config packet report max 0 and type UNKNOWN. Display commands are flow-controlled: a hub
 * buffer-full packet sets isBufferFull, and each display ack clears it and sends one queued
 * command.
 */
package zalritia.dm.connections;

import zalritia.dm.types.DeviceType;
import zalritia.dm.types.TabletTransducer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.Element;

public abstract class RFCommDeviceIO implements IDeviceIO{

	/**
	 * Reference to native library instance.
	 */
	protected long nativeInstanceHandle;

	protected static final Logger logger = Logger
					.getLogger(NativeDeviceIO.class.getName());

	/**
	 * Device address to a two-element list holding maxX then maxY, filled from config packets.
	 */
	private HashMap<Integer, ArrayList<Integer>> adressesToMaxValues;
	private HashMap<Integer, DeviceType> adressesToDeviceTypes;
	/**
	 * Address to true once initializeRFDevice has been sent to it; only presence of the key is
	 * checked, never the value.
	 */
	private HashMap<Integer, Boolean> adressesToIsConfigured;
	/**
	 * Address to firmware string, recorded only while the address is not yet in
	 * adressesToIsConfigured.
	 */
	private HashMap<Integer, String> addressesToFirmwareVersion;
	/**
	 * FIFO of display commands held while isBufferFull is set; each entry is a two-element list of
	 * destination address and payload, added at the tail and polled from the head.
	 */
	protected LinkedList<ArrayList<byte[]>> commandBuffer;

	/**
	 * Address of the last queued command sent from processAckMessage.
	 */
	private byte[] tempAddress;
	
	/**
	 * Set by a hub buffer-full packet and cleared only by a display ack; the subclass checks it
	 * before sending.
	 */
	protected boolean isBufferFull;

	/**
	 * Held around each native read and write made through readFromHardware and writeToHardware, so
	 * those calls never overlap.
	 */
	protected Object ioLock = new Object();

	/**
	 * Requests current raw state from native code.
	 * 
	 * @param nativeInstanceHandle
	 * @return raw state data.
	 */
	protected native byte[] readRFCommState( long nativeInstanceHandle);

	/**
	 * Writes a command to the hardware.
	 * 
	 * @param nativeInstanceHandle
	 * @param command
	 *            command bytes to write
	 */
	protected native void writeCommand( long nativeInstanceHandle, char command[]);

	/** No-argument constructor required. */
	protected RFCommDeviceIO() {
	}

	/**
	 * The maps and the queue are created only in this constructor.
	 */
	public RFCommDeviceIO( long nativeInstanceHandle) {
		this.nativeInstanceHandle = nativeInstanceHandle;
		this.maxX = 0;
		this.maxY = 0;
		bufferCommmandCount = 0;
		this.adressesToMaxValues = new HashMap<Integer, ArrayList<Integer>>();
		this.adressesToDeviceTypes = new HashMap<Integer, DeviceType>();
		this.commandBuffer = new LinkedList<ArrayList<byte[]>>();
		this.adressesToIsConfigured = new HashMap<Integer, Boolean>();
		this.addressesToFirmwareVersion = new HashMap<Integer, String>();
		this.isBufferFull = false;
		
	}

	/**
	 * Reads the next packet from the hardware and converts it to a message, or returns null.
	 */
	public DeviceMessage getMessage() {
		byte[] dataArray = null;
		DeviceMessage message = null;

		// A null read yields a null message.
		dataArray = readFromHardware( nativeInstanceHandle);
		if ( dataArray != null) {

			// Proximity is the high bit of byte 6; it is read for every packet but only data
			// packets use it.
			boolean isProx = getProximity(dataArray);
			// Any tablet packet produces a message, even one whose byte 1 matches no known kind,
			// in which case the message comes back empty.
			if ( isTabletMessage(dataArray)) {
				message = new DeviceMessage();
				if ( isDataMessage(dataArray)) {
					processDataMessage(message, dataArray, isProx);
				} else if ( isMenuMessage(dataArray)) {
					processMenuMessage(message, dataArray);
				} else if ( isConfigMessage(dataArray)) {
					processConfigMessage(message, dataArray);
				} else if ( isAckMessage(dataArray)) {
					processAckMessage(message, dataArray);
				}
			} else if ( isHubMessage(dataArray)) {
				// Hub packets only update flow control; message stays null, so getMessage returns
				// null for them.
				processHubMessage(message,dataArray);
			}
		}
		return message;

	}

	private void processHubMessage( DeviceMessage message, byte[] dataArray) {
		if (isBufferFullMessage(dataArray)){
			isBufferFull = true;
		}
	}

	/**
	 * A display ack (byte 6 equal to 13) frees one slot: the count drops, the full flag clears,
	 * and the oldest queued command, if any, goes straight to hardware without rechecking
	 * isBufferFull. At most one queued command is drained per ack.
	 */
	private void processAckMessage( DeviceMessage message, byte[] dataArray) {
		if (isDisplayAckMessage(dataArray)){
			logger.log(Level.FINEST, "Decrementing bufferCommmandCount");
			
			bufferCommmandCount--;
			isBufferFull = false;
			if (!commandBuffer.isEmpty()){
				logger.log(Level.FINEST, "Sending item from buffer");
				ArrayList bufferedCommand = commandBuffer.poll();
				tempAddress = (byte[])bufferedCommand.get(0);
				sendDisplayMessage(tempAddress, (byte[])bufferedCommand.get(1));
				bufferCommmandCount++;
			} 
		}

	}

	public void setDeviceMessageParser( IDeviceMessageParser devicePacketParser) {
	}

	public IDeviceMessageParser getDeviceMessageParser() {
		return null;
	}

	/**
	 * Updates both the single-device fields (maxX, maxY, firmware, size string, deviceAddress) and
	 * the per-address maps, then copies the stored values into the message.
	 */
	private void processConfigMessage( DeviceMessage message, byte[] dataArray) {
		maxX = getMaxX(dataArray);
		maxY = getMaxY(dataArray);
		this.firmWareVersion = getFirmWareVersion(dataArray);
		setDeviceSizeDisplayString();
		deviceAddress = ( int) getDeviceAddress(dataArray);
		ArrayList tempList = new ArrayList<Integer>();
		tempList.add( maxX);
		tempList.add( maxY);
		adressesToMaxValues.put( deviceAddress, tempList);
		adressesToDeviceTypes.put( deviceAddress, getDeviceType(dataArray));
		message.setDeviceAddress( deviceAddress);
		message.setMaxX( adressesToMaxValues.get(( int) getDeviceAddress(dataArray)).get( 0));
		message.setMaxY( adressesToMaxValues.get(( int) getDeviceAddress(dataArray)).get( 1));
		message.setDeviceType( adressesToDeviceTypes.get(( int) getDeviceAddress(dataArray)));
		// Must run before setAbsoluteModeForRF, which marks the address configured and so stops
		// firmware recording; an address whose first packet was a data packet never gets a
		// firmware entry.
		setFirmwareVersionForRF(deviceAddress, dataArray);
		setAbsoluteModeForRF( dataArray);
	}

	/**
	 * Menu packets carry a softkey value in bytes 7 and 8 where data packets carry X; max values
	 * and type still come from the earlier config packet for this address, and no set-up command
	 * is sent here.
	 */
	private void processMenuMessage( DeviceMessage message, byte[] dataArray) {
		long deviceAddress = getDeviceAddress(dataArray);
		int softkey = getSoftkey(dataArray);
		setDeviceType( message, dataArray);
		message.setDeviceAddress( deviceAddress);
		message.setTransducer( TabletTransducer.getTabletTransducer( getTransducerID(dataArray)));
		message.setSoftkeys( softkey);
		setMaxXY( message, dataArray);
	}

	private void processDataMessage( DeviceMessage message, byte[] dataArray, boolean proximity) {
		message.setDeviceAddress( getDeviceAddress(dataArray));
		setDeviceType( message, dataArray);
		message.setTransducer( TabletTransducer.getTabletTransducer( getTransducerID(dataArray)));
		message.setProximity( proximity);
		message.setX( getX(dataArray));
		message.setY( getY(dataArray));
		message.setButtons( getButtons(dataArray));
		message.setPressure( getPressure(dataArray));
		setMaxXY( message, dataArray);
		// The first data packet from an address not yet configured triggers the set-up command.
		setAbsoluteModeForRF( dataArray);
	}

	/**
	 * Sends the set-up command once per address, then remembers the address so later packets skip
	 * it. Example: address 513 becomes {0, 0, 2, 1} and goes out as frame bytes 2..5 = 1, 2, 0, 0.
	 */
	private void setAbsoluteModeForRF( byte[] DataArray) {
		if ( !adressesToIsConfigured.containsKey(( int) getDeviceAddress(DataArray))) {
			initializeRFDevice(this.intToByteArray(( int) getDeviceAddress(DataArray)));
			adressesToIsConfigured.put(( int) getDeviceAddress(DataArray), true);
		}
	}

	private void setFirmwareVersionForRF(int devAddress, byte[] dataArray) {
		if ( !adressesToIsConfigured.containsKey(( int) getDeviceAddress(dataArray))) {
			addressesToFirmwareVersion.put(devAddress, getFirmWareVersion(dataArray));
		}
	}

	/**
	 * Falls back to 0 when no config packet has been seen for this address.
	 */
	private void setMaxXY( DeviceMessage message, byte[] dataArray) {
		if ( adressesToMaxValues.containsKey(( int) getDeviceAddress(dataArray))) {
			message.setMaxX( adressesToMaxValues.get(( int) getDeviceAddress(dataArray)).get( 0));
			message.setMaxY( adressesToMaxValues.get(( int) getDeviceAddress(dataArray)).get( 1));
		} else {
			message.setMaxX( 0);
			message.setMaxY( 0);
		}
	}

	/**
	 * Uses the type recorded from the config packet, because byte 6 of data and menu packets is
	 * read as transducer and proximity bits instead.
	 */
	private void setDeviceType( DeviceMessage message, byte[] dataArray) {
		if ( adressesToDeviceTypes.containsKey(( int) getDeviceAddress(dataArray))) {
			message.setDeviceType( adressesToDeviceTypes.get(( int) getDeviceAddress(dataArray)));
		} else {
			message.setDeviceType( DeviceType.UNKNOWN);
		}
	}

	// SHARED///////////////////////////////////////////////////////////////////

	public boolean hasInput() {
		return true;
	}

	// ///////////////////////////////////////////////////////////////////////
	// Packet parsing
	// ///////////////////////////////////////////////////////////////////////

	private long getDeviceAddress( byte[] dataArray) {
		// Builds an unsigned little-endian 32-bit value from bytes 2..5; the mask after each OR
		// clears the sign-extension bits a negative byte brings in. Example: bytes 0x01, 0x02,
		// 0x00, 0x00 give 0x201 = 513.
		long result = 0;
		result |= dataArray[2];
		result &= 0x00000000000000FFL;
		result |= dataArray[3] << 8;
		result &= 0x000000000000FFFFL;
		result |= dataArray[4] << 16;
		result &= 0x0000000000FFFFFFL;
		result |= dataArray[5] << 24;
		result &= 0x00000000FFFFFFFFL;

		return result;
	}

	private boolean isMenuMessage( byte[] dataArray) {
		return dataArray[1] == MENU_MESSAGE_ID;
	}

	private int getMaxX( byte[] dataArray) {
		// 24-bit little-endian value from bytes 7..9, masked step by step as in getDeviceAddress;
		// the same bytes are read by getX, and the packet kind decides whether they mean a maximum
		// or a position.
		int result = 0;
		result |= dataArray[X_OFFSET];
		result &= 0xFF;
		result |= dataArray[X_OFFSET + 1] << 8;
		result &= 0xFFFF;
		result |= dataArray[X_OFFSET + 2] << 16;
		result &= 0xFFFFFF;
		return result;
	}

	private int getMaxY( byte[] dataArray) {
		// Same as getMaxX but from bytes 10..12, the bytes getY also reads.
		int result = 0;
		result |= dataArray[Y_OFFSET];
		result &= 0xFF;
		result |= dataArray[Y_OFFSET + 1] << 8;
		result &= 0xFFFF;
		result |= dataArray[Y_OFFSET + 2] << 16;
		result &= 0xFFFFFF;
		return result;
	}

	private boolean isConfigMessage( byte[] dataArray) {
		return dataArray[1] == CONFIG_MESSAGE_ID;
	}

	private boolean isDataMessage( byte[] dataArray) {
		return dataArray[1] == DATA_MESSAGE_ID;
	}

	private boolean isAckMessage( byte[] dataArray) {
		return dataArray[1] == ACK_MESSAGE_ID;
	}

	private boolean isDisplayAckMessage( byte[] dataArray) {
		// An ack counts as a display ack when byte 6 equals 13.
		return dataArray[TRANSDUCERID_OFFSET] == DISPLAY_ACK_MESSAGE;
	}

	private boolean isHubMessage( byte[] dataArray) {
		// Hub packets are told apart by byte 0 alone; buffer-full is then byte 1 equal to 11.
		return dataArray[0] == HUB_MESSAGE;
	}
	
	private boolean isBufferFullMessage( byte[] dataArray) {
		return dataArray[1] == BUFFER_FULL_MESSAGE;
	}

	private int getPressure( byte[] dataArray) {
		// Unsigned little-endian 16-bit value from bytes 15 and 16. Example: 0x10, 0x02 give 16 +
		// 2 * 256 = 528.
		return ( (dataArray[RFCommDeviceIO.PRESSURE_OFFSET] & 0xFF) + (dataArray[RFCommDeviceIO.PRESSURE_OFFSET + 1] & 0xFF) * 256);
	}

	private int getButtons( byte[] dataArray) {
		// Unsigned little-endian 16-bit value from bytes 13 and 14.
		return ( (dataArray[BUTTONS_OFFSET] & 0xFF) + (dataArray[BUTTONS_OFFSET + 1] & 0xFF) * 256);
	}

	private int getY( byte[] dataArray) {
		int result = 0;
		result |= dataArray[Y_OFFSET];
		result &= 0xFF;
		result |= dataArray[Y_OFFSET + 1] << 8;
		result &= 0xFFFF;
		result |= dataArray[Y_OFFSET + 2] << 16;
		result &= 0xFFFFFF;
		return result;
	}

	private int getX( byte[] dataArray) {
		int result = 0;
		result |= dataArray[X_OFFSET];
		result &= 0xFF;
		result |= dataArray[X_OFFSET + 1] << 8;
		result &= 0xFFFF;
		result |= dataArray[X_OFFSET + 2] << 16;
		result &= 0xFFFFFF;

		return result;
	}

	private boolean isTabletMessage( byte[] dataArray) {
		return dataArray[0] == TABLET_MESSAGE_ID;
	}

	private boolean getProximity( byte[] dataArray) {
		return ( dataArray[PROXIMITY_OFFSET] & 0x80) == 0x80;
	}

	private int getTransducerID( byte[] dataArray) {
		// Low seven bits of byte 6; the high bit is the proximity flag.
		return dataArray[TRANSDUCERID_OFFSET] & 0x7F;
	}

	private int getSoftkey( byte[] dataArray) {
		// Byte 7 is the low half and byte 8 the high half; the final mask drops the sign bits that
		// a negative byte 8 brings in.
		return (((0 | dataArray[7]) & 0xFF) | (dataArray[8] << 8)) & 0xFFFF;
	}

	/**
	 * Packet layout used by the parsers: byte 0 tablet or hub, byte 1 kind, 2..5 address, 6
	 * transducer and proximity, 7..9 X, 10..12 Y, 13..14 buttons, 15..16 pressure, 17..20 firmware
	 * in config packets.
	 */
	protected static final int PRESSURE_OFFSET = 15;

	protected static final int TRANSDUCERID_OFFSET = 6;

	protected static final int PROXIMITY_OFFSET = 6;

	protected static final int TABLET_MESSAGE_ID = 3;

	protected static final int DATA_MESSAGE_ID = 8;

	protected static final int CONFIG_MESSAGE_ID = 6;

	protected static final int MENU_MESSAGE_ID = 7;

	protected static final int ACK_MESSAGE_ID = 1;

	protected static final int DISPLAY_ACK_MESSAGE = 13;

	protected static final int HUB_MESSAGE = 4;
	
	protected static final int BUFFER_FULL_MESSAGE = 11;

	protected static final int X_OFFSET = 7;

	protected static final int Y_OFFSET = 10;

	protected static final int BUTTONS_OFFSET = 13;

	protected static final int VALUE_LENGTH = 4;

	protected static final int DATA_REPORT_ID = 8;

	/*
	 * Writes out a data packet to be 64 bytes long
	 */
	public void sendDisplayMessage(byte[] destinationAddress, byte[] message){
		logger.log(Level.FINEST, "Sending non buffered message");
		// Frame: byte 0 = 3, byte 1 = 13, bytes 2..5 the address reversed (destinationAddress is
		// big-endian, the frame little-endian as getDeviceAddress reads it), bytes 6..37 the first
		// 32 payload bytes, the rest zero. message needs at least 32 bytes and destinationAddress
		// at least 4, or an ArrayIndexOutOfBoundsException is thrown.
		char buf[] = new char[ 64];
		buf[0] = 3;
		buf[1] = 13;
		buf[2] = (char) destinationAddress[3];
		buf[3] = (char) destinationAddress[2];
		buf[4] = (char) destinationAddress[1];
		buf[5] = (char) destinationAddress[0];
		for ( int i = 0; i < 32; ++i) {
			buf[i + 6] = (char) message[i];
		}
		writeToHardware( nativeInstanceHandle, buf);
	}

	public void beep(byte[] address){
		// Command 12 with byte 6 = 7, addressed the same way as sendDisplayMessage.
		char buf[] = new char[ 64];
		buf[0] = 3;
		buf[1] = 12;
		buf[2] = (char) address[3];
		buf[3] = (char) address[2];
		buf[4] = (char) address[1];
		buf[5] = (char) address[0];
		buf[6] = 7;
		writeToHardware( nativeInstanceHandle, buf);

	}

	public void beep(){
		beep(new byte[4]);

	}

	public String getFriendlyName() {
		return null;
	}

	/**
	 * Max X from config message
	 */
	private int maxX;

	/**
	 * Max Y from config message
	 */
	private int maxY;

	/*
	 * Number of display commands sent to the hardware and not yet acknowledged
	 */
	protected int bufferCommmandCount;

	/**
	 * Gets maxX value from config message
	 */
	public int getMaxX() {
		return maxX;
	}

	/**
	 * Gets maxY value from config message
	 */
	public int getMaxY() {
		return maxY;
	}

	/**
	 * Initialize connection to the hardware
	 */
	public void initializeDevice() throws IOException {
		// Sends byte 6 = 65 once, then up to five times sends byte 6 = 6 and reads one packet.
		// Only a config packet changes maxX, so the loop stops at the first reply giving a nonzero
		// max X; if none arrives, the method returns normally with maxX still 0.
		boolean isSet = false;

		char buf[] = new char[ 64];
		byte readBuf[] = new byte[ 64];

		buf[0] = 3;
		buf[1] = 12;
		buf[2] = 0;
		buf[3] = 0;
		buf[4] = 0;
		buf[5] = 0;
		buf[6] = 65;
		writeToHardware( nativeInstanceHandle, buf);
		for ( int i = 0; !isSet && i < 5; i++) {
			buf[0] = 3;
			buf[1] = 12;
			buf[2] = 0;
			buf[3] = 0;
			buf[4] = 0;
			buf[5] = 0;
			buf[6] = 6;
			writeToHardware( nativeInstanceHandle, buf);
			readBuf = readFromHardware( nativeInstanceHandle);
			if ( readBuf != null) setConfiguration( readBuf);
			if ( maxX != 0) {
				isSet = true;
			}
		}
	}

	private void setDeviceSizeDisplayString() {
		String cmText = null;
		String inchText = null;
		{
			// Nothing changes unless both maxima are positive, so the string keeps its previous
			// value, null at first. Integer division drops the remainder: maxX 48500 gives 48
			// inches, and 48 * 2.54 is then shown as cm.
			if ( maxX > 0 && maxY > 0) {
				inchText = (maxX / 1000) + "x" + (maxY / 1000) + "(in)";
				cmText = ((maxX / 1000) * 2.54) + "x" + ((maxY / 1000) * 2.54) + "(cm)";
				setDeviceSizeDisplayString( inchText + ", " + cmText);
			}
		}
	}

	/**
	 * String holding current device size
	 */
	private String deviceSizeDisplayString;

	/**
	 * Type of product
	 */
	@Element( required = false)
	private DeviceType deviceType;

	public void setDeviceSizeDisplayString( String deviceSizeDisplayString) {
		this.deviceSizeDisplayString = deviceSizeDisplayString;
	}

	public DeviceType getDeviceType( byte[] dataArray) {
		DeviceType type = DeviceType.UNKNOWN;
		// Reads all eight bits of byte 6 of a config packet: 0, 1 and 3 map to known types, and
		// any other value gives UNKNOWN.
		int deviceNum = (dataArray[TRANSDUCERID_OFFSET] & 0xFF);
		if ( deviceNum == 0)
			type = DeviceType.RF_SINGLE_PEN_WHITEBOARD;
		else if ( deviceNum == 0x01)
			type = DeviceType.WHITEBOARD_DUAL_SCHOOLBOARD;
		else if ( deviceNum == 0x03)
			type = DeviceType.MOBI_TEACHER;

		return type;
	}

	/**
	 * Firm ware version for RF device.
	 *
	 * @return the firmWareVersion
	 */
	public String getFirmwareForRFDevice(int deviceAddress) {
		// Null for an address with no recorded firmware.
		return addressesToFirmwareVersion.get(deviceAddress);
	}

	private String firmWareVersion;

	public String getDeviceSizeDisplayString() {
		return deviceSizeDisplayString;
	}

	/**
	 * Get firmware version from a config message
	 */
	private String getFirmWareVersion( byte[] dataArray) {
		// Bytes 17 and 18 form a little-endian number padded to five digits, followed by bytes 19
		// and 20 as characters. Example: 0x39, 0x30 give 57 + 48 * 256 = 12345, so the text starts
		// with Rev: 40-12345 rev.
		return "Rev: 40-" + String.format( "%05d", new Integer( (dataArray[17] & 0xFF) + (dataArray[18] & 0xFF) * 256)) + " rev"
						+ ( char) dataArray[19] + ( char) dataArray[20];
	}

	public String getFirmWareVersion() {
		return firmWareVersion;
	}

	public String getManufacturer() {
		return "zalriTia";
	}

	private void setConfiguration( byte[] dataArray) {
		// Performs the same field and map updates as processConfigMessage but fills no message and
		// sends no set-up command; initializeDevice relies on non-config packets being ignored
		// here.
		if ( isConfigMessage(dataArray)) {
			maxX = getMaxX(dataArray);
			maxY = getMaxY(dataArray);
			firmWareVersion = getFirmWareVersion(dataArray);
			setDeviceSizeDisplayString();
			deviceAddress = ( int) getDeviceAddress(dataArray);
			ArrayList tempList = new ArrayList<Integer>();
			tempList.add( maxX);
			tempList.add( maxY);
			adressesToMaxValues.put( deviceAddress, tempList);
			adressesToDeviceTypes.put( deviceAddress, getDeviceType(dataArray));
		}
	}

	/**
	 * Sets one of the RF brands devices to absolute mode
	 */
	public void initializeRFDevice( byte[] destinationAddress) {

		// Command 12 with byte 6 = 65, with the address reversed as in sendDisplayMessage.
		char buf[] = new char[ 64];

		buf[0] = 3;
		buf[1] = 12;
		buf[2] = (char) destinationAddress[3];
		buf[3] = (char) destinationAddress[2];
		buf[4] = (char) destinationAddress[1];
		buf[5] = (char) destinationAddress[0];
		buf[6] = 65;

		writeToHardware( nativeInstanceHandle, buf);
	}

	protected void writeToHardware( long nativeInstance, char command[]) {
		synchronized ( ioLock) {
			writeCommand( nativeInstance, command);
		}
	}

	protected byte[] readFromHardware( long nativeInstance) {
		byte[] result = null;
		synchronized ( ioLock) {
			result = readRFCommState( nativeInstance);
		}
		return result;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * zalritia.dm.connections.IDeviceIO#setInactivityTime(int)
	 */
	@Override
	public void setInactivityTime( int inactivityTime) {
	}

	/**
	 * Device address of packet read from hardware
	 */
	private int deviceAddress;

	/*
	 * (non-Javadoc)
	 * @see
	 * zalritia.dm.connections.IDeviceIO#setLock(boolean)
	 */
	@Override
	public void setLock( boolean locked) {
		// Only stores the flag; no messages are read or discarded.
		this.locked = locked;
	}

	private static final int BUFFER_COUNT = 50;

	/**
	 * Flushes all waiting messages for device
	 */
	private void flushBuffer() {
		for ( int i = 0; i < BUFFER_COUNT; i++) {
			getMessage();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * zalritia.dm.connections.IDeviceIO#setDeviceType(zalritia.dm
	 * .types.DeviceType)
	 */
	@Override
	public void setDeviceType( DeviceType deviceType) {
		this.deviceType = deviceType;

	}

	/*
	 * (non-Javadoc)
	 * @see zalritia.dm.connections.IDeviceIO#isLocked()
	 */
	@Override
	public boolean isLocked() {
		return locked;
	}

	@Element( required = false)
	private boolean locked;

	/*
	 * (non-Javadoc)
	 * @see
	 * zalritia.dm.connections.IDeviceIO#getProductName()
	 */
	public String getProductName() {
		if ( deviceType != null)
			return deviceType.getDisplayName();
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * zalritia.dm.connections.IDeviceIO#getDeviceType()
	 */
	public DeviceType getDeviceType() {
		if ( deviceType == null)
			return DeviceType.UNKNOWN;
		return deviceType;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * zalritia.dm.connections.IDeviceIO#getBatteryLevel()
	 */
	public int getBatteryLevel() {
		return -1;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * zalritia.dm.connections.IDeviceIO#getAddress()
	 */
	public String getAddress() {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * zalritia.dm.connections.IDeviceIO#appendName(java.lang.String)
	 */
	@Override
	public void appendName( String newName) {
	}
	
	/**
	 * Converts an int to a 4-byte big-endian array, filling only the bytes the value needs.
	 */
	private byte[] intToByteArray(int intValue)
	{
		int val = intValue;
	    // i counts the bytes the value needs: 40 minus the leading-zero count, divided by 8.
	    // Example: 513 has 22 leading zeros, so i = 18 / 8 = 2 and the result is {0, 0, 2, 1}; 0
	    // gives i = 1 and four zero bytes.
	    int i = (40 - Integer.numberOfLeadingZeros(val < 0 ? ~val : val)) / 8;
	    byte[] res = new byte[4];

	    for (int j = 0; j < i; ++j)
	        res[3 - j] = (byte) (val >>> (j * 8));
	    return res;
	}

}
