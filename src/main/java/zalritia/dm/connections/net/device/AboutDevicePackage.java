/*
 * An empty public class with no fields or methods.
 */
package zalritia.dm.connections.net.device;

public class AboutDevicePackage {

}
