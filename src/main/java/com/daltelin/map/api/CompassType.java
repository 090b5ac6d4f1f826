/*
 * Enumerates four compass variants, which carry no extra data.
 */
package com.daltelin.map.api;

public enum CompassType {
    COMPASS_1, COMPASS_2, COMPASS_3, COMPASS_4
}
