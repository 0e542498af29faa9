/*
 * Abstract base for cursor drivers that turns a device position into screen pixel coordinates.
 * setPosition stores the result in x and y, which subclasses read when they perform the mouse
 * actions declared here. The useAllScreens and selectedScreenID fields choose which area the
 * position maps onto, and the Simple XML framework saves both of them. An optional Calibrate
 * adjusts the raw point first.
 */
package zalritia.dm;

import zalritia.dm.devices.Calibrate;
import zalritia.dm.ui.Utilities;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.Rectangle;
import java.awt.Toolkit;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public abstract class CursorController implements ICursorController {
    /**
     * Bounds of the target area, refreshed on each setPosition call.
     */
    private int screenWidth;
    private int screenHeight;
    private int xOffset;
    private int yOffset;

    protected int x;
    protected int y;
    
    @Element(required=false)
    private boolean useAllScreens = false;
    
    /**
     * Empty means the default screen; otherwise it is the ID string of one graphics device. As
     * optional elements, this field and useAllScreens keep their defaults when they are absent
     * from the saved XML.
     */
    @Element(required=false)
    String selectedScreenID = "";
    
    private Calibrate calibrate;
    

    /**
     * The device point is first scaled to a fraction of its own range, then to the target area.
     * For example, dx 512 of maxx 1024 gives 0.5, and on a 1920-wide screen with offset 0, x
     * becomes 960. When a calibration is set, it replaces dx and dy before scaling.
     */
    public void setPosition(double dx, double dy, double maxx, double maxy)
    {
        if (calibrate != null) {
            Point p = calibrate.calibratePoints(dx, dy, maxx, maxy);
            dx = p.getX();
            dy = p.getY();
        }
        double screenX = dx / maxx;
        double screenY = dy / maxy;
        
        if (useAllScreens)
        {
            // Retrieve the current screen width and height.
            Rectangle vgb = Utilities.getVirtualScreenDeviceBounds();
            screenWidth = vgb.width;
            screenHeight = vgb.height;
            xOffset = vgb.x;
            yOffset = vgb.y;
        }
        else
        {
            // if someone has selected a screen other than the primary one find it. The default selection value is empty.
            if (!selectedScreenID.equals("")) {
                for (GraphicsDevice gd : Utilities.getGraphicsDevice()) {
                    if (gd.getIDstring().equals(selectedScreenID)) {
                        GraphicsConfiguration gc = gd.getDefaultConfiguration();
                        Rectangle vgb = gc.getBounds();
                        screenWidth = vgb.width;
                        screenHeight = vgb.height;
                        xOffset = vgb.x;
                        yOffset = vgb.y;
                    }
                }
                
            } else {
                // The default toolkit's screen size with zero offset, so only the primary screen's
                // pixels are reachable.
                Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
                screenWidth = (int)d.getWidth();
                screenHeight = (int)d.getHeight();
                xOffset = 0;
                yOffset = 0;
            }
        }

        // The int cast truncates, so 0.9999 of 1920 gives 1919, and a position equal to maxx gives
        // offset plus 1920.
        x = xOffset + ((int) (screenX * screenWidth));
        y = yOffset + ((int) (screenY * screenHeight));
    }

    public abstract void mouseMove();

    public abstract void mouseButton1Down();

    public abstract void mouseButton1Up();

    public abstract void mouseButton1DoubleClick();

    public abstract void mouseButton2Down();

    public abstract void mouseButton2Up();

    public abstract void mouseButton3Down();

    public abstract void mouseButton3Up();

    public void setSelectedScreenID(String selectedScreenID) {
        this.selectedScreenID = selectedScreenID;
    }

    public String getSelectedScreenID() {
        return selectedScreenID;
    }

    public void setUseAllScreens(boolean useAllScreens) {
        this.useAllScreens = useAllScreens;
    }

    public boolean isUseAllScreens() {
        return useAllScreens;
    }

    public void setCalibration(Calibrate calibration) {
        this.calibrate = calibration;
    }
}
