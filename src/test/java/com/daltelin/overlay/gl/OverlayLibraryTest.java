/*
 * Robolectric tests that build a MapLibrary inside a bare activity, add an OverlayLibrary to its
 * map, and drive it with synthetic touches and direct calls. setUp installs a map tap listener.
 * When overlays have taps pending, it hands them to the layer dialog; otherwise it logs "map tap".
 * Each test then reads the shared events list to see which listener took a tap. Markers, lines and
 * polygons each end up in their own layer type, so helpers search the map's layer list for the
 * ClusterLayer or for every layer of a given class. The tests cover markers by id, dragging, lines
 * and polygons, clustering in each mode, bubbles and the advanced layer picker.
 */
package com.daltelin.overlay.gl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.daltelin.kurviger.theme.KurvigerThemes;
import com.daltelin.map.api.Group;
import com.daltelin.map.api.MapEventAdapter;
import com.daltelin.map.gl.MapLibrary;
import com.daltelin.overlay.api.BubbleType;
import com.daltelin.overlay.api.ClusterItem;
import com.daltelin.overlay.api.ExtendedOverlayItem;
import com.daltelin.overlay.api.LayerMode;
import com.daltelin.overlay.api.MarkerDragAdapter;
import com.daltelin.overlay.api.OverlayAdapter;
import com.daltelin.overlay.api.OverlayEventAdapter;
import com.daltelin.overlay.api.OverlayStyle;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.oscim.core.MapPosition;
import org.oscim.layers.Layer;
import org.oscim.layers.marker.MarkerInterface;
import org.oscim.layers.marker.MarkerSymbol;
import org.oscim.map.Map;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * OverlayLibrary on the map of a MapLibrary, created and joined as KurvigerController does it.
 */
@RunWith(RobolectricTestRunner.class)
public class OverlayLibraryTest {
    /**
     * Centre of the map in every test, so a marker placed here lies under tapCentre.
     */
    private static final double LAT = 48.2, LON = 16.37;

