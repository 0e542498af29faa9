/*
 * Builds raw touch points by distorting nine known targets, hands them to Calibrate, and checks
 * that each calibrated point lands exactly on its target. A second test shows that too few points
 * leave points unmapped. MAX_X and MAX_Y are passed along with every point.
 */
package zalritia.dm.devices;

import zalritia.dm.Point;

import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

/**
 * Tests the Calibrate class
 */
public class CalibrateTest extends TestCase {

    private static final int MAX_X = 20000;

    private static final int MAX_Y = 10000;

    /**
     * The targets in device units, in the calibration form's order: upper-left, upper-middle,
     * upper-right, right-middle, lower-right, lower-middle, lower-left, left-middle, centre.
     */
    private static final int[][] TARGETS = { { 2000, 1000 }, { 10000, 1000 }, { 18000, 1000 },
            { 18000, 5000 }, { 18000, 9000 }, { 10000, 9000 }, { 2000, 9000 }, { 2000, 5000 },
            { 10000, 5000 } };

    /**
     * A skewed board reports each target through an affine distortion; the calibration maps each
     * raw point back onto its target.
     */
    public void testCalibratePointsOfSkewedBoard() {
        List<Point> rawPoints = new ArrayList<Point>();
        for (int[] target : TARGETS) {
            // Affine skew: x gains y/10 plus 500, and y loses x/20 but gains 200. Upper-left
            // (2000, 1000) becomes (2000+100+500, 1000-100+200) = (2600, 1100). Every target
            // divides evenly, so integer division loses nothing and an exact inverse exists.
            rawPoints.add(new Point(target[0] + target[1] / 10 + 500, target[1] - target[0] / 20 + 200));
        }
        Calibrate calibrate = new Calibrate(rawPoints);

        for (int i = 0; i < TARGETS.length; i++) {
            Point point = calibrate.calibratePoints(rawPoints.get(i).getX(), rawPoints.get(i).getY(), MAX_X, MAX_Y);
            // Exact equality: the fit must reproduce each target to the unit, not approximately.
            assertEquals(TARGETS[i][0], point.getX());
            assertEquals(TARGETS[i][1], point.getY());
        }
    }

    /**
     * With fewer than three points there is nothing to fit, so the point comes back unchanged.
     */
    public void testTooFewPointsLeavePointUnchanged() {
        List<Point> rawPoints = new ArrayList<Point>();
        rawPoints.add(new Point(2500, 1100));
        rawPoints.add(new Point(10600, 700));
        Calibrate calibrate = new Calibrate(rawPoints);

        // Only two points, so the input comes back unchanged whatever the maxima.
        Point point = calibrate.calibratePoints(1234, 5678, MAX_X, MAX_Y);
        assertEquals(1234, point.getX());
        assertEquals(5678, point.getY());
    }
}
