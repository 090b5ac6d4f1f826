/*
 * Drives MapToolLibrary on a live MapLibrary, whose OpenStreetMap raster source loads through a
 * loopback HTTP engine, and checks the results through the map's layers and through a listener
 * that records every measure and coordinates callback. The measure test sets both points and drags
 * the end marker with synthetic touches, then compares the reported distance and bearing with a
 * WGS84 geodesic. The coordinates tests fill the dialog's edit fields and press its positive
 * button. The screenshot test waits for a PNG file and then for the same image written to a
 * registered content URI. setUp fills the shared fields and lists that every helper reads.
 */
package com.daltelin.map.tool;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.location.Location;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.daltelin.bookmark.Fakes;
import com.daltelin.kurviger.theme.KurvigerThemes;
import com.daltelin.map.gl.MapLibrary;
import com.daltelin.map.gl.TileSourceFactory;
import com.daltelin.map.gl.model.MapSource;
import com.daltelin.overlay.gl.OverlayLibrary;
import com.daltelin.unit.CoordinateFormat;
import com.daltelin.unit.UnitLibrary;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.time.Duration;

import java.awt.image.BufferedImage;

import javax.imageio.ImageIO;

import net.sf.geographiclib.Geodesic;
import net.sf.geographiclib.GeodesicData;

import org.junit.Before;
import org.oscim.core.MapPosition;
import org.oscim.layers.Layer;
import org.oscim.layers.vector.VectorLayer;
import org.oscim.layers.marker.ItemizedLayer;
import org.oscim.layers.marker.MarkerInterface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The map tools on a real MapLibrary and OverlayLibrary: measure, the coordinates dialog and the screenshot.
 */
