/*
 * Picks the command map that matches a device type, checking whiteboard, generic pad, teacher and
 * student in that order. The first match wins, and a type matching none yields null.
 */
package zalritia.dm;

import zalritia.dm.devices.ICommandMap;
import zalritia.dm.devices.MobiCommandMap;
import zalritia.dm.devices.MobiKWIKCommandMap;
import zalritia.dm.devices.PadCommandMap;
import zalritia.dm.devices.WhiteboardCommandMap;
import zalritia.dm.types.DeviceType;

public class CommandMapFactory
{
    public static ICommandMap getCommandMap(DeviceType deviceType)
    {
        ICommandMap commandMap = null;

        // A null deviceType throws a NullPointerException here.
        if (deviceType.isWhiteboard())
        {
            commandMap = new WhiteboardCommandMap();
        }
        else if (deviceType.isGenericPad())
        {
            // get the command map for the pad
            commandMap = new PadCommandMap();
        }
        else if (deviceType.isMobiTeacher())
        {
            commandMap = new MobiKWIKCommandMap();
        }
        else if (deviceType.isMobiStudent())
        {
            commandMap = new MobiCommandMap();
        }

        return commandMap;
    }
}
