/*
 * Shows a borderless full-screen window on the screen the device selects, hides the owner frame
 * and the mouse pointer, and draws one ringed crosshair target at a time with instruction text.
 * The constructor builds the window first and only then passes itself to device.calibrate. After
 * that, nextPoint steps currentPoint through nine positions and resetCalibration returns it to the
 * first, and each call repaints. paint draws the target for currentPoint and closes the window
 * once the count passes the ninth position. exitCalibration, reached from that case or from the
 * Escape key, tells the device to stop, restores the cursor, leaves full-screen mode and shows the
 * owner again.
 */
package zalritia.dm.ui.calibration;

import zalritia.dm.IDevice;
import zalritia.dm.devices.ICalibrateListener;
import zalritia.dm.ui.OSdetection;
import zalritia.dm.ui.Utilities;
import zalritia.dm.ui.languages.DmResourceBundle;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ResourceBundle;

import javax.swing.JFrame;

public class CalibrateForm extends JFrame implements ICalibrateListener {
   /**
    * Supplies the three instruction strings drawn by paint under the keys CAL_MESSAGE,
    * ABORT_MESSAGE and RESET_MESSAGE.
    */
   private static ResourceBundle res = ResourceBundle.getBundle("zalritia.dm.ui.languages.calibration.RES");

   /**
    * Holds the cursor the frame had before it was replaced, so exitCalibration can put it back.
    */
   private Cursor cursor;

   private IDevice device;

   private Frame owner;

   /**
    * Stays null until initScreenDevice runs. exitCalibration dereferences it to leave full-screen
    * mode, so it must be set before any exit path is taken.
    */
   private GraphicsDevice selectedGD = null;

   /**
    * The nine values 0 to 8 set the order of the targets: upper left, upper middle, upper right,
    * right middle, lower right, lower middle, lower left, left middle, then center. They run
    * clockwise around the edge and end in the middle. paint switches on these values.
    */
   private static final int CAL_9PT_UPPERLEFT = 0;

   private static final int CAL_9PT_UPPERMIDDLE = 1;

   private static final int CAL_9PT_UPPERRIGHT = 2;

   private static final int CAL_9PT_RIGHTMIDDLE = 3;

   private static final int CAL_9PT_LOWERRIGHT = 4;

   private static final int CAL_9PT_LOWERMIDDLE = 5;

   private static final int CAL_9PT_LOWERLEFT = 6;

   private static final int CAL_9PT_LEFTMIDDLE = 7;

   private static final int CAL_9PT_CENTER = 8;

   // calibration crosshair offset.
   private static final double CALIBRATION_OFFSET_PERCENTAGE = 0.1;

   /**
    * Vertical offset in pixels of the abort line below the screen's middle. The other two lines
    * are placed relative to it.
    */
   private static final int CALIBRATION_TEXT_OFFSET1 = 60;

   private final Color BACKGROUND_COLOR = Color.BLUE;

   private final Color FORGROUND_COLOR = Color.WHITE;

   /**
    * Half-length of each crosshair arm, so each line spans 10 pixels through the target point.
    */
   private final int CROSSHAIR_LINE_LENGTH = 5;

   /**
    * Radii of 30, 20 and 10 give a red band 10 pixels wide, a white band 10 pixels wide and a red
    * inner disc of radius 10 once drawTarget fills them.
    */
   private final int OUTER_RING_RADIUS = 30;

   private final int MIDDLE_RING_RADIUS = 20;

   private final int INNER_RING_RADIUS = 10;

   private final int OUTER_RING_DIAMETER = OUTER_RING_RADIUS * 2;

   private final int MIDDLE_RING_DIAMETER = MIDDLE_RING_RADIUS * 2;

   private final int INNER_RING_DIAMETER = INNER_RING_RADIUS * 2;

   // calibration images
   private Line2D crossHairLine1;

   private Line2D crossHairLine2;

   private Ellipse2D outerRing;

   private Ellipse2D middleRing;

   private Ellipse2D innerRing;

   // general variables
   private Dimension screenSize;

   /**
    * Half the screen width and height, truncated. For example, 1920x1080 gives (960, 540). This is
    * the x of the middle-column targets and the y of the middle-row targets.
    */
   private Point centerPoint;

