/*
 * Checks whether a product id string names a board, pad or iPanel, ignoring case so "000d" matches
 * "000D". The board and pad lists pair each four-digit hexadecimal id with its decimal value, so
 * "0400" and "1024" both match. A null argument throws NullPointerException.
 */
package zalritia.dm.types;

public class ProductIds {

    public static boolean isBoard(String productId){
        return productId.equalsIgnoreCase("0400") ||
                productId.equalsIgnoreCase("1024") ||
                productId.equalsIgnoreCase("0401") ||
                productId.equalsIgnoreCase("1025");
    }

    public static boolean isPad(String productId){
        return productId.equalsIgnoreCase("1000") ||
                productId.equalsIgnoreCase("4096") ||
                productId.equalsIgnoreCase("1001") ||
                productId.equalsIgnoreCase("4097") ||
                productId.equalsIgnoreCase("1002") ||
                productId.equalsIgnoreCase("4098");
    }

    public static boolean isIpanel(String productId){
        return productId.equalsIgnoreCase("0008") ||
                productId.equalsIgnoreCase("0008") ||
                productId.equalsIgnoreCase("000D") ||
                productId.equalsIgnoreCase("0013") ||
                productId.equalsIgnoreCase("0010") ||
                productId.equalsIgnoreCase("0016");
    }
}
