/*
 * An IllegalArgumentException that also carries an optional Type and a details map.
 */
package gr.cydetro.rest;

import java.util.Map;

/**
 * RoutingException is an IllegalArgumentException() which provides more details
 * about the error.
 */
public class RoutingException extends IllegalArgumentException {

    private final Type type;
    private final Map<String, Object> details;

    /**
     * Leaves type and details null, so callers of getType and getDetails must handle null.
     */
    public RoutingException(String msg) {
        this(msg, null, null);
    }

    public RoutingException(String msg, Type type, Map<String, Object> details) {
        super(msg);
        this.type = type;
        // The map is kept as passed, not copied.
        this.details = details;
    }

    public Map<String, Object> getDetails() {
        return details;
    }

    public Type getType() {
        return type;
    }

    public static enum Type {
        POINT_NOT_FOUND, POINT_OUT_OF_BOUNDS,
    }
}