   private RenderingHints renderHints;

   /**
    * Index of the target to draw. It is only ever set to 0 or incremented, so any value above 8
    * means the sequence is finished.
    */
   private int currentPoint;

   // UI

   private static final Font CALIBRACTION_FONT = DmResourceBundle.getLocaleBasedFontUIResource(24, Font.PLAIN);

   /**
    * Swaps the pointer for an invisible one, hides the owner, sets up the frame and screen, and
    * starts device calibration last so that every field is ready before the device can call back.
    */
   public CalibrateForm(Frame owner, IDevice device) {
      super();
      this.device = device;
      this.owner = owner;
      // Saved before the custom cursor replaces it.
      this.cursor = getCursor();
      // A new 3x3 ARGB image has fully transparent pixels, so this custom cursor hides the pointer
      // over the calibration window.
      setCursor(getToolkit().createCustomCursor(new BufferedImage(3, 3, BufferedImage.TYPE_INT_ARGB), new Point(0, 0), "null"));
      this.owner.setVisible(false);
      initFrame();
      // Passes this form to the device, which then drives the form through its public methods.
      this.device.calibrate(this);
   }

   /**
    * Looks for the graphics device whose ID string matches the device's selected screen ID,
    * ignoring case. The first match wins because of the break. The matched screen's bounds size
    * becomes screenSize, and the frame goes full-screen on it.
    */
   private void initScreenDevice() {
      GraphicsDevice[] gd = Utilities.getGraphicsDevice();
      for (GraphicsDevice deviceGraphic : gd) {

         // A null selected ID makes equalsIgnoreCase return false, so that case falls through to
         // the default screen.
         if (deviceGraphic.getIDstring().equalsIgnoreCase(device.getSelectedScreenID())) {
            screenSize = deviceGraphic.getDefaultConfiguration().getBounds().getSize();

            selectedGD = deviceGraphic;

            // The frame is resizable only when the chosen screen is also the system default
            // screen.
            if (selectedGD.getIDstring().equalsIgnoreCase(GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getIDstring())) {

               setResizable(true);
            } else {

               setResizable(false);
            }

            selectedGD.setFullScreenWindow(this);
            break;
         }
      }
      // When failed to get device. Get default screen.
      if (screenSize == null) {
         // Used when no ID matched: screenSize is still null here, so the default screen supplies
         // the size and takes the full-screen window.
         screenSize = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration().getBounds().getSize();
         selectedGD = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();

         selectedGD.setFullScreenWindow(this);
      }

   }

   /**
    * Must run after initScreenDevice because centerPoint is derived from screenSize. The target
    * shapes start empty and get their real geometry on each paint.
    */
   private void initTarget() {
      currentPoint = 0;
      centerPoint = new Point((int) screenSize.getWidth() / 2, (int) screenSize.getHeight() / 2);
      crossHairLine1 = new Line2D.Double();
      crossHairLine2 = new Line2D.Double();
      outerRing = new Ellipse2D.Double();
      middleRing = new Ellipse2D.Double();
      innerRing = new Ellipse2D.Double();
   }

   /**
    * Installs the Escape handler and high-quality antialiased rendering hints. It then sets the
    * blue background and white foreground, after which the screen and target setup follow in that
    * order.
    */
   private void initFrame() {
      addKeyListener(new KeyHandler());
      renderHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      renderHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

      setBackground(BACKGROUND_COLOR);
      setForeground(FORGROUND_COLOR);
      // Swing rejects setUndecorated on a frame that is already displayable, and
      // setFullScreenWindow in initScreenDevice makes it displayable, so this call has to come
      // first.
      this.setUndecorated(true);

      // Init full screen device
      initScreenDevice();

      // init target.
      initTarget();
   }

   /**
    * Undoes the constructor in reverse: stops device calibration, restores the saved cursor,
    * releases full-screen mode, disposes this window and redisplays the owner. It needs selectedGD
    * to be non-null.
    */
   public void exitCalibration() {
      device.exitCalibration();
      setCursor(cursor);
      selectedGD.setFullScreenWindow(null);
      dispose();
      owner.validate();
      owner.setVisible(true);
   }