@RunWith(RobolectricTestRunner.class)
public class MapToolLibraryTest {
    private Activity activity;
    private MapLibrary mapLibrary;
    private UnitLibrary unitLibrary;
    private MapToolLibrary mapToolLibrary;
    /**
     * Each measureChanged callback is appended in order as {distance, initialBearing}, and the
     * tests read the last entry for the newest measure.
     */
    private final List<float[]> measures = new ArrayList<>();
    /**
     * Each coordinatesChanged callback is appended as {latitude, longitude}. JUnit creates a new
     * instance per test method, so both lists start empty in every test.
     */
    private final List<double[]> coordinates = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        mapLibrary = new MapLibrary(activity).setHttpEngine(Fakes.loopbackHttp()).setThemeFile(KurvigerThemes.DEFAULT);
        activity.setContentView(mapLibrary.getMapLayout());
        // Idling the main looper runs the work posted while the map layout was attached, before
        // the tile source is processed.
        shadowOf(Looper.getMainLooper()).idle();
        MapSource raster = new MapSource();
        raster.tileSources.add(mapLibrary.buildTileSource(TileSourceFactory.OPENSTREETMAP));
        // Every test needs this base map, so setUp fails here if processing the source does not
        // succeed.
        assertTrue(mapLibrary.processMapSource(raster, true).isSuccess());
        unitLibrary = new UnitLibrary();
        mapToolLibrary = new MapToolLibrary(activity, mapLibrary, new OverlayLibrary(activity, mapLibrary), unitLibrary);
        // MapToolAdapter lets the listener override just the two callbacks that are recorded.
        mapToolLibrary.addMapToolListener(new MapToolAdapter() {
            @Override
            public void measureChanged(float distance, float initialBearing) {
                measures.add(new float[]{distance, initialBearing});
            }

            @Override
            public void coordinatesChanged(double latitude, double longitude) {
                coordinates.add(new double[]{latitude, longitude});
            }
        });
    }

    private static void assertMeasure(double lat1, double lon1, double lat2, double lon2, float[] measure) {
        // GeographicLib's inverse solution gives the reference values: s12 is the distance in
        // metres and azi1 the initial azimuth in degrees, from -180 to 180.
        GeodesicData g = Geodesic.WGS84.Inverse(lat1, lon1, lat2, lon2);
        assertEquals(g.s12, measure[0], 1);
        // Adding 360 and taking the remainder maps the azimuth onto 0 to 360; for example, -100.5
        // becomes 259.5. The distance may differ by 1 m and the bearing by 0.01 degrees.
        assertEquals((g.azi1 + 360) % 360, measure[1], 0.01);
    }

    /**
     * Collects the items of every ItemizedLayer on the map, so the count covers the measure
     * markers together with any other markers present.
     */
    private List<MarkerInterface> markers() {
        List<MarkerInterface> markers = new ArrayList<>();
        for (Layer layer : mapLibrary.getLayers())
            if (layer instanceof ItemizedLayer)
                markers.addAll(((ItemizedLayer) layer).getItemList());
        return markers;
    }

    /**
     * Counts VectorLayer instances, not their geometries. The measure test expects one while
     * measuring and none after.
     */
    private int lines() {
        int lines = 0;
        for (Layer layer : mapLibrary.getLayers())
            if (layer instanceof VectorLayer)
                lines++;
        return lines;
    }

    private void touch(int action, long downTime, double[] at) {
        // All events of one gesture share downTime, while the event time is the current uptime and
        // the meta state is 0.
        mapLibrary.getMapLayout().dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, (float) at[0], (float) at[1], 0));
    }

    @Test
    public void measureShowsDistanceAndBearingBetweenItsMarkers() {
        // A scale of 1 << 8 is 256.
        mapLibrary.setMapPosition(new MapPosition(48.0, 16.0, 1 << 8));
        // Both points are needed to measure.
        mapToolLibrary.setMeasureStart(48.0, 15.8).setMeasureEnabled(true);
        // Enabling with only the start point set leaves measuring off.
        assertFalse(mapToolLibrary.isMeasureEnabled());

        mapToolLibrary.setMeasureEnd(47.9, 16.2).setMeasureEnabled(true);
        assertTrue(mapToolLibrary.isMeasureEnabled());
        // A single callback fires when measuring switches on with both points set.
        assertEquals(1, measures.size());
        assertMeasure(48.0, 15.8, 47.9, 16.2, measures.get(0));
        assertEquals(2, markers().size());
        assertEquals(1, lines());

        // Dragging the end marker (long press, move, release) measures to where it is dropped.
        double[] end = mapLibrary.toPixels(47.9, 16.2, false);
        // The press lands 10 pixels above the end point's screen position and must still grip the
        // end marker.
        double[] grip = {end[0], end[1] - 10};
        long t = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, t, grip);
        // Advancing the main looper clock by one second lets the press become a long press before
        // the move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A move of 40 pixels to the right along the same screen row keeps the latitude within
        // 0.001 degrees and raises the longitude, as asserted below.
        touch(MotionEvent.ACTION_MOVE, t, new double[]{grip[0] + 40, grip[1]});
        touch(MotionEvent.ACTION_UP, t, new double[]{grip[0] + 40, grip[1]});
        double[] moved = mapToolLibrary.getMeasureEnd();
        assertEquals(47.9, moved[0], 1e-3);
        assertTrue(moved[1] > 16.2);
        float[] last = measures.get(measures.size() - 1);
        // The newest measure must match the geodesic from the unchanged start to the point where
        // the marker was dropped.
        assertMeasure(48.0, 15.8, moved[0], moved[1], last);

        mapToolLibrary.setMeasureEnabled(false);
        assertFalse(mapToolLibrary.isMeasureEnabled());
        // Switching off removes both markers and the line layer.
        assertTrue(markers().isEmpty());
        assertEquals(0, lines());
    }

    private CoordinatesView enter(String latitude, String longitude) {
        // Each call opens a new dialog, so the latest AlertDialog is the one just opened.
        mapToolLibrary.dialogCoordinates();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CoordinatesView view = (CoordinatesView) shadowOf(dialog).getView();
        view.latitudeEdit.setText(latitude);
        view.longitudeEdit.setText(longitude);
        // Pressing the positive button applies the entry. Idling then runs any work it posted
        // before the caller reads the map centre.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    @Test
    public void coordinatesDialogMovesTheMapInEachFormat() {
        mapLibrary.setMapCenter(48.2, 16.37);
        double latitude = 47.0;
        // One round per CoordinateFormat. The final count of 3 means one coordinatesChanged per
        // accepted entry.
        for (CoordinateFormat format : CoordinateFormat.values()) {
            unitLibrary.setCoordinateFormat(format);
            mapToolLibrary.dialogCoordinates();
            CoordinatesView shown = (CoordinatesView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
            // Location.convert takes 0, 1 and 2 for degrees, minutes and seconds, so each format's
            // ordinal picks the matching text. The dialog must open showing the current centre
            // latitude in that form.
            assertEquals(Location.convert(mapLibrary.getMapCenter()[0], format.ordinal()), shown.latitudeEdit.getText().toString());

            // Each round moves to a new latitude (47.25, 47.5, 47.75), so the callback from an
            // earlier round cannot pass the check.
            latitude += 0.25;
            enter(Location.convert(latitude, format.ordinal()), Location.convert(-8.5, format.ordinal()));
            assertEquals(latitude, mapLibrary.getMapCenter()[0], 1e-5);
            assertEquals(-8.5, mapLibrary.getMapCenter()[1], 1e-5);
            assertEquals(latitude, coordinates.get(coordinates.size() - 1)[0], 1e-9);
        }
        assertEquals(3, coordinates.size());
    }

    @Test
    public void coordinatesDialogRejectsEmptyAndMalformedEntries() {
        mapLibrary.setMapCenter(48.2, 16.37);
        // The three entries are a blank latitude, a word as the longitude, and a minutes field of
        // 75, outside 0 to 60; none of them may move the map.
        enter("", "16.5");
        enter("48.3", "east");
        enter("48:75", "16.5");
        assertEquals(48.2, mapLibrary.getMapCenter()[0], 1e-6);
        assertEquals(16.37, mapLibrary.getMapCenter()[1], 1e-6);
        // No entry was accepted, so no coordinates callback fired.
        assertTrue(coordinates.isEmpty());
    }

    @Test
    public void screenshotGoesToTheChosenDocument() throws Exception {
        // The GL read gets no pixels here; the file has the map's size.
        File file = new File(activity.getFilesDir(), "screenshot.png");
        // The call without arguments produces screenshot.png in the files directory, which the
        // await below polls for.
        mapToolLibrary.screenshotSave();
        // Complete once a PNG decoder reads it (the user picks the document meanwhile).
        Fakes.await(() -> {
            try {
                // ImageIO.read returns null while the file holds no decodable image, and an
                // IOException covers a file that is missing or half written; both keep the wait
                // going.
                return ImageIO.read(file) != null;
            } catch (IOException e) {
                return false;
            }
        });
        Uri document = Uri.parse("content://docs/map.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Robolectric's content resolver hands this stream to whoever opens the URI for writing,
        // so the PNG bytes land in memory.
        shadowOf(activity.getContentResolver()).registerOutputStream(document, png);
        // The call with the chosen URI writes the kept snapshot to that document.
        mapToolLibrary.screenshotSave(document);
        // The layout size is read on the main thread before the wait, and the decoded image must
        // match it exactly.
        int width = mapLibrary.getMapLayout().getWidth(), height = mapLibrary.getMapLayout().getHeight();
        assertTrue(width > 0);
        Fakes.await(() -> {
            try {
                BufferedImage image = ImageIO.read(new ByteArrayInputStream(png.toByteArray()));
                return image != null && image.getWidth() == width && image.getHeight() == height;
            } catch (IOException e) {
                return false;
            }
        });
        // The snapshot is handed on once.
        assertFalse(file.exists());
    }
}
