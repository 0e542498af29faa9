/*
 * Stand-in for the SerialConfig class of the Serialio serial-port library, which is not served.
 * It carries the settings SerialPortLocal opens a port with through jSerialComm. Only the members
 * the program calls, plus the lookups SerialPortLocal uses.
 *
 * The settings are given as codes. The codes are those of the PC BIOS serial-port initialisation
 * byte (INT 14h, function 0), each field taken as a number of its own:
 *   rate      0 = 110, 1 = 150, 2 = 300, 3 = 600, 4 = 1200, 5 = 2400, 6 = 4800, 7 = 9600 bit/s
 *   data bits 0 = 5, 1 = 6, 2 = 7, 3 = 8
 *   stop bits 0 = 1, 1 = 2
 *   parity    0 = none, 1 = odd, 2 = none, 3 = even
 * So the codes 7, 3, 0, 0 mean 9600 bit/s, 8 data bits, 1 stop bit, no parity (the settings a
 * config starts with).
 */
package Serialio;

import com.fazecast.jSerialComm.SerialPort;

public class SerialConfig {

	private static final int[] BIT_RATES = { 110, 150, 300, 600, 1200, 2400, 4800, 9600 };
	private static final int[] DATA_BITS = { 5, 6, 7, 8 };
	private static final int[] STOP_BITS = { SerialPort.ONE_STOP_BIT, SerialPort.TWO_STOP_BITS };
	private static final int[] PARITIES = { SerialPort.NO_PARITY, SerialPort.ODD_PARITY,
			SerialPort.NO_PARITY, SerialPort.EVEN_PARITY };

	private String portName;
	private int bitRate = 7;
	private int dataBits = 3;
	private int stopBits = 0;
	private int parity = 0;

	/**
	 * A config for the named port, for example "/dev/ttyS0" or "COM1".
	 */
	public SerialConfig(String portName) {
		this.portName = portName;
	}

	public void setBitRate(int bitRate) {
		check(bitRate, BIT_RATES, "bit rate");
		this.bitRate = bitRate;
	}

	public void setDataBits(int dataBits) {
		check(dataBits, DATA_BITS, "data bits");
		this.dataBits = dataBits;
	}

	public void setStopBits(int stopBits) {
		check(stopBits, STOP_BITS, "stop bits");
		this.stopBits = stopBits;
	}

	public void setParity(int parity) {
		check(parity, PARITIES, "parity");
		this.parity = parity;
	}

	String getPortName() {
		return portName;
	}

	/**
	 * The rate in bit/s.
	 */
	int getBaudRate() {
		return BIT_RATES[bitRate];
	}

	/**
	 * The number of data bits.
	 */
	int getNumDataBits() {
		return DATA_BITS[dataBits];
	}

	/**
	 * jSerialComm's value for the stop bits.
	 */
	int getNumStopBits() {
		return STOP_BITS[stopBits];
	}

	/**
	 * jSerialComm's value for the parity.
	 */
	int getParity() {
		return PARITIES[parity];
	}

	private static void check(int code, int[] table, String setting) {
		if (code < 0 || code >= table.length) {
			throw new IllegalArgumentException("No " + setting + " has the code " + code);
		}
	}
}
