/*
 * Stand-in for the SerialPortLocal class of the Serialio serial-port library, which is not
 * served. It hands on to jSerialComm's SerialPort. Only the members the program calls, plus the
 * port SerInputStream and SerOutputStream use.
 */
package Serialio;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

import com.fazecast.jSerialComm.SerialPort;

public class SerialPortLocal {

	/**
	 * Names added with addPortName, listed besides the ports jSerialComm finds.
	 */
	private static final Set<String> addedPortNames = new LinkedHashSet<String>();

	private final SerialPort port;

	/**
	 * Opens the port the config names with the config's settings. Reads block until at least one
	 * byte has come; writes block until all bytes are written.
	 *
	 * @throws IOException if the port cannot be opened
	 */
	public SerialPortLocal(SerialConfig config) throws IOException {
		try {
			port = SerialPort.getCommPort(config.getPortName());
		} catch (RuntimeException e) {
			throw new IOException("No serial port " + config.getPortName(), e);
		}
		port.setComPortParameters(config.getBaudRate(), config.getNumDataBits(),
				config.getNumStopBits(), config.getParity());
		port.setComPortTimeouts(SerialPort.TIMEOUT_READ_SEMI_BLOCKING | SerialPort.TIMEOUT_WRITE_BLOCKING, 0, 0);
		if (!port.openPort()) {
			throw new IOException("Cannot open serial port " + config.getPortName());
		}
	}

	/**
	 * Adds a name to those getPortList returns.
	 */
	public static void addPortName(String portName) {
		synchronized (addedPortNames) {
			addedPortNames.add(portName);
		}
	}

	/**
	 * Returns the serial ports jSerialComm finds (their paths, such as "/dev/ttyS0", where the
	 * system has them, otherwise their names, such as "COM1"), then the names added with
	 * addPortName that are not among them.
	 */
	public static String[] getPortList() throws IOException {
		Set<String> names = new LinkedHashSet<String>();
		for (SerialPort commPort : SerialPort.getCommPorts()) {
			String path = commPort.getSystemPortPath();
			names.add(path.startsWith("/") ? path : commPort.getSystemPortName());
		}
		synchronized (addedPortNames) {
			names.addAll(addedPortNames);
		}
		return names.toArray(new String[names.size()]);
	}

	/**
	 * Whether the Clear To Send line is asserted.
	 */
	public boolean sigCTS() throws IOException {
		checkOpen();
		return port.getCTS();
	}

	/**
	 * Whether the Data Set Ready line is asserted.
	 */
	public boolean sigDSR() throws IOException {
		checkOpen();
		return port.getDSR();
	}

	public void close() {
		port.closePort();
	}

	SerialPort getPort() {
		return port;
	}

	private void checkOpen() throws IOException {
		if (!port.isOpen()) {
			throw new IOException("Serial port " + port.getSystemPortName() + " is closed");
		}
	}
}
