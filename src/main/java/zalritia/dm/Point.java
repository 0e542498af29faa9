/*
 * An integer x and y pair that the XML persister writes as two attributes of one element.
 */
package zalritia.dm;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A point in device units, saved with the device's calibration.
 */
@Root
public class Point {
    @Attribute
    public int x;

    @Attribute
    public int y;

    /**
     * The persister needs the no-argument constructor to create the object before it fills in the
     * attributes.
     */
    public Point() {
    }

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
