/*
 * Paints each IDevice in a JList as a centered label, with the display name under a 64-pixel
 * device icon chosen by device type and status badges drawn onto a copy of that icon.
 * getListCellRendererComponent sets the layout, picks the base icon and colors, then passes the
 * icon to getCompilationImageIcon, which composites the badges into a new image. One instance
 * paints every cell, so each call resets every label property it relies on.
 */
package zalritia.dm.ui.renderers;

import zalritia.dm.IDevice;
import zalritia.dm.types.DeviceType;
import zalritia.dm.ui.resources.deviceIcons.IconFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

public class DeviceCellRenderer extends JLabel implements ListCellRenderer {

    private final static Logger logger = Logger.getLogger(DeviceCellRenderer.class.getName());

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {

        // A value that is not an IDevice is returned cast to Component, so the list must hold only
        // devices or components. A null value fails this test and comes back as null.
        if (value instanceof IDevice) {

            setHorizontalAlignment(SwingConstants.CENTER);
            setVerticalAlignment(SwingConstants.CENTER);
            setHorizontalTextPosition(SwingConstants.CENTER);
            setVerticalTextPosition(SwingConstants.BOTTOM);
            setFont(getFont().deriveFont(Font.PLAIN));
            // JLabel is not opaque by default, and without this the background set below would not
            // be painted.
            setOpaque(true);

            IDevice device = (IDevice) value;
            setText(device.getDisplayName());

            ImageIcon imageIcon = null;

            DeviceType deviceType = device.getDeviceType();
            // The checks run in order, so a type that answers true to more than one of them gets
            // the first matching icon.
            if (deviceType.isGenericPad() || deviceType.isTablet()) {

                imageIcon = IconFactory.getImageIcon(IconFactory.Devices.PAD_CONNECTED64);

            } else if (deviceType.isDualWhiteboard()) {

                imageIcon = IconFactory.getImageIcon(IconFactory.Devices.DUAL_WHITEBOARD_64);

            } else if (deviceType.isSingleWhiteboard()) {

                imageIcon = IconFactory.getImageIcon(IconFactory.Devices.WHITEBOARD_CONNECTED64);

            } else if (deviceType.isIpanel()) {

                imageIcon = IconFactory.getImageIcon(IconFactory.Devices.IPANEL_CONNECTED64);

            } else if (deviceType.isMobi()) {

                imageIcon = IconFactory.getImageIcon(IconFactory.Devices.TEACHER_MOBI_64);

            }

            // Reached when no type check matched, so every device gets a base icon.
            if (imageIcon == null) {

                imageIcon = IconFactory.getImageIcon(IconFactory.Devices.UNKNOWN_CONNECTED64);
            }

            ImageIcon compilationImageIcon = getCompilationImageIcon(imageIcon, device);

            setToolTipText(device.getProductName());
            setIcon(compilationImageIcon);
            // Selected rows use a fixed light blue and other rows use plain white, not the list's
            // own selection colors.
            setBackground(isSelected ? new Color(153, 204, 255) : Color.WHITE);

            return this;
        }

        return (Component) value;

    }

    /**
     * Copies the base icon into an ARGB image of the same size and draws 24-pixel badges into its
     * corners: lock top-left, presenter bottom-left, auto-connect bottom-right and connection
     * state top-right. On a 64x64 base the bottom-right badge lands at (64-24, 64-24) = (40, 40).
     * The base icon must have loaded, because BufferedImage needs a positive width and height.
     */
    private ImageIcon getCompilationImageIcon(ImageIcon mainImage, IDevice device) {

        BufferedImage bufImage = new BufferedImage(mainImage.getIconWidth(), mainImage.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics2D = ((Graphics2D) bufImage.getGraphics());
        graphics2D.drawImage(mainImage.getImage(), 0, 0, null);

        if (device.isLocked()) {

            graphics2D.drawImage(IconFactory.getImage("locked-24x24-3D.png"), 0, 0, null);
        }

        if (device.isPresenter()) {

            ImageIcon imageIcon = IconFactory.getImageIcon(IconFactory.Options.PRESENTER24);
            graphics2D.drawImage(imageIcon.getImage(), 0, mainImage.getIconHeight() - imageIcon.getIconHeight(), null);
        }

        if (device.connectOnStartup()) {

            ImageIcon imageIcon = IconFactory.getImageIcon(IconFactory.Options.AUTOCONNECT24);
            graphics2D.drawImage(imageIcon.getImage(), mainImage.getIconWidth() - imageIcon.getIconWidth(), mainImage.getIconHeight() - imageIcon.getIconHeight(), null);
        }

        // Exactly one of the two status badges is drawn, so the top-right corner always shows
        // connection state.
        if (device.isConnected()) {

            ImageIcon imageIcon = IconFactory.getImageIcon(IconFactory.System.GREEN_CHECK24);
            graphics2D.drawImage(imageIcon.getImage(), mainImage.getIconWidth() - imageIcon.getIconWidth(), 0, null);

        } else {

            ImageIcon imageIcon = IconFactory.getImageIcon(IconFactory.System.REDX24);
            graphics2D.drawImage(imageIcon.getImage(), mainImage.getIconWidth() - imageIcon.getIconWidth(), 0, null);

        }

        graphics2D.dispose();
        return ( new ImageIcon(bufImage));
    }
}
