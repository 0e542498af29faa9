/*
 * Tests a numeric vendor id against one fixed value per vendor; DeviceType.getDeviceType uses
 * these to choose which product-id table applies.
 */
package zalritia.dm.types;

public class VendorIds {

    public static boolean isGtcoCalcomp(int vendorId){
        return (vendorId == 1932);
    }

    public static boolean isAiptek(int vendorId){
        return (vendorId == 2250);
    }

    public static boolean isUclogic(int vendorId){
        return (vendorId == 21827);
    }

    public static boolean isWallTop(int vendorId) {
        return (vendorId == 5935);
    }
}
