/*
 * Checks UnitSystem's distance text as number and unit pairs in the metric, imperial and nautical
 * systems.
 */
package com.daltelin.unit;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

import java.util.Locale;

public class UnitSystemTest {

    @Test
    public void formatsDistancesInEachSystem() {
        assertArrayEquals(new String[]{"1.5", "km"}, UnitSystem.METRIC.getDistanceString(1500, null));
        // With the extra flag true, 347 m comes out as 350. Locale.GERMANY below gives a decimal
        // comma.
        assertArrayEquals(new String[]{"350", "m"}, UnitSystem.METRIC.getDistanceString(347, Locale.ROOT, true, null));
        assertArrayEquals(new String[]{"1,5", "km"}, UnitSystem.METRIC.getDistanceString(1500, Locale.GERMANY, false, null));
        // 100 m is 328.08 ft, which shows as 328. 1609 m is 0.9998 mi, which rounds to 1, and 1852
        // m is exactly 1 nmi.
        assertArrayEquals(new String[]{"328", "ft"}, UnitSystem.IMPERIAL.getDistanceString(100, null));
        assertArrayEquals(new String[]{"1", "mi"}, UnitSystem.IMPERIAL.getDistanceString(1609, null));
        assertArrayEquals(new String[]{"1", "nmi"}, UnitSystem.NAUTICAL.getDistanceString(1852, null));
    }
}
