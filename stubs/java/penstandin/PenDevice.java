/*
 * Stand-in for a Bluetooth pen pad, the device the program drives through SP400DeviceIO, which
 * this machine does not have. It runs as a program of its own on BlueCove's emulator
 * (-Dbluecove.stack=emulator, the emulator's EmuServer started first) and is one emulated device
 * there: its name comes from the EmuServer's properties file. It offers the serial port profile
 * on RFCOMM channel 1, or, asked with --connect, connects to the program's remote-connection
 * server itself. On the link it answers the commands a pad answers (product id, device and host
 * address, size, version), keeps the settings the others carry (data on or off, report rate,
 * host address, name suffix), prints every command it receives, and sends the pen reports of a
 * file as 10-byte packets while data is on.
 *
 * Usage: PenDevice REPORTS_FILE [--connect HOST_ADDRESS]
 *
 * Each line of the file is one report, "X Y BUTTONS": X and Y in pad units (0 to 8000 and 0 to
 * 6000, Y growing downwards), BUTTONS a number whose bit 0 is the tip, bit 1 the lower and bit 2
 * the upper side button, or the word "out" for a pen out of proximity. Blank lines and lines
 * starting with "#" are skipped. The file is read from its start on each connection, and lines
 * appended later are sent when their newline is written.
 */
package penstandin;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.nio.charset.StandardCharsets;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

public class PenDevice {

	/**
	 * The serial port profile.
	 */
	private static final UUID SERIAL_PORT = new UUID(0x1101);

	/**
	 * The RFCOMM channel the program opens on a pad.
	 */
	private static final int CHANNEL = 1;

	/**
	 * The pad's size in its units (1000 a inch).
	 */
	private static final int MAX_X = 8000;
	private static final int MAX_Y = 6000;

	private static final int PACKET_SIZE = 10;

	private static final String PRODUCT_ID = "IW MP/SP 400";

	private static final String VERSION = "PEN 1.00";

	private static final byte BEL = 0x07;
	private static final byte CTRL_A = 0x01;
	private static final byte ESC = 0x1B;
	private static final byte PERCENT = '%';
	private static final byte CR = 0x0D;

	/**
	 * How often the file is checked for new lines once its end is reached, in milliseconds.
	 */
	private static final long FOLLOW_MILLIS = 100;

	/*
	 * Settings a pad keeps across connections.
	 */
	private final String address;
	private final String friendlyName;
	private final String reportsFile;
	private String hostAddress = "000000000000";
	private String nameSuffix = "";

	/*
	 * Settings of the current connection.
	 */
	private volatile boolean dataEnabled = false;
	private volatile int reportsPerSecond = 45;
	private volatile boolean linked = false;
	private InputStream input;
	private OutputStream output;

	private PenDevice(String address, String friendlyName, String reportsFile) {
		this.address = address;
		this.friendlyName = friendlyName;
		this.reportsFile = reportsFile;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1 && !(args.length == 3 && args[1].equals("--connect"))) {
			System.err.println("Usage: PenDevice REPORTS_FILE [--connect HOST_ADDRESS]");
			System.exit(2);
		}
		LocalDevice local = LocalDevice.getLocalDevice();
		PenDevice pad = new PenDevice(local.getBluetoothAddress(), local.getFriendlyName(), args[0]);
		say("pen device " + pad.address + " \"" + pad.friendlyName + "\", reports from " + args[0]);

		if (args.length == 3) {
			StreamConnection connection = connectToHost(local, args[2]);
			pad.serve(connection);
			System.exit(0);
		}

