/*
 * Groups one overlay's markers into clusters for each zoom level and supplies a map marker for
 * each cluster. Subclasses implement buildClusters. updateZoom takes the cached list for a zoom,
 * or builds a new one and gives each cluster a marker, then stores it in visibleClusters, which
 * ClusterLayer reads when it swaps markers. Adding or removing an item drops every cached cluster
 * list, so the next updateZoom rebuilds them. A multi-item cluster gets a tap-to-zoom marker:
 * either the configured bitmap or a drawn circle with a count label, cached per size bucket.
 */
package com.daltelin.overlay.gl;

import android.content.Context;

import com.daltelin.core.ColorUtils;
import com.daltelin.map.gl.DefaultMarkerItemImpl;
import com.daltelin.overlay.api.ClusterItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.oscim.android.canvas.AndroidBitmap;
import org.oscim.backend.CanvasAdapter;
import org.oscim.backend.canvas.Bitmap;
import org.oscim.backend.canvas.Canvas;
import org.oscim.backend.canvas.Paint;
import org.oscim.event.MotionEvent;
import org.oscim.layers.marker.MarkerItem;
import org.oscim.layers.marker.MarkerSymbol;

abstract class ClusterGroup {

    /**
     * Bucket steps for the count label and the icon cache. Counts up to the first step keep their
     * exact value.
     */
    private static final int[] SIZE_STEPS = new int[]{10, 20, 50, 100, 200, 500, 1000};

    private final OverlayManager owner;
    /**
     * Drawn icons keyed by size bucket. Entries are only ever added, so each bucket is drawn once
     * for the group's lifetime, and clearCache leaves them in place.
     */
    private final Map<Integer, Bitmap> bitmaps = new HashMap<>();
    /**
     * Cluster lists for each zoom at or below maxClusterZoom. All higher zooms share
     * maxZoomClusters instead.
     */
    private final Map<Integer, List<MarkerCluster>> clustersByZoom = new HashMap<>();
    private List<MarkerCluster> maxZoomClusters;
    /**
     * The list currently shown. ClusterLayer removes these markers from its item list before each
     * updateZoom and adds the new ones after it.
     */
    List<MarkerCluster> visibleClusters = new ArrayList<>();

    /**
     * An insertion-ordered set, so a duplicate add is ignored and builders visit items in the
     * order they were added.
     */
    final Collection<OverlayMarkerItem> clusterItems = new LinkedHashSet<>();
    final ClusterItem clusterItem;
    final long id;

    private final Paint fillPaint;
    private final int iconSize;
    private final Paint textPaint;

