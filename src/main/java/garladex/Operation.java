package garladex;

/**
 * Definition of operation types.
 */
public enum Operation {
    /**
     * Adding or reordering constants changes their ordinal values.
     */
    GETPOWER,
    GETDATA
}
