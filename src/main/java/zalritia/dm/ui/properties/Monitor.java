package zalritia.dm.ui.properties;

import zalritia.dm.ui.resources.deviceIcons.IconFactory;

import java.awt.GraphicsDevice;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

public class Monitor extends JToggleButton {

	public final static Image MONITOR_IMAGE = IconFactory.getImage("display-128x128.png");

	public final static Image MONITOR_IMAGE_SELECTED = IconFactory.getImage("display-128x128-checked.png");

	private GraphicsDevice graphicsDevice;

	//This fields has the virtual real width and height (width*=xScaleFactor, height*= yScaleFactor)
	public double xScaleFactor = 1, yScaleFactor = 1;

	public int xOffset, yOffset = 0;

	/**
	 * Contains the screen in original values. This field is internal and final.
	 * It should not be possible to change.
	 */
	private final Rectangle screen;

	public Monitor(GraphicsDevice gd) {

		this.graphicsDevice = gd;
		// screen must be set before initScaledMonitorButton, which sizes the icons and builds the
		// tooltip from it.
		this.screen = gd.getDefaultConfiguration().getBounds();

		initScaledMonitorButton();
	}


	public String getScreenID() {
		return graphicsDevice.getIDstring();
	}

	public int getScaledWidth() {
		// Both width and height are divided by the larger scale factor, so the aspect ratio is
		// kept. For example, 1920x1080 with factors 2 and 4 gives 480x270.
		return (int) (screen.getWidth() / ((xScaleFactor >= yScaleFactor) ? xScaleFactor : yScaleFactor));
	}

	public int getScaledHeight() {
		return (int) (screen.getHeight() / ((yScaleFactor >= xScaleFactor) ? yScaleFactor : xScaleFactor));
	}

	public int getScaledX() {
		// The offset is added before scaling, so it is in unscaled screen units.
		return (int) ((screen.getX() + xOffset) / ((xScaleFactor >= yScaleFactor) ? xScaleFactor : yScaleFactor));
	}

	public int getScaledY() {
		return (int) ((screen.getY() + yOffset) / ((yScaleFactor >= xScaleFactor) ? yScaleFactor : xScaleFactor));
	}

	public void initScaledMonitorButton() {

		// Icons are one tenth of the screen size, e.g. 192x108 for a 1920x1080 screen.
		setIcon(new ImageIcon(MONITOR_IMAGE.getScaledInstance(screen.width / 10, screen.height / 10, Image.SCALE_SMOOTH)));
		setSelectedIcon(new ImageIcon(MONITOR_IMAGE_SELECTED.getScaledInstance(screen.width / 10, screen.height / 10, Image.SCALE_SMOOTH)));
		setToolTipText(toString());

		setContentAreaFilled(true);
		setFocusPainted(false);
		setHorizontalTextPosition(SwingConstants.CENTER);
		setVerticalTextPosition(SwingConstants.BOTTOM);
		String id = graphicsDevice.getIDstring();
		id = id.replace("\\", ""); //So it doesn't look to ugly on the GUI
		this.setText(id);
	}

	/**
	 * Get the real screen size. NOTE this will return an 
	 * internal object not a clone.
	 * @return the bounds of the screen
	 */
	public Rectangle getRealScreenSize() {
		return screen;
	}

	public Point getRealScreenLocation() {
		// Rectangle.getLocation returns a new Point, so changing it leaves screen untouched.
		return screen.getLocation();
	}

	@Override
	public String toString() {
		return graphicsDevice.toString() + ": " + screen.width + " x " + screen.height;
	}
}
