/*
 * Builds an affine correction from up to nine measured points and applies it to later coordinates.
 * The constructor accumulates the least-squares normal equations and solves them once for each
 * output axis. calibratePoints then evaluates the two fitted planes and scales the fractions back
 * to device units. Point i is always paired with target i, so the list must be in the targets'
 * order.
 */
package zalritia.dm.devices;

import zalritia.dm.Point;

import java.util.List;

/**
 * Corrects device points with a calibration. The raw points are the ones the device reported for
 * the calibration targets, in the order the calibration form shows them: upper-left,
 * upper-middle, upper-right, right-middle, lower-right, lower-middle, lower-left, left-middle and
 * centre, each target 10% in from the screen's edges. A least-squares affine fit maps the raw
 * points onto the targets.
 */
public class Calibrate
{
	/**
	 * The targets as fractions of the device's range, in the calibration form's order.
	 */
	private static final double[][] TARGETS = { { 0.1, 0.1 }, { 0.5, 0.1 }, { 0.9, 0.1 }, { 0.9, 0.5 },
			{ 0.9, 0.9 }, { 0.5, 0.9 }, { 0.1, 0.9 }, { 0.1, 0.5 }, { 0.5, 0.5 } };

	/**
	 * x' = xFit[0]*x + xFit[1]*y + xFit[2] as a fraction of maxX, likewise y'; null when the points
	 * cannot be fitted.
	 */
	private double[] xFit;
	private double[] yFit;

	public Calibrate(List<Point> points)
	{
		// Points past the ninth are ignored; with fewer than nine points, only the first targets
		// are used.
		int n = Math.min(points.size(), TARGETS.length);
		// Normal equations of the fit: sums over the points of (x, y, 1) times (x, y, 1) and times
		// each target coordinate.
		double[][] m = new double[3][3];
		double[] tx = new double[3];
		double[] ty = new double[3];
		for (int i = 0; i < n; i++)
		{
			double[] row = { points.get(i).getX(), points.get(i).getY(), 1 };
			for (int r = 0; r < 3; r++)
			{
				for (int c = 0; c < 3; c++)
				{
					m[r][c] += row[r] * row[c];
				}
				tx[r] += row[r] * TARGETS[i][0];
				ty[r] += row[r] * TARGETS[i][1];
			}
		}
		// Fewer than three points cannot fix three coefficients, so both fits stay null and
		// calibration passes points through unchanged.
		if (n >= 3)
		{
			xFit = solve(m, tx);
			yFit = solve(m, ty);
		}
	}

	/**
	 * @return The corrected point in device units, or the point unchanged when the calibration has
	 *         too few points to fit.
	 */
	public Point calibratePoints(double x, double y, double maxX, double maxY)
	{
		if (xFit == null || yFit == null)
		{
			return new Point((int) Math.round(x), (int) Math.round(y));
		}
		// For example, a fit of (0.001, 0, 0) with maxX 1000 maps x 500 to 0.5 of the range, which
		// gives 500.
		double cx = (xFit[0] * x + xFit[1] * y + xFit[2]) * maxX;
		double cy = (yFit[0] * x + yFit[1] * y + yFit[2]) * maxY;
		return new Point((int) Math.round(cx), (int) Math.round(cy));
	}

	/**
	 * Solves the 3x3 system m * a = b by Cramer's rule.
	 *
	 * @return a, or null when m is singular (the points lie on one line).
	 */
	private static double[] solve(double[][] m, double[] b)
	{
		double det = det(m[0], m[1], m[2]);
		// The 1e-9 threshold treats near-singular sums as singular rather than dividing by a tiny
		// determinant.
		if (Math.abs(det) < 1e-9)
		{
			return null;
		}
		double[] a = new double[3];
		for (int c = 0; c < 3; c++)
		{
			double[][] mc = new double[3][];
			for (int r = 0; r < 3; r++)
			{
				// Each row is cloned so that replacing column c does not overwrite m, which the
				// later columns and the second solve still need.
				mc[r] = m[r].clone();
				mc[r][c] = b[r];
			}
			a[c] = det(mc[0], mc[1], mc[2]) / det;
		}
		return a;
	}

	private static double det(double[] r0, double[] r1, double[] r2)
	{
		return r0[0] * (r1[1] * r2[2] - r1[2] * r2[1]) - r0[1] * (r1[0] * r2[2] - r1[2] * r2[0])
				+ r0[2] * (r1[0] * r2[1] - r1[1] * r2[0]);
	}
}