    ClusterGroup(OverlayManager owner, ClusterItem clusterItem, long id) {
        this.owner = owner;
        this.clusterItem = clusterItem;
        this.id = id;
        Context context = owner.activityRef.get().getApplicationContext();
        float scale = context.getResources().getDisplayMetrics().density;
        // The base icon side is 32 density-independent pixels converted to pixels, e.g. 64 at
        // density 2.
        this.iconSize = (int) (32 * scale);

        // Fill
        fillPaint = CanvasAdapter.newPaint();
        fillPaint.setStyle(Paint.Style.FILL);

        // Text
        textPaint = CanvasAdapter.newPaint();
        textPaint.setColor(clusterItem.textColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(12 * scale);
        textPaint.setTypeface(Paint.FontFamily.DEFAULT, Paint.FontStyle.BOLD);
    }

    private MarkerItem createMarker(final MarkerCluster cluster) {
        // A multi-item cluster gets a fresh marker at the cluster position. Tapping it zooms to
        // the cluster bounds when that is enabled; otherwise default tap handling runs.
        MarkerItem item = new DefaultMarkerItemImpl(null, null, cluster.position) {
            @Override
            protected boolean onTap(MotionEvent event) {
                if (clusterItem.zoomOnClusterEnabled) {
                    // Zoom cluster
                    zoomTo(cluster);
                    return true;
                }
                return super.onTap(event);
            }
        };
        // A configured bitmap is used for every cluster of this group, anchored at relX/relY.
        // Without one, a count icon centered on the position is drawn.
        if (clusterItem.marker != null) {
            AndroidBitmap androidBitmap = new AndroidBitmap(clusterItem.marker);
            item.setMarker(new MarkerSymbol(androidBitmap, clusterItem.relX, clusterItem.relY));
        } else {
            item.setMarker(new MarkerSymbol(createIcon(cluster), 0.5f, 0.5f));
        }
        return item;
    }

    /**
     * Works through getSizeCategory, so clusters of 23 and 48 items share the same "20+" bitmap.
     */
    private Bitmap createIcon(final MarkerCluster cluster) {
        int size = getSizeCategory(cluster);
        Bitmap bitmap = bitmaps.get(size);
        if (bitmap == null) {
            String text = labelFor(size);
            Context context = owner.activityRef.get().getApplicationContext();
            float scale = context.getResources().getDisplayMetrics().density;
            // The circle is at least iconSize wide and grows to the label width plus 4 scaled
            // pixels on each side.
            int dim = (int) Math.max(iconSize, textPaint.getTextWidth(text) + scale * 8);

            bitmap = CanvasAdapter.newBitmap(dim, dim, 0);
            Canvas canvas = CanvasAdapter.newCanvas();
            canvas.setBitmap(bitmap);
            // A backgroundColor of 0 means none was configured, so a color derived from the bucket
            // is used.
            fillPaint.setColor(clusterItem.backgroundColor == 0 ? colorFor(size) : clusterItem.backgroundColor);
            canvas.drawCircle(dim * 0.5f, dim * 0.5f, dim * 0.5f, fillPaint);
            // Centers the text by offsetting half the leftover width and putting the baseline half
            // the text height below the middle.
            canvas.drawText(text, (dim - textPaint.getTextWidth(text)) / 2f, (dim + textPaint.getTextHeight(text)) / 2f, textPaint);

            bitmaps.put(size, bitmap);
        }
        return bitmap;
    }

    /**
     * Maps an item count to its bucket. Counts up to 10 are returned as they are; larger counts
     * round down to the highest step not above them. For 25, the loop stops at i=1 because 25 <
     * 50, and returns 20. For 1500, the loop passes every step and 1000 is returned.
     */
    private int getSizeCategory(MarkerCluster cluster) {
        int size = cluster.items.size();
        if (size <= SIZE_STEPS[0])
            return size;

        for (int i = 0; i < SIZE_STEPS.length - 1; i++) {
            if (size < SIZE_STEPS[i + 1])
                return SIZE_STEPS[i];
        }
        return SIZE_STEPS[SIZE_STEPS.length - 1];
    }

    /**
     * Only counts below the first step are shown exactly; a bucket such as 20 is shown as "20+".
     */
    private String labelFor(int size) {
        if (size < SIZE_STEPS[0])
            return String.valueOf(size);
        else
            return size + "+";
    }

    /**
     * The hue term falls from 300 to 0 as the size grows to 300. Size 10 gives 290, then
     * 290*290/90000*220 ≈ 205.6, which is passed on as ≈0.571. Every bucket of 300 and up gives 0.
     */
    private int colorFor(int size) {
        float hue = 300 - Math.min(size, 300f);
        float sat = hue * hue / 90000f * 220f;
        int color = ColorUtils.hsvToRgb(sat / 360, 1.0, 0.6f);
        color = ColorUtils.setA(color, 192);
        return color;
    }

    private void clearCache() {
        clustersByZoom.clear();
        maxZoomClusters = null;
    }

    /**
     * Builds a fresh cluster list for the zoom from clusterItems. updateZoom assigns the markers
     * afterwards.
     */
    abstract List<MarkerCluster> buildClusters(int zoomLevel);

    private void assignMarkers(List<MarkerCluster> clusters) {
        for (MarkerCluster markerCluster : clusters) {
            // A single-item cluster shows the item's own marker instead of a count icon.
            if (markerCluster.items.size() == 1) {
                markerCluster.item = markerCluster.items.get(0);
            } else {
                markerCluster.item = createMarker(markerCluster);
            }
        }
    }

    void addClusterItem(OverlayMarkerItem clusterItem) {
        clusterItems.add(clusterItem);
        clearCache();
    }

    /**
     * The test is strictly greater: with minClusterSize 3, a cluster needs 4 items.
     */
    boolean meetsMinSize(MarkerCluster markerCluster) {
        return markerCluster.items.size() > clusterItem.minClusterSize;
    }

    void refreshItems() {
        for (OverlayMarkerItem markerItem : clusterItems) {
            markerItem.restoreIcon();
        }
    }

    /**
     * A null result means the cache was cleared or this zoom is new. In that case the list is
     * built once, markers are assigned and the list is stored, either as the shared above-max list
     * or under this zoom.
     */
    void updateZoom(int zoom) {
        if (zoom > clusterItem.maxClusterZoom) {
            visibleClusters = maxZoomClusters;
        } else {
            visibleClusters = clustersByZoom.get(zoom);
        }
        if (visibleClusters == null) {
            visibleClusters = buildClusters(zoom);
            assignMarkers(visibleClusters);
            if (zoom > clusterItem.maxClusterZoom)
                maxZoomClusters = visibleClusters;
            else
                clustersByZoom.put(zoom, visibleClusters);
        }
    }

    void removeClusterItem(OverlayMarkerItem clusterItem) {
        this.clusterItems.remove(clusterItem);
        clearCache();
    }

    /**
     * Fits the map to the cluster bounds. The new zoom then reaches this group through
     * ClusterLayer's position events.
     */
    private void zoomTo(MarkerCluster cluster) {
        owner.mapLibrary.setPositionByBounds(cluster.getBounds());
    }
}
