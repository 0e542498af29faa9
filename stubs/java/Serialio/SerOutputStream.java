/*
 * Stand-in for the SerOutputStream class of the Serialio serial-port library, which is not
 * served. It writes to the port of a SerialPortLocal through jSerialComm.
 */
package Serialio;

import java.io.IOException;
import java.io.OutputStream;

import com.fazecast.jSerialComm.SerialPort;

public class SerOutputStream extends OutputStream {

	private final SerialPort port;

	public SerOutputStream(SerialPortLocal serialPort) {
		this.port = serialPort.getPort();
	}

	@Override
	public void write(int b) throws IOException {
		write(new byte[] { (byte) b }, 0, 1);
	}

	/**
	 * Writes len bytes, returning when all are written.
	 */
	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		if (off < 0 || len < 0 || len > b.length - off) {
			throw new IndexOutOfBoundsException();
		}
		while (len > 0) {
			int count = port.writeBytes(b, len, off);
			if (count <= 0) {
				throw new IOException("Writing serial port " + port.getSystemPortName() + " failed");
			}
			off += count;
			len -= count;
		}
	}
}
