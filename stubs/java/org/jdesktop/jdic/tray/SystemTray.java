/*
 * Stand-in for the SystemTray class of the JDIC tray library, which is not served. It hands on to
 * java.awt.SystemTray. Only the members the program calls.
 */
package org.jdesktop.jdic.tray;

import java.awt.AWTException;

public class SystemTray {

	private static final SystemTray INSTANCE = new SystemTray();

	private SystemTray() {
	}

	/**
	 * Returns the desktop's tray.
	 */
	public static SystemTray getDefaultSystemTray() {
		return INSTANCE;
	}

	/**
	 * Puts the icon in the desktop's tray.
	 *
	 * @throws UnsupportedOperationException if the desktop has no tray
	 * @throws AWTException if the tray cannot take the icon
	 */
	public void addTrayIcon(TrayIcon trayIcon) throws AWTException {
		java.awt.SystemTray.getSystemTray().add(trayIcon.getAwtTrayIcon());
	}
}
