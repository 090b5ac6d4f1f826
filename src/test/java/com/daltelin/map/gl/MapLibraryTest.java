/*
 * Tests MapLibrary hosted in a bare Activity: setUp builds it with the Fakes loopback HTTP engine,
 * animated location, scale bar and default theme, puts its layout on screen and records
 * mapSourceChanged, mapSourceLoaded and locationChanged calls as names in events, in order. The
 * tests check position and zoom setters, switching between raster and vector tile sources, failure
 * on a file that is not a map, tap and long-press conversion to coordinates, how location fixes
 * drive the location overlay and follow mode, and the dark-mode colour change.
 */
package com.daltelin.map.gl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.daltelin.bookmark.Fakes;
import com.daltelin.core.ColorUtils;
import com.daltelin.kurviger.theme.KurvigerThemes;
import com.daltelin.map.api.MapAdapter;
import com.daltelin.map.api.MapEventListener;
import com.daltelin.map.api.MapSourceResult;
import com.daltelin.map.gl.model.MapSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oscim.core.MapPosition;
import org.oscim.layers.Layer;
import org.oscim.tiling.source.mapfile.MapFileTileSource;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * MapLibrary on an Activity, created and set up as the app does it.
 */
@RunWith(RobolectricTestRunner.class)
public class MapLibraryTest {
    private Activity activity;
    private MapLibrary mapLibrary;
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mapLibrary = new MapLibrary(activity).setHttpEngine(Fakes.loopbackHttp())
                .setMyLocationAnimateEnabled(true)
                .setScaleBarEnabled(true)
                .setThemeFile(KurvigerThemes.DEFAULT);
        activity.setContentView(mapLibrary.getMapLayout());
        // Draining the looper lets the layout be measured, which the touch test relies on for a
        // non-zero width.
        shadowOf(Looper.getMainLooper()).idle();
        mapLibrary.addMapListener(new MapAdapter() {
            @Override
            public void mapSourceChanged() {
                events.add("changed");
            }

            @Override
            public void mapSourceLoaded() {
                events.add("loaded");
            }

            @Override
            public void locationChanged(Location location) {
                events.add("location");
            }
        });
    }

    /**
     * Builds a map source with one OpenStreetMap raster tile source and processes it; callers
     * expect success and the events loaded then changed.
     */
    private MapSourceResult loadRaster() {
        MapSource mapSource = new MapSource();
        mapSource.tileSources.add(mapLibrary.buildTileSource(TileSourceFactory.OPENSTREETMAP));
        return mapLibrary.processMapSource(mapSource, true);
    }

    @Test
    public void mapPositionAndZoom() {
        // The scale 1 << 10 = 1024 is 2 to the power 10, so the zoom level reads back as 10.
        mapLibrary.setMapPosition(new MapPosition(48.2, 16.37, 1 << 10));
        assertEquals(48.2, mapLibrary.getMapPosition().getLatitude(), 1e-6);
        // getMapCenter returns latitude at index 0 and longitude at index 1.
        assertEquals(16.37, mapLibrary.getMapCenter()[1], 1e-6);
        assertEquals(10, mapLibrary.getZoomLevel());

        mapLibrary.setZoomLevel(14);
        assertEquals(14, mapLibrary.getZoomLevel());
        // setZoom keeps a fractional level, 12.5, and moving the centre afterwards leaves it
        // unchanged.
        mapLibrary.setZoom(12.5);
        assertEquals(12.5, mapLibrary.getZoom(), 1e-9);
        mapLibrary.setMapCenter(47.0, 8.0);
        assertEquals(47.0, mapLibrary.getMapCenter()[0], 1e-6);
        assertEquals(12.5, mapLibrary.getZoom(), 1e-9);
    }

    @Test
    public void switchesRasterAndVectorSources() {
        assertTrue(loadRaster().isSuccess());
        assertFalse(mapLibrary.hasVectorTileSource());
        // A raster load reports loaded then changed.
        assertEquals(List.of("loaded", "changed"), events);

        MapSource vector = new MapSource();
        vector.tileSources.add(mapLibrary.buildTileSource(TileSourceFactory.MAPILION));
        vector.themeFile = KurvigerThemes.OPENMAPTILES;
        MapSourceResult result = mapLibrary.processMapSource(vector, true);
        assertTrue(result.getErrorMessage(), result.isSuccess());
        assertSame(vector, mapLibrary.getMapSource());
        assertTrue(mapLibrary.hasVectorTileSource());
        assertNotNull(vector.renderTheme);
        // Switching to the vector source adds only loaded, and processing fills the source's
        // renderTheme from its themeFile.
        assertEquals(List.of("loaded", "changed", "loaded"), events);
    }

    @Test
    public void tapAndLongPressReachTheEventListener() {
        mapLibrary.setMapPosition(new MapPosition(48.2, 16.37, 1 << 12));
        final List<double[]> taps = new ArrayList<>();
        final List<double[]> longPresses = new ArrayList<>();
        mapLibrary.setMapEventListener(new MapEventListener() {
            @Override
            public boolean onLongPress(double lat, double lon) {
                return longPresses.add(new double[]{lat, lon});
            }

            @Override
            public boolean onTap(double lat, double lon) {
                return taps.add(new double[]{lat, lon});
            }
        });
        View view = mapLibrary.getMapLayout();
        // The touch points are in the middle of the laid-out view, which the map position places
        // at 48.2, 16.37.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        assertTrue(x > 0);

        long t = SystemClock.uptimeMillis();
        // Down then up 50 ms later is a tap; idling a second lets any delayed tap detection run
        // before the count is checked.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, taps.size());
        assertEquals(48.2, taps.get(0)[0], 1e-3);
        assertEquals(16.37, taps.get(0)[1], 1e-3);

        t = SystemClock.uptimeMillis();
        // 100 px right of centre, held a second before up, is a long press; it must land east of
        // centre at the same latitude and must not count as a further tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x + 100, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + 100, y, 0));
        assertEquals(1, longPresses.size());
        assertEquals(48.2, longPresses.get(0)[0], 1e-3);
        assertTrue(longPresses.get(0)[1] > 16.37);
        assertEquals(1, taps.size());
    }

    @Test
    public void locationFixMovesOverlayAndCentresWhileFollowing() {
        assertTrue(loadRaster().isSuccess());
        mapLibrary.setMapPosition(new MapPosition(48.2, 16.37, 1 << 12));
        // The last MyLocationOverlay among the layers is kept; it starts disabled because no fix
        // has come yet.
        Layer overlay = null;
        for (Layer layer : mapLibrary.getLayers())
            if (layer instanceof MyLocationOverlay)
                overlay = layer;
        assertFalse(overlay.isEnabled());

        Location fix = new Location("gps");
        fix.setLatitude(48.3);
        fix.setLongitude(16.5);
        fix.setAccuracy(10);
        // The fix goes straight to the library's location listener; it must enable the overlay, be
        // stored as the same object and raise the location event.
        mapLibrary.getLocationListener().onLocationChanged(fix);
        assertTrue(overlay.isEnabled());
        assertSame(fix, mapLibrary.getMyLocation());
        assertTrue(events.contains("location"));
        // Not following: the map stays where it was.
        assertEquals(48.2, mapLibrary.getMapCenter()[0], 1e-6);

        mapLibrary.setMyLocationFollowEnabled(true);
        assertTrue(mapLibrary.isMyLocationFollowEnabled());
        // The copy keeps the first fix's accuracy and provider; with follow on, the map centre
        // must move to the new position.
        Location next = new Location(fix);
        next.setLatitude(48.4);
        next.setLongitude(16.6);
        mapLibrary.getLocationListener().onLocationChanged(next);
        assertEquals(48.4, mapLibrary.getMapCenter()[0], 1e-6);
        assertEquals(16.6, mapLibrary.getMapCenter()[1], 1e-6);
    }

    @Test
    public void openingAFileThatIsNotAMapReportsTheFailure() throws Exception {
        // A temporary .map file holding plain text is given to a map file tile source.
        File file = File.createTempFile("notamap", ".map");
        Files.writeString(file.toPath(), "This is not a map file.");
        MapFileTileSource tileSource = new MapFileTileSource();
        tileSource.setMapFile(file.getAbsolutePath());
        MapSource mapSource = new MapSource();
        mapSource.tileSources.add(tileSource);

        MapSourceResult result = mapLibrary.processMapSource(mapSource, true);
        assertFalse(result.isSuccess());
        // The failure message starts with the file name and a colon, no map source is kept and no
        // event is raised.
        assertTrue(result.getErrorMessage(), result.getErrorMessage().startsWith(file.getName() + ": "));
        assertNull(mapLibrary.getMapSource());
        assertTrue(events.isEmpty());
    }

    /**
     * Worked numbers: 0xcc is 204, so pure red has lightness 204/255/2 = 0.4; 0.8 of that is 0.32,
     * and the red channel becomes 2 × 0.32 × 255 = 163.2, that is 163 or 0xa3.
     */
    @Test
    public void darkModeDarkensThemeColoursAndKeepsTheirHue() {
        // The dark-mode recolouring of area styles: 0.8 of the lightness, same hue and saturation.
        assertEquals(0xffa30000, ColorUtils.modHsl(0xffcc0000, 0d, 1d, 0.8d, true));
    }
}
