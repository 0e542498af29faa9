/*
 * A single-method contract that turns the bytes of one raw device report into a message.
 */
package zalritia.dm.connections;

/**
 * Turns one report read from a device into a DeviceMessage.
 */
public interface IDeviceMessageParser {
    public DeviceMessage parseMessage(byte[] data);
}
