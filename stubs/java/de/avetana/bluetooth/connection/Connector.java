/*
 * Stand-in for the Connector class of the avetana Bluetooth library, which is not served.
 * It hands on to BlueCove's javax.microedition.io.Connector. Only the member the program calls.
 */
package de.avetana.bluetooth.connection;

import java.io.IOException;

import javax.microedition.io.Connection;

public class Connector {

	private Connector() {
	}

	/**
	 * Opens the connection the URL names (for example "btspp://001122334455:1", or
	 * "btspp://localhost:UUID;name=..." for a server) through BlueCove.
	 */
	public static Connection open(String url) throws IOException {
		return javax.microedition.io.Connector.open(url);
	}
}
