/*
 * Flags a fix as mocked when its extras bundle carries a true mockLocation flag.
 */
package com.daltelin.location;

import android.location.Location;

/**
 * Detects mock locations.
 */
final class MockLocationDetector {

    static boolean isMockLocation(Location location) {
        return ((location.getExtras() != null) && location.getExtras().getBoolean("mockLocation"));
    }
}
