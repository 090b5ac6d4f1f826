/*
 * Carries a success flag and an error message. SUCCESS is the only successful instance, because
 * the no-argument constructor is private.
 */
package com.daltelin.map.api;

public class MapSourceResult {

    public static final MapSourceResult SUCCESS = new MapSourceResult();

    private final boolean success;
    private final String errorMessage;

    private MapSourceResult() {
        this.success = true;
        this.errorMessage = null;
    }

    public MapSourceResult(final String errorMessage) {
        this.success = false;
        // A null message becomes "error", so failures always carry text, while SUCCESS returns
        // null.
        this.errorMessage = errorMessage == null ? "error" : errorMessage;
    }

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public boolean isSuccess() {
        return this.success;
    }
}