   /**
    * Advances to the next target and repaints. After the ninth target, the following call leaves
    * currentPoint at 9, and paint then closes the window.
    */
   public void nextPoint() {
      currentPoint++;
      repaint();
   }

   /**
    * Restarts the sequence at the upper-left target.
    */
   public void resetCalibration() {
      currentPoint = 0;
      repaint();
   }

   /**
    * Returns the chosen screen's size instead of the frame's own bounds, so paint and clear lay
    * out against the full screen. This value is null until initScreenDevice runs.
    */
   @Override
   public Dimension getSize() {
      return screenSize;
   }

   @Override
   public void paint(Graphics g) {
      // The default painting chain runs only on macOS. On other systems clear alone paints the
      // whole background.
      if (OSdetection.isMacOS()) {
         super.paint(g);
      }
      // convert to 2d graphics object
      Graphics2D g2d = (Graphics2D) g;
      // enable anti-aliasing
      g2d.setRenderingHints(renderHints);

      Dimension screenSize = this.getSize();
      int textStartX = 20;
      // For a 1080-pixel-high screen this gives 540 + 60 = 600. The calibration message goes at
      // 480, the abort message at 600 and the reset message at 640, all starting 20 pixels from
      // the left edge.
      int textStartY = (int) screenSize.getHeight() / 2 + CALIBRATION_TEXT_OFFSET1;
      // Clear the surface before we start the drawing operations
      clear(g2d);
      g2d.setFont(CALIBRACTION_FONT);
      g2d.drawString(res.getString("CAL_MESSAGE"), textStartX, textStartY - 120);
      g2d.drawString(res.getString("ABORT_MESSAGE"), textStartX, textStartY);
      g2d.drawString(res.getString("RESET_MESSAGE"), textStartX, textStartY + 40);

      // Targets are inset 10 percent from each edge. On 1920x1080 this gives 192 and 108, so the
      // upper-left target sits at (192, 108) and the lower-right one at (1728, 972).
      int cross_offset_x = (int) (screenSize.width * CALIBRATION_OFFSET_PERCENTAGE);
      int cross_offset_y = (int) (screenSize.height * CALIBRATION_OFFSET_PERCENTAGE);

      // Each case sets both crosshair lines and the three ring frames around one point, then draws
      // them. Each ring frame starts at the point minus the radius and spans the diameter. For
      // example, the outer ring around (192, 108) starts at (162, 78) and spans 60 by 60.
      switch (currentPoint) {
         case CAL_9PT_UPPERLEFT:
            // Draw top left target
            crossHairLine1.setLine(cross_offset_x - CROSSHAIR_LINE_LENGTH, cross_offset_y, cross_offset_x + CROSSHAIR_LINE_LENGTH, cross_offset_y);
            crossHairLine2.setLine(cross_offset_x, cross_offset_y - CROSSHAIR_LINE_LENGTH, cross_offset_x, cross_offset_y + CROSSHAIR_LINE_LENGTH);
            outerRing.setFrame(cross_offset_x - OUTER_RING_RADIUS, cross_offset_y - OUTER_RING_RADIUS, OUTER_RING_DIAMETER, OUTER_RING_DIAMETER);
            middleRing.setFrame(cross_offset_x - MIDDLE_RING_RADIUS, cross_offset_y - MIDDLE_RING_RADIUS, MIDDLE_RING_DIAMETER, MIDDLE_RING_DIAMETER);
            innerRing.setFrame(cross_offset_x - INNER_RING_RADIUS, cross_offset_y - INNER_RING_RADIUS, INNER_RING_DIAMETER, INNER_RING_DIAMETER);
            drawTarget(g2d);
            break;
         case CAL_9PT_UPPERMIDDLE:
            // Draw top middle target
            crossHairLine1.setLine(centerPoint.x - CROSSHAIR_LINE_LENGTH, cross_offset_y, centerPoint.x + CROSSHAIR_LINE_LENGTH, cross_offset_y);
            crossHairLine2.setLine(centerPoint.x, cross_offset_y - CROSSHAIR_LINE_LENGTH, centerPoint.x, cross_offset_y + CROSSHAIR_LINE_LENGTH);
            outerRing.setFrame(centerPoint.x - OUTER_RING_RADIUS, cross_offset_y - OUTER_RING_RADIUS, OUTER_RING_DIAMETER, OUTER_RING_DIAMETER);
            middleRing.setFrame(centerPoint.x - MIDDLE_RING_RADIUS, cross_offset_y - MIDDLE_RING_RADIUS, MIDDLE_RING_DIAMETER, MIDDLE_RING_DIAMETER);
            innerRing.setFrame(centerPoint.x - INNER_RING_RADIUS, cross_offset_y - INNER_RING_RADIUS, INNER_RING_DIAMETER, INNER_RING_DIAMETER);
            drawTarget(g2d);
            break;
         // The x coordinate is width minus the inset. On a 1920-pixel screen, 1920 - 192 = 1728.
         case CAL_9PT_UPPERRIGHT:
            // Draw top right target
            crossHairLine1.setLine(screenSize.getWidth() - cross_offset_x - CROSSHAIR_LINE_LENGTH, cross_offset_y,
                screenSize.getWidth() - cross_offset_x + CROSSHAIR_LINE_LENGTH, cross_offset_y);
            crossHairLine2.setLine(screenSize.getWidth() - cross_offset_x, cross_offset_y - CROSSHAIR_LINE_LENGTH, screenSize.getWidth() - cross_offset_x,
                cross_offset_y + CROSSHAIR_LINE_LENGTH);
            outerRing.setFrame(screenSize.getWidth() - cross_offset_x - OUTER_RING_RADIUS, cross_offset_y - OUTER_RING_RADIUS, OUTER_RING_DIAMETER,
                OUTER_RING_DIAMETER);
            middleRing.setFrame(screenSize.getWidth() - cross_offset_x - MIDDLE_RING_RADIUS, cross_offset_y - MIDDLE_RING_RADIUS, MIDDLE_RING_DIAMETER,
                MIDDLE_RING_DIAMETER);
            innerRing.setFrame(screenSize.getWidth() - cross_offset_x - INNER_RING_RADIUS, cross_offset_y - INNER_RING_RADIUS, INNER_RING_DIAMETER,
                INNER_RING_DIAMETER);
            drawTarget(g2d);
            break;
         case CAL_9PT_RIGHTMIDDLE:
            // Draw right middle target
            crossHairLine1.setLine(screenSize.getWidth() - cross_offset_x - CROSSHAIR_LINE_LENGTH, centerPoint.y,
                screenSize.getWidth() - cross_offset_x + CROSSHAIR_LINE_LENGTH, centerPoint.y);
            crossHairLine2.setLine(screenSize.getWidth() - cross_offset_x, centerPoint.y - CROSSHAIR_LINE_LENGTH, screenSize.getWidth() - cross_offset_x,
                centerPoint.y + CROSSHAIR_LINE_LENGTH);
            outerRing.setFrame(screenSize.getWidth() - cross_offset_x - OUTER_RING_RADIUS, centerPoint.y - OUTER_RING_RADIUS, OUTER_RING_DIAMETER,
                OUTER_RING_DIAMETER);
            middleRing.setFrame(screenSize.getWidth() - cross_offset_x - MIDDLE_RING_RADIUS, centerPoint.y - MIDDLE_RING_RADIUS, MIDDLE_RING_DIAMETER,
                MIDDLE_RING_DIAMETER);
            innerRing.setFrame(screenSize.getWidth() - cross_offset_x - INNER_RING_RADIUS, centerPoint.y - INNER_RING_RADIUS, INNER_RING_DIAMETER,
                INNER_RING_DIAMETER);
            drawTarget(g2d);
            break;
         // Both coordinates are measured back from the far edges: width minus the x inset and
         // height minus the y inset.
         case CAL_9PT_LOWERRIGHT:
            // Draw bottom right target
            crossHairLine1.setLine(screenSize.getWidth() - cross_offset_x - CROSSHAIR_LINE_LENGTH, screenSize.getHeight() - cross_offset_y,
                screenSize.getWidth() - cross_offset_x + CROSSHAIR_LINE_LENGTH, screenSize.getHeight() - cross_offset_y);
            crossHairLine2.setLine(screenSize.getWidth() - cross_offset_x, screenSize.getHeight() - cross_offset_y - CROSSHAIR_LINE_LENGTH,
                screenSize.getWidth() - cross_offset_x, screenSize.getHeight() - cross_offset_y + CROSSHAIR_LINE_LENGTH);
            outerRing.setFrame(screenSize.getWidth() - cross_offset_x - OUTER_RING_RADIUS, screenSize.getHeight() - cross_offset_y - OUTER_RING_RADIUS,
                OUTER_RING_DIAMETER, OUTER_RING_DIAMETER);
            middleRing.setFrame(screenSize.getWidth() - cross_offset_x - MIDDLE_RING_RADIUS, screenSize.getHeight() - cross_offset_y - MIDDLE_RING_RADIUS,
                MIDDLE_RING_DIAMETER, MIDDLE_RING_DIAMETER);
            innerRing.setFrame(screenSize.getWidth() - cross_offset_x - INNER_RING_RADIUS, screenSize.getHeight() - cross_offset_y - INNER_RING_RADIUS,
                INNER_RING_DIAMETER, INNER_RING_DIAMETER);
            drawTarget(g2d);
            break;
         case CAL_9PT_LOWERMIDDLE:
            // Draw bottom middle target
            crossHairLine1.setLine(centerPoint.x - CROSSHAIR_LINE_LENGTH, screenSize.getHeight() - cross_offset_y, centerPoint.x + CROSSHAIR_LINE_LENGTH,
                screenSize.getHeight() - cross_offset_y);
            crossHairLine2.setLine(centerPoint.x, screenSize.getHeight() - cross_offset_y - CROSSHAIR_LINE_LENGTH, centerPoint.x,
                screenSize.getHeight() - cross_offset_y + CROSSHAIR_LINE_LENGTH);
            outerRing.setFrame(centerPoint.x - OUTER_RING_RADIUS, screenSize.getHeight() - cross_offset_y - OUTER_RING_RADIUS, OUTER_RING_DIAMETER,
                OUTER_RING_DIAMETER);
            middleRing.setFrame(centerPoint.x - MIDDLE_RING_RADIUS, screenSize.getHeight() - cross_offset_y - MIDDLE_RING_RADIUS, MIDDLE_RING_DIAMETER,
                MIDDLE_RING_DIAMETER);
            innerRing.setFrame(centerPoint.x - INNER_RING_RADIUS, screenSize.getHeight() - cross_offset_y - INNER_RING_RADIUS, INNER_RING_DIAMETER,
                INNER_RING_DIAMETER);
            drawTarget(g2d);
            break;
         case CAL_9PT_LOWERLEFT:
            // Draw bottom left target
            crossHairLine1.setLine(cross_offset_x - CROSSHAIR_LINE_LENGTH, screenSize.getHeight() - cross_offset_y, cross_offset_x + CROSSHAIR_LINE_LENGTH,
                screenSize.getHeight() - cross_offset_y);
            crossHairLine2.setLine(cross_offset_x, screenSize.getHeight() - cross_offset_y - CROSSHAIR_LINE_LENGTH, cross_offset_x,
                screenSize.getHeight() - cross_offset_y + CROSSHAIR_LINE_LENGTH);
            outerRing.setFrame(cross_offset_x - OUTER_RING_RADIUS, screenSize.getHeight() - cross_offset_y - OUTER_RING_RADIUS, OUTER_RING_DIAMETER,
                OUTER_RING_DIAMETER);
            middleRing.setFrame(cross_offset_x - MIDDLE_RING_RADIUS, screenSize.getHeight() - cross_offset_y - MIDDLE_RING_RADIUS, MIDDLE_RING_DIAMETER,
                MIDDLE_RING_DIAMETER);
            innerRing.setFrame(cross_offset_x - INNER_RING_RADIUS, screenSize.getHeight() - cross_offset_y - INNER_RING_RADIUS, INNER_RING_DIAMETER,
                INNER_RING_DIAMETER);
            drawTarget(g2d);
            break;
         case CAL_9PT_LEFTMIDDLE:
            // Draw left middle target
            crossHairLine1.setLine(cross_offset_x - CROSSHAIR_LINE_LENGTH, centerPoint.y, cross_offset_x + CROSSHAIR_LINE_LENGTH, centerPoint.y);
            crossHairLine2.setLine(cross_offset_x, centerPoint.y - CROSSHAIR_LINE_LENGTH, cross_offset_x, centerPoint.y + CROSSHAIR_LINE_LENGTH);
            outerRing.setFrame(cross_offset_x - OUTER_RING_RADIUS, centerPoint.y - OUTER_RING_RADIUS, OUTER_RING_DIAMETER, OUTER_RING_DIAMETER);
            middleRing.setFrame(cross_offset_x - MIDDLE_RING_RADIUS, centerPoint.y - MIDDLE_RING_RADIUS, MIDDLE_RING_DIAMETER, MIDDLE_RING_DIAMETER);
            innerRing.setFrame(cross_offset_x - INNER_RING_RADIUS, centerPoint.y - INNER_RING_RADIUS, INNER_RING_DIAMETER, INNER_RING_DIAMETER);
            drawTarget(g2d);
            break;
         case CAL_9PT_CENTER:
            // Draw center
            crossHairLine1.setLine(centerPoint.x - CROSSHAIR_LINE_LENGTH, centerPoint.y, centerPoint.x + CROSSHAIR_LINE_LENGTH, centerPoint.y);
            crossHairLine2.setLine(centerPoint.x, centerPoint.y - CROSSHAIR_LINE_LENGTH, centerPoint.x, centerPoint.y + CROSSHAIR_LINE_LENGTH);
            outerRing.setFrame(centerPoint.x - OUTER_RING_RADIUS, centerPoint.y - OUTER_RING_RADIUS, OUTER_RING_DIAMETER, OUTER_RING_DIAMETER);
            middleRing.setFrame(centerPoint.x - MIDDLE_RING_RADIUS, centerPoint.y - MIDDLE_RING_RADIUS, MIDDLE_RING_DIAMETER, MIDDLE_RING_DIAMETER);
            innerRing.setFrame(centerPoint.x - INNER_RING_RADIUS, centerPoint.y - INNER_RING_RADIUS, INNER_RING_DIAMETER, INNER_RING_DIAMETER);
            drawTarget(g2d);
            break;
         // Reached only when currentPoint passes 8. Exiting from inside paint disposes the window
         // that is being painted.
         default:
            exitCalibration();
            break;
      }
   }