		local.setDiscoverable(DiscoveryAgent.GIAC);
		StreamConnectionNotifier notifier = (StreamConnectionNotifier) Connector.open(
				"btspp://localhost:" + SERIAL_PORT + ";name=" + pad.friendlyName);
		String url = local.getRecord(notifier).getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
		say("serial port offered at " + url);
		if (!url.contains(":" + CHANNEL + ";") && !url.endsWith(":" + CHANNEL)) {
			System.err.println("The emulator gave a channel other than " + CHANNEL + "; the program would not find the pad.");
			System.exit(1);
		}
		while (true) {
			say("waiting for a connection");
			pad.serve(notifier.acceptAndOpen());
		}
	}

	/**
	 * Finds the serial port service of the host by a service search, and connects to it.
	 */
	private static StreamConnection connectToHost(LocalDevice local, String hostAddress) throws IOException, InterruptedException {
		RemoteDevice host = new RemoteDevice(hostAddress) {
		};
		final ServiceRecord[] found = new ServiceRecord[1];
		final Object done = new Object();
		final boolean[] completed = new boolean[1];
		DiscoveryListener listener = new DiscoveryListener() {
			public void deviceDiscovered(RemoteDevice device, DeviceClass deviceClass) {
			}

			public void inquiryCompleted(int discType) {
			}

			public void servicesDiscovered(int transID, ServiceRecord[] records) {
				if (found[0] == null && records.length > 0) {
					found[0] = records[0];
				}
			}

			public void serviceSearchCompleted(int transID, int respCode) {
				synchronized (done) {
					completed[0] = true;
					done.notifyAll();
				}
			}
		};
		say("searching " + hostAddress + " for its serial port service");
		local.getDiscoveryAgent().searchServices(null, new UUID[] { SERIAL_PORT }, host, listener);
		synchronized (done) {
			while (!completed[0]) {
				done.wait();
			}
		}
		if (found[0] == null) {
			throw new BluetoothStateException("No serial port service on " + hostAddress);
		}
		String url = found[0].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
		say("connecting to " + url);
		return (StreamConnection) Connector.open(url);
	}

	/**
	 * Runs one connection: answers the commands read from it and sends the reports, until the
	 * link ends. The streams are closed before the connection.
	 */
	private void serve(StreamConnection connection) {
		Thread reports = null;
		try {
			input = connection.openInputStream();
			output = connection.openOutputStream();
			linked = true;
			dataEnabled = false;
			reportsPerSecond = 45;
			say("connected to " + RemoteDevice.getRemoteDevice(connection).getBluetoothAddress());
			reports = new Thread(new Runnable() {
				public void run() {
					sendReports();
				}
			}, "reports");
			reports.setDaemon(true);
			reports.start();
			readCommands(new PushbackInputStream(input));
		} catch (IOException e) {
			say("link ended: " + e.getMessage());
		} finally {
			linked = false;
			if (reports != null) {
				reports.interrupt();
			}
			endLink(connection);
			say("disconnected");
		}
	}

	/**
	 * Closes the streams, then the connection.
	 */
	private void endLink(StreamConnection connection) {
		close(input);
		close(output);
		try {
			connection.close();
		} catch (IOException e) {
			say("closing the connection: " + e.getMessage());
		}
	}

	private static void close(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
				say("closing a stream: " + e.getMessage());
			}
		}
	}

	/**
	 * Reads commands until the end of the input. Commands are ESC '%' ... CR; BEL beeps; CTRL-A
	 * (a whiteboard's request for its command mode) and a lone ESC are printed only.
	 */
	private void readCommands(PushbackInputStream input) throws IOException {
		int b;
		while ((b = input.read()) != -1) {
			if (b == BEL) {
				say("received BEL: beep");
			} else if (b == CTRL_A) {
				say("received CTRL-A: no command mode on a pad");
			} else if (b == ESC) {
				int next = input.read();
				if (next == PERCENT) {
					StringBuilder command = new StringBuilder();
					while ((b = input.read()) != -1 && b != CR) {
						command.append((char) b);
					}
					handle(command.toString());
				} else {
					say("received ESC");
					if (next != -1) {
						input.unread(next);
					}
				}
			} else {
				say("received byte " + String.format("%02x", b));
			}
		}
		say("link ended");
	}

	/**
	 * Carries out one ESC '%' command, given without its ESC '%' and CR.
	 */
	private void handle(String command) throws IOException {
		String shown = "received ESC % " + command + " CR: ";
		if (command.equals("A0")) {
			dataEnabled = false;
			say(shown + "data off");
		} else if (command.equals("A1")) {
			dataEnabled = true;
			say(shown + "data on");
		} else if (command.equals("__p")) {
			say(shown + "product id");
			write((PRODUCT_ID + "\r\n").getBytes(StandardCharsets.US_ASCII));
		} else if (command.equals("BTS")) {
			say(shown + "device and host address");
			write((address + "\r\n" + hostAddress + "\r\n\"" + friendlyName + nameSuffix + "\"\r\n").getBytes(StandardCharsets.US_ASCII));
		} else if (command.equals("VS")) {
			say(shown + "size");
			write(sizePacket());
		} else if (command.equals("__V")) {
			say(shown + "version");
			write((VERSION + "\r\n").getBytes(StandardCharsets.US_ASCII));
		} else if (command.startsWith("W") && command.substring(1).matches("[0-9]+")) {
			reportsPerSecond = Integer.parseInt(command.substring(1));
			say(shown + reportsPerSecond + " reports a second");
		} else if (command.equals("BTW")) {
			say(shown + "keep alive");
		} else if (command.startsWith("BTH")) {
			hostAddress = command.substring(3);
			say(shown + "host address " + hostAddress);
		} else if (command.startsWith("BTN")) {
			nameSuffix = " " + command.substring(3);
			say(shown + "name " + friendlyName + nameSuffix);
		} else {
			say(shown + "not a pad command");
		}
	}

	/**
	 * The size reply: a packet whose first byte has the high bit set, then X and Y as two high
	 * bits and two 7-bit bytes each.
	 */
	private static byte[] sizePacket() {
		byte[] packet = new byte[PACKET_SIZE];
		packet[0] = (byte) (0x80 | ((MAX_X >> 14) & 0x03));
		packet[1] = (byte) ((MAX_X >> 7) & 0x7F);
		packet[2] = (byte) (MAX_X & 0x7F);
		packet[3] = (byte) ((MAX_Y >> 14) & 0x03);
		packet[4] = (byte) ((MAX_Y >> 7) & 0x7F);
		packet[5] = (byte) (MAX_Y & 0x7F);
		return packet;
	}

	/**
	 * A pen report. Byte 0: the high bit, the buttons in bits 2-6, X bits 14-15 in bits 0-1.
	 * Bytes 1 and 2: X bits 7-13 and 0-6. Byte 3: Y bits 14-16 in bits 0-2, X bit 16 in bit 3,
	 * bit 5 set when out of proximity. Bytes 4 and 5: Y bits 7-13 and 0-6, Y counted from the
	 * bottom edge. Bytes 6-9 stay 0.
	 */
	static byte[] reportPacket(int x, int y, int buttons, boolean inProximity) {
		int fromBottom = MAX_Y - y;
		byte[] packet = new byte[PACKET_SIZE];
		packet[0] = (byte) (0x80 | ((buttons & 0x1F) << 2) | ((x >> 14) & 0x03));
		packet[1] = (byte) ((x >> 7) & 0x7F);
		packet[2] = (byte) (x & 0x7F);
		packet[3] = (byte) (((fromBottom >> 14) & 0x07) | (((x >> 16) & 0x01) << 3) | (inProximity ? 0 : 0x20));
		packet[4] = (byte) ((fromBottom >> 7) & 0x7F);
		packet[5] = (byte) (fromBottom & 0x7F);
		return packet;
	}

	/**
	 * Sends the file's reports in order while data is on, at the rate last set, then follows the
	 * file for appended lines, until the link ends.
	 */
	private void sendReports() {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(reportsFile), StandardCharsets.US_ASCII))) {
			StringBuilder line = new StringBuilder();
			int sent = 0;
			while (linked) {
				int c = reader.read();
				if (c == -1) {
					Thread.sleep(FOLLOW_MILLIS);
					continue;
				}
				if (c != '\n') {
					line.append((char) c);
					continue;
				}
				byte[] packet = parseReport(line.toString().trim());
				line.setLength(0);
				if (packet == null) {
					continue;
				}
				while (!dataEnabled && linked) {
					Thread.sleep(FOLLOW_MILLIS);
				}
				if (!linked) {
					break;
				}
				write(packet);
				sent++;
				if (sent == 1 || sent % 100 == 0) {
					say("sent " + sent + " report" + (sent == 1 ? "" : "s"));
				}
				Thread.sleep(1000 / Math.max(1, reportsPerSecond));
			}
		} catch (InterruptedException e) {
			// the link ended
		} catch (IOException e) {
			if (linked) {
				say("sending reports: " + e.getMessage());
			}
		}
	}

	/**
	 * Returns the packet of a report line, or null for a blank line, a comment or a line that is
	 * not a report (which is printed).
	 */
	private static byte[] parseReport(String line) {
		if (line.isEmpty() || line.startsWith("#")) {
			return null;
		}
		String[] words = line.split("\\s+");
		try {
			if (words.length == 3) {
				int x = Integer.parseInt(words[0]);
				int y = Integer.parseInt(words[1]);
				if (words[2].equals("out")) {
					return reportPacket(x, y, 0, false);
				}
				return reportPacket(x, y, Integer.parseInt(words[2]), true);
			}
		} catch (NumberFormatException e) {
			// reported below
		}
		say("not a report: " + line);
		return null;
	}

	private void write(byte[] bytes) throws IOException {
		synchronized (this) {
			output.write(bytes);
			output.flush();
		}
	}

	private static void say(String text) {
		System.out.println(text);
		System.out.flush();
	}
}
