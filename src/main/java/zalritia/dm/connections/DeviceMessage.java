package zalritia.dm.connections;

import zalritia.dm.types.DeviceType;
import zalritia.dm.types.TabletTransducer;
import zalritia.dm.workspace.struct.TabletSocketStruct;

import java.util.logging.Logger;

/**
 * A message received from an input device.
 */

public class DeviceMessage {

    private static final Logger logger = Logger.getLogger(DeviceMessage.class.getName());
    private long deviceAddress;
    private DeviceType deviceType;

    /*
     * Raw coordinates as reported by the driver.
     */
    private int x;
    private int y;

    private int pressure;
    private boolean proximity;

    /*
     * The tilt of the pen.
     */
    private int xTilt;
    private int yTilt;

    /*
     * Button value(s) reported by the device.
     */
    private long buttons; // bitwise field of buttons (valid bits)

    /*
     * Type of device that is on the surface - eraser tip, etc.
     */
    private TabletTransducer transducer;

    /*
     * Indicates which softkeys were pressed; -1 when none were reported.
     */
    private int softkeys = -1;

    /*
     * Maximum coordinates in RAW coordinate space as reported by the driver.
     */
    private int maxX;
    private int maxY;

    private boolean tip;

    /*
     * getter/setter pairs for the members.
     */

    public int getPressure() {
        return pressure;
    }

    public void setPressure(int pressure) {
        this.pressure = pressure;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getX() {
        return x;
    }

    public boolean getProximity() {
        return proximity;
    }

    public void setProximity(boolean proximity) {
        this.proximity = proximity;
    }

    public int getXTilt() {
        return xTilt;
    }

    public void setXTilt(int xTilt) {
        this.xTilt = xTilt;
    }

    public int getYTilt() {
        return yTilt;
    }

    public void setYTilt(int yTilt) {
        this.yTilt = yTilt;
    }

    public long getButtons() {
        return buttons;
    }

    public void setButtons(long buttons) {
        this.buttons = buttons;
    }

    /**
     * Never returns null. An unset transducer reads as TABLET_TRANSDUCER_UNKNOWN, which lets
     * getHijackMessage call getValue.
     */
    public TabletTransducer getTransducer() {
        return transducer == null ? TabletTransducer.TABLET_TRANSDUCER_UNKNOWN
                : transducer;
    }

    public void setTransducer(TabletTransducer transducer) {
        this.transducer = transducer;
    }

    public int getSoftkeys() {
        return softkeys;
    }

    public void setSoftkeys(int softkeys) {
        this.softkeys = softkeys;
    }

    public int getMaxY() {
        return maxY;
    }

    public void setMaxY(int maxY) {
        this.maxY = maxY;
    }

    public int getMaxX() {
        return maxX;
    }

    public void setMaxX(int maxX) {
        this.maxX = maxX;
    }

    public boolean getTip() {
        return tip;
    }

    public void setTip(boolean tip) {
        this.tip = tip;
    }

    public long getDeviceAddress() {
        return deviceAddress;
    }


    public void setDeviceAddress(long address) {
        this.deviceAddress = address;
    }

    /**
     * @return True if message originated from a primary transducer.
     */
    public boolean isPrimary() {
        // With no transducer set the message counts as primary; otherwise the transducer decides.
        if (null == transducer) {
            return true;
        }

        return !transducer.isSecondary();
    }

    /**
     * @return True if the message represents a valid input state.
     */

    public boolean isMessageValid() {
        // Valid if any one of these holds: in proximity, a nonzero button field, or softkeys other
        // than -1. A softkey value of 0 therefore counts as valid.
        return (this.getProximity() || this.getButtons() != 0 || this.getSoftkeys() != -1);

    }

    /**
     * Builds the workspace message for this device message.
     *
     * @param structSize size of the struct written into the message
     * @return the workspace message
     */
    public byte[] getHijackMessage(int structSize) {
        // Buttons are narrowed to int, which drops bits above 31, and proximity is sent as 1 or 0.
        // Tilt, maximum coordinates, tip, device type and address are not written, and two
        // arguments are fixed at -1.
        return TabletSocketStruct.toByteArray(structSize, this.getX(),
                this.getY(),
                this.getPressure(),
                this.getTransducer().getValue(),
                (int) this.getButtons(),
                this.getProximity() ? 1 : 0,
                -1, -1,
                this.getSoftkeys());
    }

    public void setDeviceType(DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public DeviceType getDeviceType() {
        return deviceType;
    }


    @Override
    public String toString() {
        // Prints the raw transducer field, so an unset transducer shows as null here, unlike
        // getTransducer.
        return ("DeviceType[" + this.deviceType + "] buttons[" + this.buttons + "] TabletTransducer[" + this.transducer + "]");
    }
}
