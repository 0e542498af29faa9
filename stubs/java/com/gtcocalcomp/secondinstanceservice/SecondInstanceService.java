/*
 * Stand-in for the second-instance service the program imports, which is not served. It keeps a
 * single instance of the program running, through a TCP port on the loopback address: the first
 * instance listens on the port; a later one finds the port taken, tells the first through it and
 * ends. Only the members the program calls.
 */
package com.gtcocalcomp.secondinstanceservice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public class SecondInstanceService {

	private static final Logger logger = Logger.getLogger(SecondInstanceService.class.getName());

	/**
	 * The line a later instance sends to the first.
	 */
	private static final String MESSAGE = "second instance";

	/**
	 * How long a later instance waits to reach and tell the first, in milliseconds.
	 */
	private static final int TIMEOUT = 5000;

	private static final SecondInstanceService INSTANCE = new SecondInstanceService();

	private final EventListenerList listeners = new EventListenerList();

	private ServerSocket serverSocket;

	private SecondInstanceService() {
	}

	public static SecondInstanceService getInstance() {
		return INSTANCE;
	}

	/**
	 * Binds the port on the loopback address and listens on it for later instances. If the port is
	 * taken, another instance runs: it is told through the port, and this one ends (System.exit).
	 * If the port is taken but nothing there can be told, this instance goes on without the
	 * service.
	 */
	public synchronized void begin(int port) {
		if (serverSocket != null) {
			return;
		}
		InetAddress loopback = InetAddress.getLoopbackAddress();
		try {
			serverSocket = new ServerSocket(port, 50, loopback);
		} catch (IOException bindFailure) {
			try {
				tellFirstInstance(loopback, port);
			} catch (IOException tellFailure) {
				logger.log(Level.WARNING, "Port " + port + " is taken but no instance answers on it; going on without the second-instance service", tellFailure);
				return;
			}
			logger.info("Another instance runs; it has been told, and this one ends.");
			System.exit(0);
		}
		Thread listener = new Thread(new Runnable() {
			public void run() {
				listen();
			}
		}, "SecondInstanceService");
		listener.setDaemon(true);
		listener.start();
	}

	public void addSecondInstanceListener(SecondInstanceListener listener) {
		listeners.add(SecondInstanceListener.class, listener);
	}

	public void removeSecondInstanceListener(SecondInstanceListener listener) {
		listeners.remove(SecondInstanceListener.class, listener);
	}

	private static void tellFirstInstance(InetAddress address, int port) throws IOException {
		Socket socket = new Socket();
		try {
			socket.connect(new InetSocketAddress(address, port), TIMEOUT);
			OutputStream out = socket.getOutputStream();
			out.write((MESSAGE + "\n").getBytes(StandardCharsets.US_ASCII));
			out.flush();
		} finally {
			socket.close();
		}
	}

	/**
	 * Accepts connections one at a time; each that sends the message fires the listeners.
	 */
	private void listen() {
		while (true) {
			try {
				Socket socket = serverSocket.accept();
				try {
					socket.setSoTimeout(TIMEOUT);
					BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
					if (MESSAGE.equals(in.readLine())) {
						logger.info("Another instance was started.");
						fireSecondInstanceAction();
					}
				} finally {
					socket.close();
				}
			} catch (IOException e) {
				logger.log(Level.FINE, "Second-instance connection failed", e);
			}
		}
	}

	private void fireSecondInstanceAction() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				SecondInstanceEvent event = new SecondInstanceEvent(SecondInstanceService.this);
				for (SecondInstanceListener listener : listeners.getListeners(SecondInstanceListener.class)) {
					listener.secondInstanceAction(event);
				}
			}
		});
	}
}
