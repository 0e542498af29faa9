package zalritia.dm;

import zalritia.dm.devices.Calibrate;

/**
 * Defines the interface for any module that controls the native mouse cursor or a Java
 * implementation of the cursor.
 */
public interface ICursorController {
	
	/**
	 * Sets the position of the cursor's hotspot to the position designated by the given coordinates.
	 * 
	 * @param x the projected x in global screen coordinates
	 * @param y the projected y in global screen coordinates
	 * @param normalX the normalized x in global screen coordinates
	 * @param normalY the normalized y in global screen coordinates
     */
	public void setPosition(double x, double y, double normalX, double normalY);
	
	/**
	 * Moves the cursor to the specified location on the desktop.
	 */
	public void mouseMove();
	
	/**
	 * Simulates the action of holding down the primary mouse button.
	 */
	public void mouseButton1Down();
	
	/**
	 * Simulates the action of releasing the primary mouse button. 
	 */
	public void mouseButton1Up();
	
	/**
	 * Simulates a double click with the primary mouse button.
	 */
	public void mouseButton1DoubleClick();
	
	/**
	 * Simulates the action of holding down the secondary mouse button.
	 */
	public void mouseButton2Down();
	
	/**
	 * Simulates the action of releasing the secondary mouse button. 
	 */
	public void mouseButton2Up();
	
	/**
	 * Simulates the action of holding down the tertiary mouse button.
	 */
	public void mouseButton3Down();
	
	/**
	 * Simulates the action of releasing the tertiary mouse button. 
	 */
	public void mouseButton3Up();

	/**
	 * Cause the cursor to span the screen designated by screenID.
	 * 
	 * @param screenID the ID of the screen for the cursor to span
	 */
	public void setSelectedScreenID(String screenID);
	
	/**
	 * @return the screenID of the screen that this cursor is currently associated with
	 */
	public String getSelectedScreenID();
	
	/**
	 * If set, causes the native mouse to track the mouse cursor on all available screens.
	 * 
	 * @param useAllScreens true if this cursor should span all available screens
	 */
	public void setUseAllScreens(boolean useAllScreens);

	/**
	 * @return true if this cursor spans all available screens
	 */
	public boolean isUseAllScreens();
	
	/**
	 * Sets the calibration object that this cursor uses to transform normalized coordinates
	 * to global screen coordinates.
	 * 
	 * @param calibration the calibration object to be used by this cursor
	 */
	public void setCalibration(Calibrate calibration);
}
