/*
 * Shows a Swing JPopupMenu from a system tray icon. The constructor stores the menu in a static
 * field, adds a tray listener that places and shows it, and adds a menu listener that hides it
 * once the pointer leaves. It then adds the icon to the tray. On Mac OS X, createTray builds a
 * JDIC tray icon instead.
 */
package zalritia.dm.ui;

import java.awt.AWTException;
import java.awt.Image;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/**
 * A Tray Icon that supports displaying a JPopupMenu.
 */
public class JTrayIcon extends TrayIcon {
    /**
     * The default menu, shared by the mouse listeners.
     */
    private static JPopupMenu menu;
    
    public JTrayIcon(Image image, String tooltip, JPopupMenu menu) throws AWTException {
        super(image, tooltip);
        
        // The field is static, so building a second JTrayIcon changes the menu that every earlier
        // instance's listeners show.
        JTrayIcon.menu = menu;
        
        this.setImageAutoSize(true);

        // Add a mouse listener which will display the menu
        // in the correct location
        this.addMouseListener(new MouseAdapter() {
            public void mouseReleased(MouseEvent e) {
                if(e.isPopupTrigger()) {
                    // TrayIcon event coordinates are relative to the screen, so this puts the
                    // menu's bottom-right corner at the pointer. For example, a pointer at
                    // (1000,700) with a 150x200 menu gives (852,502).
                    JTrayIcon.menu.setLocation(e.getX()-(JTrayIcon.menu.getPreferredSize().width)+2,
                                     e.getY()-(JTrayIcon.menu.getPreferredSize().height)+2);        
                    // A TrayIcon is not a Component, so the menu acts as its own invoker.
                    JTrayIcon.menu.setInvoker(JTrayIcon.menu);
                    JTrayIcon.menu.setVisible(true);    
                }
            }

            public void mousePressed(MouseEvent e) {
                // Left clicks open the menu too, with its bottom-left corner at the pointer.
                if(e.isPopupTrigger() || e.getButton()==MouseEvent.BUTTON1) {
                    JTrayIcon.menu.setLocation(e.getX()-2,
                                     e.getY()-(JTrayIcon.menu.getPreferredSize().height)+2);        
                    JTrayIcon.menu.setInvoker(JTrayIcon.menu);
                    JTrayIcon.menu.setVisible(true);    
                }
            }
        });
        
        // When the mouse leaves the popup menu - make it disappear
        JTrayIcon.menu.addMouseListener(new MouseListener(){
            public void mouseEntered(MouseEvent e) {
            }
            
            public void mouseReleased(MouseEvent e) {
            }
            
            public void mouseExited(MouseEvent e) {
                try {
                    // getMousePosition returns null when the pointer is outside the menu. Reading
                    // x from it then throws, and the catch hides the menu.
                    int x=JTrayIcon.menu.getMousePosition().x;
                    int y=JTrayIcon.menu.getMousePosition().y;
                } catch (Throwable t) {
                    JTrayIcon.menu.setVisible(false);
                }
            }
            
            public void mouseClicked(MouseEvent e) {
            }
            
            public void mousePressed(MouseEvent e) {
            }
        });
        
        // Add the trayicon to the system tray
        SystemTray.getSystemTray().add(this);
    }
    
    public static Object createTray(Object icon, String tooltip, JPopupMenu menu) throws Exception {
        if (OSdetection.isMacOS()) {
            // The icon must be a Swing Icon here and an ImageIcon on other platforms, or the cast
            // throws ClassCastException. The return type is Object because the method returns
            // either a JDIC TrayIcon or a JTrayIcon.
            org.jdesktop.jdic.tray.TrayIcon trayIcon=new org.jdesktop.jdic.tray.TrayIcon((Icon)icon, tooltip, menu);
            trayIcon.setIconAutoSize(true);
            org.jdesktop.jdic.tray.SystemTray.getDefaultSystemTray().addTrayIcon(trayIcon);
            return trayIcon;
        }
        
        return new JTrayIcon(((ImageIcon) icon).getImage(), tooltip, menu);
    }
}
