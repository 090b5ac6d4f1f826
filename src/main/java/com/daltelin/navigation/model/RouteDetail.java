/*
 * Holds one route attribute value with the polyline index range it covers; RouteTracker tests its
 * current polyline index against that range to look values up.
 */
package com.daltelin.navigation.model;

class RouteDetail {
    private final int from, to;
    private final Object value;

    RouteDetail(int from, int to, Object value) {
        this.from = from;
        this.to = to;
        this.value = value;
    }

    int getFrom() {
        return from;
    }

    int getTo() {
        return to;
    }

    Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Prints the value and then the range, e.g. "50 [3, 8]".
        return value + " " + "[" + from + ", " + to + "]";
    }
}
