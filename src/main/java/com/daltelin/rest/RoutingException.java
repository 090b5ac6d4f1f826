/*
 * An unchecked routing error with an optional Type and an optional details map. The one-argument
 * constructor sets both to null, so getType and getDetails may return null.
 */
package com.daltelin.rest;

import java.util.Map;

/**
 * Routing exception.
 */
public class RoutingException extends IllegalArgumentException {
    private final Map<String, Object> details;
    private final Type type;

    public RoutingException(String msg) {
        this(msg, null, null);
    }

    public RoutingException(String msg, Type type, Map<String, Object> details) {
        super(msg);
        this.type = type;
        this.details = details;
    }

    /**
     * Returns the map as it was stored.
     */
    public Map<String, Object> getDetails() {
        return details;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        POINT_NOT_FOUND,
        POINT_OUT_OF_BOUNDS
    }
}
