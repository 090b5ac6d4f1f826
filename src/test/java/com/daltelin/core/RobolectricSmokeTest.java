package com.daltelin.core;

import static org.junit.Assert.assertEquals;

import android.location.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RobolectricSmokeTest {

    @Test
    public void convertsCoordinates() {
        assertEquals(48.5, Location.convert("48:30"), 1e-9);
        assertEquals("48°30'", LocationUtils.convertCoordinate(48.5, 1));
    }
}