   /**
    * Outlines all three rings in black first. It then fills outer to inner so each smaller disc
    * covers the middle of the larger one, producing red, white and red bands. The white crosshair
    * is drawn last so it stays on top of the fills.
    */
   private void drawTarget(Graphics2D g2d) {
      g2d.setPaint(Color.BLACK);
      g2d.draw(outerRing);
      g2d.draw(middleRing);
      g2d.draw(innerRing);
      g2d.setPaint(Color.RED);
      g2d.fill(outerRing);
      g2d.setPaint(Color.WHITE);
      g2d.fill(middleRing);
      g2d.setPaint(Color.RED);
      g2d.fill(innerRing);
      g2d.setPaint(Color.WHITE);
      g2d.draw(crossHairLine1);
      g2d.draw(crossHairLine2);
   }

   /**
    * Fills the frame-sized area with the background color starting at the graphics configuration's
    * origin. It then outlines and fills outerRing in that same color with a 3-pixel stroke, which
    * covers the previous target's position, since outerRing still holds last paint's geometry. On
    * the first paint the ring is empty and nothing is drawn.
    */
   private void clear(Graphics2D g2d) {
      g2d.setPaint(g2d.getBackground());
      g2d.fillRect(g2d.getDeviceConfiguration().getBounds().x, g2d.getDeviceConfiguration().getBounds().y, this.getSize().width, this.getSize().height);
      // The wider stroke makes the background-colored outline reach past the old ring's edge.
      g2d.setStroke(new BasicStroke(3F));
      g2d.draw(outerRing);
      g2d.fill(outerRing);
      // Leaves white paint and the default 1-pixel stroke for the text and for drawTarget's
      // outlines and crosshair.
      g2d.setPaint(Color.WHITE);
      g2d.setStroke(new BasicStroke());
   }

   /**
    * Lets the user abort at any point by releasing Escape, which runs the same exit path as
    * finishing all nine targets.
    */
   private class KeyHandler extends KeyAdapter {

      @Override
      public void keyReleased(KeyEvent e) {
         if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
            exitCalibration();
         }
      }

   }

}
