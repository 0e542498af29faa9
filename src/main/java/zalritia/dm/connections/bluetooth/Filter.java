package zalritia.dm.connections.bluetooth;

/**
 * Used by the discovery strategies to decide which devices to keep. The object passed in may be
 * null.
 */
public interface Filter<T> {
    /**
     * This method checks if the object supplied as argument
     * complies with the filter criteria. It returns true if it does.
     *
     * @param object An object to evaluate.
     * @return true of the object complies with the filter criteria, false otherwise.
     */
    public boolean evaluate(T object);
}
