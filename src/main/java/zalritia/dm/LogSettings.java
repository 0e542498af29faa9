/*
 * Has one constant, Zero, so the ordinal passed on is always 0.
 */
package zalritia.dm;

/**
 * The log settings kept with the device parameters; the ordinal is what Workspace is told.
 */
public enum LogSettings {
	Zero
}
