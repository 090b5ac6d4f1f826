/*
 * Defines four distance gates, each carrying one limit per unit system, and getLimit returns the
 * limit that matches the unit system the caller passes in.
 */
package com.daltelin.navigation.model;

import com.daltelin.unit.UnitSystem;

enum DistanceGate {
    GATE_1("Gate1", 300, 1056, 300),
    GATE_2("Gate2", 1000, 5280, 1000),
    GATE_3("Gate3", 2000, 10560, 1852),
    GATE_4("Gate4", 4000, 15840, 3704);

    final String label;
    final int metricLimit;
    final int imperialLimit;
    final int nauticalLimit;

    DistanceGate(String label, int metricLimit, int imperialLimit, int nauticalLimit) {
        this.label = label;
        this.metricLimit = metricLimit;
        this.imperialLimit = imperialLimit;
        this.nauticalLimit = nauticalLimit;
    }

    /**
     * IMPERIAL and NAUTICAL get their own limits and every other UnitSystem constant falls to the
     * metric limit. A null argument throws NullPointerException from the switch.
     */
    int getLimit(UnitSystem unitSystem) {
        switch (unitSystem) {
            case IMPERIAL:
                return imperialLimit;
            case NAUTICAL:
                return nauticalLimit;
            default:
                return metricLimit;
        }
    }
}
