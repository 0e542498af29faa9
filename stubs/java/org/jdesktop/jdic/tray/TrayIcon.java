/*
 * Stand-in for the TrayIcon class of the JDIC tray library, which is not served. It hands on to
 * java.awt.TrayIcon: the Swing icon becomes the icon's image, and the Swing popup menu is shown
 * when the icon is clicked. Only the members the program calls.
 */
package org.jdesktop.jdic.tray;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class TrayIcon {

	private final java.awt.TrayIcon trayIcon;

	/**
	 * A tray icon showing the icon, with the tooltip, that opens the menu on a left click or on the
	 * platform's popup trigger. A null menu shows nothing.
	 */
	public TrayIcon(Icon icon, String tooltip, final JPopupMenu menu) {
		trayIcon = new java.awt.TrayIcon(toImage(icon), tooltip);
		if (menu != null) {
			trayIcon.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					if (e.isPopupTrigger() || e.getButton() == MouseEvent.BUTTON1) {
						// Left edge 2 pixels left of the pointer, bottom edge 2 pixels below it.
						show(menu, e.getX() - 2, e.getY() - menu.getPreferredSize().height + 2);
					}
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					if (e.isPopupTrigger()) {
						// Bottom-right corner 2 pixels past the pointer.
						show(menu, e.getX() - menu.getPreferredSize().width + 2,
								e.getY() - menu.getPreferredSize().height + 2);
					}
				}
			});
		}
	}

	/**
	 * Whether the icon is scaled to the size the tray gives it.
	 */
	public void setIconAutoSize(boolean autoSize) {
		trayIcon.setImageAutoSize(autoSize);
	}

	/**
	 * Shows a notice beside the icon. The type is 0 for information, 1 for a warning, 2 for an
	 * error; any other value shows a plain notice.
	 */
	public void displayMessage(String caption, String text, int type) {
		java.awt.TrayIcon.MessageType messageType;
		switch (type) {
		case 0:
			messageType = java.awt.TrayIcon.MessageType.INFO;
			break;
		case 1:
			messageType = java.awt.TrayIcon.MessageType.WARNING;
			break;
		case 2:
			messageType = java.awt.TrayIcon.MessageType.ERROR;
			break;
		default:
			messageType = java.awt.TrayIcon.MessageType.NONE;
			break;
		}
		trayIcon.displayMessage(caption, text, messageType);
	}

	/**
	 * The AWT tray icon this one hands on to.
	 */
	java.awt.TrayIcon getAwtTrayIcon() {
		return trayIcon;
	}

	/**
	 * The popup is its own invoker, since the tray icon is no Swing component; the point is on
	 * the screen.
	 */
	private static void show(JPopupMenu menu, int x, int y) {
		menu.setLocation(x, y);
		menu.setInvoker(menu);
		menu.setVisible(true);
	}

	private static Image toImage(Icon icon) {
		if (icon instanceof ImageIcon) {
			return ((ImageIcon) icon).getImage();
		}
		BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()),
				Math.max(1, icon.getIconHeight()), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try {
			icon.paintIcon(null, g, 0, 0);
		} finally {
			g.dispose();
		}
		return image;
	}
}