    private MapLibrary mapLibrary;
    private OverlayLibrary overlayLibrary;
    private View view;
    /**
     * Shared by the overlay tap listeners and the map listener; tests compare its whole contents
     * in order, so each entry shows who took a tap.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through its lifecycle so it has a window to hold the map
        // layout.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mapLibrary = new MapLibrary(activity).setThemeFile(KurvigerThemes.DEFAULT);
        activity.setContentView(mapLibrary.getMapLayout());
        // Runs the work queued on the main looper by setContentView, such as layout, so the view
        // has a size before taps use its width and height.
        shadowOf(Looper.getMainLooper()).idle();
        // Made after the map layout is in place, joining the map that already exists.
        overlayLibrary = new OverlayLibrary(activity, mapLibrary);
        // As KurvigerController: a tap that overlays left pending opens the layer list.
        mapLibrary.setMapEventListener(new MapEventAdapter() {
            @Override
            public boolean onTap(double lat, double lon) {
                // Pending events mean the overlays held back a tap (stacked markers in advanced
                // mode), and the layer picker dialog decides it instead of this listener.
                if (overlayLibrary.hasEvents())
                    return overlayLibrary.dialogLayers();
                // Reached only when no overlay kept the tap, so "map tap" in the log means the tap
                // fell through every overlay.
                events.add("map tap");
                return false;
            }
        });
        // Scale 1 << 12 = 4096 is the zoom at which the clustering tests expect nearby markers to
        // merge.
        mapLibrary.setMapPosition(new MapPosition(LAT, LON, 1 << 12));
        view = mapLibrary.getMapLayout();
    }

    private static ExtendedOverlayItem marker(double lat, double lon, String title, boolean clusterable) {
        // The 40x40 bitmap gives the marker a hit area around its point, so a tap on the centre
        // pixel lands on a marker at LAT, LON.
        ExtendedOverlayItem item = new ExtendedOverlayItem(lat, lon, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), 0.5f, 0.5f, clusterable);
        item.title = title;
        return item;
    }

    private OverlayEventAdapter tapLog(final String name) {
        // Logs "name title" for marker taps and "name id" for taps on lines and polygons. List.add
        // returns true, so every tap counts as handled.
        return new OverlayEventAdapter() {
            @Override
            public boolean onTap(ExtendedOverlayItem item, double latitude, double longitude) {
                return events.add(name + " " + item.title);
            }

            @Override
            public boolean onTap(long overlayId, double latitude, double longitude) {
                return events.add(name + " " + overlayId);
            }
        };
    }

    private void tap(float x, float y) {
        // Down and up at one point, 50 ms apart, form a tap. Idling the looper for a second runs
        // what the touch posted, so the tap has reached the listeners before the test looks at
        // events.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void tapCentre() {
        tap(view.getWidth() / 2f, view.getHeight() / 2f);
    }

    private ClusterLayer clusterLayer() {
        // Every test's markers, clusterable or not, end up in this layer's item list; null if the
        // map has no ClusterLayer.
        for (Layer layer : mapLibrary.getLayers())
            if (layer instanceof ClusterLayer)
                return (ClusterLayer) layer;
        return null;
    }

    private <T extends Layer> List<T> layersOf(Class<T> type) {
        // Keeps the order of the map's layer list, so get(0) is the first layer of the type.
        List<T> found = new ArrayList<>();
        for (Layer layer : mapLibrary.getLayers())
            if (type.isInstance(layer))
                found.add(type.cast(layer));
        return found;
    }

    @Test
    public void markersByIdShowAndFireTheirOwnTapListener() {
        ExtendedOverlayItem a = marker(LAT, LON, "a", false);
        ExtendedOverlayItem b = marker(LAT + 0.05, LON, "b", false);
        // With an explicit id, overlayPoint hands that same id back.
        assertEquals(42L, overlayLibrary.overlayPoint(a, Group.MARKERS, 42L));
        // Without an id, overlayPoints makes one up and returns it.
        long idB = overlayLibrary.overlayPoints(List.of(b), Group.MARKERS);
        overlayLibrary.setOverlayEventListener(42L, tapLog("A"));
        overlayLibrary.setOverlayEventListener(idB, tapLog("B"));

        // Items come in the order they were added: a's entry wraps the item itself, and b's
        // carries the generated overlay id.
        List<MarkerInterface> items = clusterLayer().getItemList();
        assertEquals(2, items.size());
        assertSame(a, ((OverlayMarkerItem) items.get(0)).item);
        assertEquals(idB, ((OverlayMarkerItem) items.get(1)).overlayId);

        // b lies 0.05 degrees north, far off the centre pixel at this zoom, so only a's listener
        // fires.
        tapCentre();
        assertEquals(List.of("A a"), events);

        // Once overlay 42 is removed only the off-centre b is left, so the next centre tap falls
        // through to the map listener.
        overlayLibrary.removeOverlay(42L);
        assertEquals(1, clusterLayer().getItemList().size());
        tapCentre();
        assertEquals(List.of("A a", "map tap"), events);
    }
    @Test
    public void draggedMarkerReportsItsNewPosition() {
        ExtendedOverlayItem item = marker(LAT, LON, "drag", false);
        // Without this flag the long press below would not start a drag.
        item.draggable = true;
        final List<String> drag = new ArrayList<>();
        item.markerDragListener = new MarkerDragAdapter() {
            @Override
            public void markerDragStarted(ExtendedOverlayItem item) {
                drag.add("start");
            }

            @Override
            public void markerDragEnded(ExtendedOverlayItem item) {
                drag.add("end " + item.latitude + " " + item.longitude);
            }
        };
        overlayLibrary.overlayPoint(item, Group.MARKERS);

        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down with no up, held for a second of looper time, starts the drag; the assertion
        // after it checks that.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(List.of("start"), drag);
        // Moves 100 px right and lifts there, with no idling in between.
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + 100, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + 100, y, 0));

        // Converting the marker's new coordinates back to pixels should land within one pixel of
        // where the finger lifted.
        double[] moved = mapLibrary.toPixels(item.latitude, item.longitude, false);
        assertEquals(x + 100, moved[0], 1);
        assertEquals(y, moved[1], 1);
        assertEquals(List.of("start", "end " + item.latitude + " " + item.longitude), drag);
        // The move was horizontal, so latitude stays within 1e-3; moving right on the screen means
        // moving east, so longitude grows.
        assertEquals(LAT, item.latitude, 1e-3);
        assertTrue(item.longitude > LON);
        // The marker on the map moved with it.
        assertEquals(item.longitude, clusterLayer().getItemList().get(0).getPoint().getLongitude(), 1e-9);
    }

    @Test
    public void lineAndPolygonAreAddedUpdatedAndRemoved() throws InterruptedException {
        OverlayStyle style = new OverlayStyle();
        style.strokeWidth = 4;
        long line = overlayLibrary.overlayLine(List.of(new double[]{LAT, LON - 0.1}, new double[]{LAT, LON + 0.1}), style, Group.ROUTING);
        overlayLibrary.setOverlayEventListener(line, tapLog("line"));
        assertEquals(1, layersOf(PolylineOverlayLayer.class).size());
        // The centre tap lies on the line, so the line's id is logged and the map listener is not
        // reached.
        tapCentre();
        assertEquals(List.of("line " + line), events);

        // Moved off the centre, the line no longer takes the tap.
        overlayLibrary.updateLine(List.of(new double[]{LAT + 0.1, LON - 0.1}, new double[]{LAT + 0.1, LON + 0.1}), line);
        tapCentre();
        assertEquals(List.of("line " + line, "map tap"), events);

        // A square 0.1 degrees across, centred on the map, closed by repeating its first point.
        long polygon = overlayLibrary.overlayPolygon(List.of(new double[]{LAT - 0.05, LON - 0.05}, new double[]{LAT - 0.05, LON + 0.05},
                new double[]{LAT + 0.05, LON + 0.05}, new double[]{LAT + 0.05, LON - 0.05}, new double[]{LAT - 0.05, LON - 0.05}), style, Group.GPX);
        // The polygon lives in its own IdVectorLayer, which carries the overlay id.
        IdVectorLayer polygonLayer = layersOf(IdVectorLayer.class).get(0);
        assertEquals(polygon, polygonLayer.id);
        // VectorLayer hit-tests the drawables its worker thread has taken up for the view.
        long end = System.currentTimeMillis() + 5000;
        // The worker runs on another thread, so this polls for up to five seconds; the assertTrue
        // after it fails if the worker never catches up.
        while (!polygonLayer.contains(view.getWidth() / 2f, view.getHeight() / 2f) && System.currentTimeMillis() < end)
            Thread.sleep(10);
        assertTrue(polygonLayer.contains(view.getWidth() / 2f, view.getHeight() / 2f));
        // The top-left pixel lies well outside the square.
        assertFalse(polygonLayer.contains(0, 0));

        // Removing both ids removes their layers from the map, not only their contents.
        overlayLibrary.removeOverlays(List.of(line, polygon));
        assertTrue(layersOf(PolylineOverlayLayer.class).isEmpty());
        assertTrue(layersOf(IdVectorLayer.class).isEmpty());
    }
    @Test
    public void clusteringGroupsNearbyMarkersInEachMode() {
        for (ClusterItem.Type type : ClusterItem.Type.values()) {
            // With no arguments this clears every overlay, including the previous pass's cluster,
            // so each type starts from an empty map.
            overlayLibrary.removeOverlays();
            ClusterItem clusterItem = new ClusterItem();
            clusterItem.type = type;
            // Points added later under this returned id join the cluster.
            long cluster = overlayLibrary.overlayCluster(clusterItem, Group.MARKERS);
            List<ExtendedOverlayItem> items = new ArrayList<>();
            // Five close together make a cluster; three are fewer than minClusterSize + 1 and stay
            // single.
            for (int i = 0; i < 5; i++)
                items.add(marker(LAT + i * 0.0001, LON + i * 0.0001, "near" + i, true));
            for (int i = 0; i < 3; i++)
                items.add(marker(LAT + 0.3 + i * 0.0001, LON, "few" + i, true));
            // Passing the cluster id makes overlayPoints return that id instead of a new one.
            assertEquals(cluster, overlayLibrary.overlayPoints(items, Group.MARKERS, cluster));

            // At scale 4096 the five markers 0.0001 degrees apart merge into one cluster entry,
            // and the three further north stay single: 1 + 3 = 4 entries.
            List<MarkerInterface> shown = clusterLayer().getItemList();
            assertEquals(type.name(), 4, shown.size());
            int singles = 0;
            for (MarkerInterface marker : shown) {
                // Any entry that is not an OverlayMarkerItem is the cluster; it sits near LAT,
                // while the singles sit 0.3 degrees north.
                if (marker instanceof OverlayMarkerItem)
                    singles++;
                else
                    assertEquals(type.name(), LAT, marker.getPoint().getLatitude(), 0.001);
            }
            assertEquals(type.name(), 3, singles);

            // Above maxClusterZoom every marker stands alone.
            mapLibrary.setMapPosition(new MapPosition(LAT, LON, 1 << 18));
            // The frame that VTM's GL thread would draw sends the map's position event.
            mapLibrary.getMap().events.fire(Map.POSITION_EVENT, mapLibrary.getMapPosition());
            // Unclustered, all 5 + 3 = 8 markers show separately.
            assertEquals(type.name(), 8, clusterLayer().getItemList().size());
            // setUp does not run between loop passes, so the zoom is put back for the next type.
            mapLibrary.setMapPosition(new MapPosition(LAT, LON, 1 << 12));
        }
    }
    @Test
    public void removingClusteredMarkersUpdatesTheShownClusters() {
        // A default ClusterItem, with no type set.
        long cluster = overlayLibrary.overlayCluster(new ClusterItem(), Group.MARKERS);
        List<ExtendedOverlayItem> items = new ArrayList<>();
        for (int i = 0; i < 5; i++)
            items.add(marker(LAT + i * 0.0001, LON + i * 0.0001, "near" + i, true));
        overlayLibrary.overlayPoints(items, Group.MARKERS, cluster);
        // All five close markers merge into one cluster entry.
        assertEquals(1, clusterLayer().getItemList().size());

        // Three left are too few for a cluster, so each shows on its own.
        overlayLibrary.removeOverlayItem(items.get(0));
        // Two removed leaves three; every entry shown must be one of items 2 to 4.
        overlayLibrary.removeOverlayItem(items.get(1));
        List<MarkerInterface> shown = clusterLayer().getItemList();
        assertEquals(3, shown.size());
        for (MarkerInterface marker : shown)
            assertTrue(items.subList(2, 5).contains(((OverlayMarkerItem) marker).item));
    }
    @Test
    public void markerAddedAgainAfterRemovalStillShowsItsBubble() {
        ExtendedOverlayItem item = marker(LAT, LON, "again", false);
        long id = overlayLibrary.overlayPoint(item, Group.MARKERS);
        overlayLibrary.setBubbleVisible(item, true);
        // The same item object is removed and then added again below.
        overlayLibrary.removeOverlay(id);

        overlayLibrary.overlayPoint(item, Group.MARKERS);
        overlayLibrary.setBubbleVisible(item, true);
        // The symbol shown has the bubble's height, so the bubble is drawn, not the bare marker.
        MarkerSymbol shown = clusterLayer().getItemList().get(0).getMarker();
        assertNotNull(shown);
        assertEquals(item.bubble.getHeight(), shown.getBitmap().getHeight());
    }
    @Test
    public void advancedModeTapOnStackedMarkersOpensTheLayerPicker() {
        // In advanced mode, taps on stacked markers wait for the user to pick one.
        overlayLibrary.setLayerMode(LayerMode.ADVANCED);
        long first = overlayLibrary.overlayPoint(marker(LAT, LON, "first", false), Group.MARKERS);
        // Both markers sit on the centre pixel, so one tap hits both.
        long second = overlayLibrary.overlayPoint(marker(LAT, LON, "second", false), Group.MARKERS);
        overlayLibrary.setOverlayEventListener(first, tapLog("1"));
        overlayLibrary.setOverlayEventListener(second, tapLog("2"));

        tapCentre();
        // Both taps wait for the user's choice.
        assertTrue(events.isEmpty());
        // The dialog's view is a LayerListView whose first child is the list, with one row per
        // marker under the tap.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Layers", shadowOf(dialog).getTitle().toString());
        ListView list = (ListView) ((LayerListView) shadowOf(dialog).getView()).getChildAt(0);
        assertEquals(2, list.getAdapter().getCount());

        // Picking row 1 closes the dialog, fires only the second marker's listener and clears the
        // pending events.
        shadowOf(list).performItemClick(1);
        assertFalse(dialog.isShowing());
        assertEquals(List.of("2 second"), events);
        assertFalse(overlayLibrary.hasEvents());

        // A single marker under the tap fires at once.
        overlayLibrary.removeOverlay(second);
        // With one marker left under the tap, no dialog is needed and hasEvents stays false.
        tapCentre();
        assertEquals(List.of("2 second", "1 first"), events);
        assertFalse(overlayLibrary.hasEvents());
    }
    @Test
    public void bubblesShowOverTheMarkerAndHide() {
        ExtendedOverlayItem plain = marker(LAT, LON, "plain", false);
        ExtendedOverlayItem framed = marker(LAT + 0.05, LON, "framed", false);
        framed.description = "with a nine-patch frame";
        // framed has a description and BUBBLE_2 set; plain keeps the defaults.
        framed.bubbleType = BubbleType.BUBBLE_2;
        overlayLibrary.overlayPoints(List.of(plain, framed), Group.MARKERS);
        overlayLibrary.addOverlayListener(new OverlayAdapter() {
            // Logs each call so the test can count how often hideBubbles reports.
            @Override
            public void bubblesHidden() {
                events.add("hidden");
            }
        });

        // toggleBubble returns the new visibility, here true.
        assertTrue(overlayLibrary.toggleBubble(plain));
        assertTrue(overlayLibrary.isBubbleVisible(plain));
        // The bubble bitmap is taller than the marker bitmap alone.
        assertTrue(plain.bubble.getHeight() > plain.marker.getHeight());
        // One bubble per overlay: showing the second hides the first.
        overlayLibrary.setBubbleVisible(framed, true);
        assertTrue(framed.bubble.getHeight() > framed.marker.getHeight());
        assertFalse(overlayLibrary.isBubbleVisible(plain));

        // Fires bubblesHidden once, which the events check below confirms.
        overlayLibrary.hideBubbles();
        assertFalse(overlayLibrary.isBubbleVisible(framed));
        assertEquals(List.of("hidden"), events);
        assertTrue(overlayLibrary.toggleBubble(plain));
        // A second toggle hides the bubble again and returns false.
        assertFalse(overlayLibrary.toggleBubble(plain));
    }
}
