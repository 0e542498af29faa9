/*
 * Stand-in for the SerInputStream class of the Serialio serial-port library, which is not served.
 * It reads the port of a SerialPortLocal through jSerialComm.
 */
package Serialio;

import java.io.IOException;
import java.io.InputStream;

import com.fazecast.jSerialComm.SerialPort;

public class SerInputStream extends InputStream {

	private final SerialPort port;

	public SerInputStream(SerialPortLocal serialPort) {
		this.port = serialPort.getPort();
	}

	/**
	 * The number of bytes that have come and not yet been read.
	 */
	@Override
	public int available() throws IOException {
		int count = port.bytesAvailable();
		if (count < 0) {
			throw new IOException("Serial port " + port.getSystemPortName() + " is closed");
		}
		return count;
	}

	/**
	 * Waits for a byte and returns it.
	 */
	@Override
	public int read() throws IOException {
		byte[] buffer = new byte[1];
		int count;
		do {
			count = read(buffer, 0, 1);
		} while (count == 0);
		return buffer[0] & 0xFF;
	}

	/**
	 * Waits until at least one byte has come, then reads up to len bytes.
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		if (off < 0 || len < 0 || len > b.length - off) {
			throw new IndexOutOfBoundsException();
		}
		if (len == 0) {
			return 0;
		}
		int count = port.readBytes(b, len, off);
		if (count < 0) {
			throw new IOException("Reading serial port " + port.getSystemPortName() + " failed");
		}
		return count;
	}
}
