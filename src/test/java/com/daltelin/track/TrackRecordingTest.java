/*
 * Exercises TrackController end to end under Robolectric with fake map and overlay controllers:
 * GPS fixes are recorded into the track database, filtered by accuracy and split into segments
 * when recording restarts, then saved as GPX, imported, cleared and drawn as an overlay line. The
 * fakes store call arguments in the two maps under name keys, and the test reads the registered
 * map listener and the latest line arguments from there. Database and file work finish on other
 * threads, so checks poll with Fakes.await instead of asserting straight away.
 */
package com.daltelin.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.database.Cursor;
import android.location.Location;

import com.daltelin.bookmark.Fakes;
import com.daltelin.gpx.model.GpxParser;
import com.daltelin.gpx.model.TrackSegment;
import com.daltelin.map.api.IMapController;
import com.daltelin.map.api.MapListener;
import com.daltelin.overlay.api.IOverlayController;
import com.daltelin.unit.UnitLibrary;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrackRecordingTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Map<String, Object> map = new HashMap<>();
    private final Map<String, Object> overlay = new HashMap<>();
    private TrackController controller;

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getApplicationInfo().labelRes = android.R.string.untitled;
        controller = new TrackController(activity, Fakes.of(IMapController.class, map), Fakes.of(IOverlayController.class, overlay), new UnitLibrary());
        // The stored track loads on its own thread, which posts a button update when done.
        long end = System.currentTimeMillis() + 10000;
        // The loop waits, for at most 10 s, until the main looper has something queued, which is
        // the posted button update. The looper is then idled once so the update runs before the
        // test starts.
        while (ShadowLooper.shadowMainLooper().isIdle() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
        // Saved tracks are written to this folder, which is where awaitGpx looks for them.
        controller.setDirectory(folder.getRoot().getPath());
    }

    private List<Double> latitudes() {
        synchronized (controller.trackView) {
            List<Double> lats = new ArrayList<>();
            // The rows are read in query order. The expected lists show a 0.0 latitude row at the
            // start of each segment.
            Cursor cur = controller.trackView.getReadableDatabase().rawQuery("SELECT lat FROM track", null);
            while (cur.moveToNext()) {
                lats.add(cur.getDouble(0));
            }
            cur.close();
            return lats;
        }
    }

    private void fix(double lat, float accuracy) throws Exception {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(11.0);
        location.setAccuracy(accuracy);
        ((MapListener) map.get("addMapListener")).locationChanged(location);
        // The pause lets each fix be handled before the next one arrives.
        Thread.sleep(100);
    }

    private GpxParser awaitGpx(String fileName) throws Exception {
        File file = new File(folder.getRoot(), fileName);
        // The file is parsed only once its text ends with the closing gpx tag, so the parser never
        // reads a file that is still being written.
        Fakes.await(() -> file.exists() && new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim().endsWith("</gpx>"));
        GpxParser parser = new GpxParser(file.getPath());
        parser.parse();
        return parser;
    }

    @Test
    public void recordedFixesAreFilteredSegmentedAndSavedAsGpx() throws Exception {
        // An interval of 0 records every fix, however close together the fixes arrive.
        controller.setUpdateInterval(0);
        controller.enable();
        fix(48.000, 5);
        fix(48.001, 200); // worse than the 50 m accuracy filter
        fix(48.002, 5);
        // Turning recording off and on again starts a new segment.
        controller.disable();
        controller.enable();
        fix(48.003, 5);
        Fakes.await(() -> latitudes().size() == 5);
        // Trace: marker, 48.000, then 48.001 dropped for 200 m accuracy, 48.002, then a new
        // marker, 48.003, which gives 5 rows.
        assertEquals(Arrays.asList(0.0, 48.000, 48.002, 0.0, 48.003), latitudes());

        controller.trackStore.showSaveDialog(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((TrackOptionsView) shadowOf(dialog).getView()).nameField.setText("ride");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        GpxParser gpx = awaitGpx("ride.gpx");
        List<TrackSegment> segments = gpx.getTracks();
        // The marker rows split the points into [48.000, 48.002] and [48.003].
        assertEquals(2, segments.size());
        assertEquals(2, segments.get(0).getPointCount());
        assertEquals(48.002, segments.get(0).getPoints().get(1).getLat(), 1e-9);
        // Recorded fixes carry timestamps into the GPX.
        assertTrue(segments.get(0).getPoints().get(1).getTime() > 0);
        assertEquals(1, segments.get(1).getPointCount());
        // Waits until the latest dialog is one titled Save rather than the options dialog.
        Fakes.await(() -> "Save".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
    }

    @Test
    public void emptyTrackSavesAsValidGpx() throws Exception {
        controller.trackView.exportToFile("empty", TrackFormat.GPX_10, true, true, true, true);
        // An empty database still gives a parsable GPX, with no segments.
        assertTrue(awaitGpx("empty.gpx").getTracks().isEmpty());
    }

    @Test
    public void importedTrackLandsInTheDatabaseIsDrawnAndClearEmptiesIt() throws Exception {
        controller.setAutoCenter(true);
        String gpx = "<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" version=\"1.1\"><trk><trkseg>"
                + "<trkpt lat=\"47.0\" lon=\"8.0\"><time>2024-01-01T10:00:00Z</time></trkpt>"
                + "<trkpt lat=\"47.01\" lon=\"8.0\"><time>2024-01-01T10:01:00Z</time></trkpt>"
                + "</trkseg></trk></gpx>";
        controller.loadTrack(new ByteArrayInputStream(gpx.getBytes(StandardCharsets.UTF_8)), "in.gpx");
        Fakes.await(() -> latitudes().size() == 3);
        // The imported segment is stored as a marker row followed by its two points.
        assertEquals(Arrays.asList(0.0, 47.0, 47.01), latitudes());
        // 47.0 to 47.01 degrees of latitude is about 1.1 km, so the track has a distance.
        assertTrue(controller.trackView.hasDistance());
        Fakes.await(() -> overlay.get("overlayLine()") != null);
        // The drawn line holds only the two real points, not the marker row.
        assertEquals(2, ((List<?>) ((Object[]) overlay.get("overlayLine()"))[0]).size());

        controller.trackView.clearTracks();
        // This is checked without waiting, so clearTracks has emptied the table by the time it
        // returns.
        assertTrue(latitudes().isEmpty());
    }

    @Test
    public void emptySegmentBeforeTheTrackKeepsOneLineThatLaterFixesUpdate() throws Exception {
        controller.setUpdateInterval(0);
        controller.setAutoCenter(true);
        // Recording switched on and off again leaves an empty segment before the recorded one.
        controller.enable();
        controller.disable();
        controller.enable();
        fix(48.000, 5);
        // Trace: two markers, the first for the empty segment and the second before 48.000, plus
        // that fix, which gives 3 rows.
        Fakes.await(() -> latitudes().size() == 3);
        // Each fix's overlay update runs on the main looper before the next fix arrives.
        ShadowLooper.idleMainLooper();
        fix(48.001, 5);
        Fakes.await(() -> overlay.get("overlayLine()") != null);
        Object[] line = (Object[]) overlay.get("overlayLine()");
        for (double lat : new double[]{48.002, 48.003}) {
            Object[] updated = (Object[]) overlay.get("updateLine()");
            fix(lat, 5);
            // The wait ends as soon as the fix has either drawn a new line or updated the existing
            // one, and the assertions then require that it did the update.
            Fakes.await(() -> overlay.get("overlayLine()") != line || overlay.get("updateLine()") != updated);
            assertSame("a fix drew a new line", line, overlay.get("overlayLine()"));
            // The update must carry the same list object that the first drawn line holds.
            assertSame(line[0], ((Object[]) overlay.get("updateLine()"))[0]);
        }
    }
}
