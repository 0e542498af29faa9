/*
 * Lazily creates and returns one shared RFCommStack. The private constructor stops other classes
 * from making more.
 */
package zalritia.dm;

import java.util.List;

public class RFCommStack {

    private static RFCommStack rfCommStack = null;
    private List<RFCommHub> rfCommHubs;

    private RFCommStack() {
    }

    public static RFCommStack getRFCommStack() {
        if (null == rfCommStack) {
            rfCommStack = new RFCommStack();
        }

        return rfCommStack;
    }
}
