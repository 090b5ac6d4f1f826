package com.daltelin.map.gl;

import static org.junit.Assert.*;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapLibraryTest {
    @Test
    public void constructs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapLibrary mapLibrary = new MapLibrary(activity);
        assertNotNull(mapLibrary.getMap());
    }
}
