/*
 * Holds the map mode that MapModePrefs falls back to when none is stored.
 */
package com.daltelin.map.gl;

import com.daltelin.map.api.MapMode;

final class DefaultMapMode {
    static final MapMode DEFAULT_MODE = MapMode.GPS_2D;
}
