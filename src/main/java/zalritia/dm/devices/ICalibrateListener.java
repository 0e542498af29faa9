package zalritia.dm.devices;

/**
 * Told by a device of the progress of its calibration.
 */
public interface ICalibrateListener
{
	/** A point was taken: show the next target. */
	public void nextPoint();

	/** The points taken so far were dropped: start again at the first target. */
	public void resetCalibration();

	/** The calibration has ended. */
	public void exitCalibration();
}
