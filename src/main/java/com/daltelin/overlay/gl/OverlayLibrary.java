/*
 * Implements the overlay controller for the vector map engine by forwarding calls to one
 * OverlayManager built from the activity and map library. Methods taking an OverlayStyle first
 * translate it into a vector Style, then hand coordinates, style, group and id to the manager. The
 * interface overloads without an id pass Long.MIN_VALUE. Point, point-list and cluster calls drop
 * the Group argument and route through overloads that lack it. drawItemLast and drawItemsLast do
 * nothing here.
 */
package com.daltelin.overlay.gl;

import android.app.Activity;
import android.graphics.Color;

import com.daltelin.map.api.Group;
import com.daltelin.map.gl.MapLibrary;
import com.daltelin.overlay.api.ClusterItem;
import com.daltelin.overlay.api.ExtendedOverlayItem;
import com.daltelin.overlay.api.IOverlayController;
import com.daltelin.overlay.api.LayerMode;
import com.daltelin.overlay.api.OverlayEventListener;
import com.daltelin.overlay.api.OverlayListener;
import com.daltelin.overlay.api.OverlayStyle;

import java.util.List;

import org.oscim.android.canvas.AndroidBitmap;
import org.oscim.core.GeoPoint;
import org.oscim.layers.vector.geometries.Style;
import org.oscim.renderer.bucket.TextureItem;

public final class OverlayLibrary implements IOverlayController {

    /**
     * Holds the overlay state; methods here only forward to it.
     */
    private final OverlayManager overlayManager;

    public OverlayLibrary(Activity activity, MapLibrary mapLibrary) {
        overlayManager = new OverlayManager(activity, mapLibrary);
    }

    @Override
    public void hideBubbles() {
        overlayManager.hideAllBubbles();
    }

    public long overlayCircle(GeoPoint center, double radius, int color, Style style, Group group) {
        return overlayManager.addCircle(center, radius, color, style, group);
    }

    @Override
    public long overlayCluster(ClusterItem clusterItem, Group group) {
        // Passes Long.MIN_VALUE as the id, as every interface overload here does when the caller
        // gives none.
        return overlayCluster(clusterItem, group, Long.MIN_VALUE);
    }

    @Override
    public long overlayLine(List<double[]> coords, OverlayStyle overlayStyle, Group group) {
        return overlayLine(coords, overlayStyle, group, Long.MIN_VALUE);
    }

    @Override
    public long overlayPoint(ExtendedOverlayItem overlayItem, Group group) {
        return overlayPoint(overlayItem, group, Long.MIN_VALUE);
    }

    @Override
    public long overlayPoints(List<ExtendedOverlayItem> overlayItems, Group group) {
        return overlayPoints(overlayItems, group, Long.MIN_VALUE);
    }

    @Override
    public long overlayPolygon(List<double[]> coords, OverlayStyle overlayStyle, Group group) {
        return overlayPolygon(coords, overlayStyle, group, Long.MIN_VALUE);
    }

    /**
     * Clears all layers at once, unlike the interface removals, which go by id.
     */
    public void removeOverlays() {
        overlayManager.clearLayers();
    }

    public OverlayLibrary setLayerMode(LayerMode layerMode) {
        overlayManager.setLayerMode(layerMode);
        return this;
    }

    @Override
    public void updateLine(List<double[]> coords, long overlayId) {
        // Replaces the coordinates of the existing line identified by overlayId.
        overlayManager.setPathCoordinates(coords, overlayId);
    }

    @Override
    public void hideBubbles(long overlayId) {
        overlayManager.hideBubblesById(overlayId);
    }

    public long overlayCircle(GeoPoint center, double radius, int color, Style style, Group group, long overlayId) {
        return overlayManager.addCircleWithId(center, radius, color, style, group, overlayId);
    }

    @Override
    public long overlayCluster(ClusterItem clusterItem, Group group, long overlayId) {
        // The group is not passed on; the cluster goes through the id-only overload.
        return overlayCluster(clusterItem, overlayId);
    }

    @Override
    public long overlayLine(List<double[]> coords, OverlayStyle overlayStyle, Group group, long overlayId) {
        // fixed is true only when strokeIncrease equals 1. The width is strokeWidth as is for
        // textured lines, otherwise times 0.5, or times 0.25 when strokeIncrease exceeds 1. For
        // strokeWidth 8 that gives 8 textured, 4 at increase 1 and 2 at increase 2.
        Style.Builder builder = Style.builder()
                .fixed(overlayStyle.strokeIncrease == 1f)
                .generalization(1)
                .dropDistance(0)
                .strokeIncrease(overlayStyle.strokeIncrease)
                .strokeWidth(overlayStyle.strokeWidth * (overlayStyle.texture != null ? 1f : (overlayStyle.strokeIncrease > 1 ? 0.5f : 1f) * 0.5f));
        // A positive dash turns the line into a stipple of the dash length, cut to an int (6.7
        // gives 6), in the style colour over a transparent stroke.
        if (overlayStyle.dash > 0) {
            builder.randomOffset(false)
                    .stipple((int) overlayStyle.dash)
                    .stippleColor(overlayStyle.color)
                    .stippleWidth(1)
                    .strokeColor(Color.TRANSPARENT);
            // A texture is attached only when dash is positive; it is mipmapped and not repeated.
            if (overlayStyle.texture != null) {
                TextureItem textureItemLine = new TextureItem(new AndroidBitmap(overlayStyle.texture), true);
                textureItemLine.mipmap = true;
                builder.texture(textureItemLine).textureRepeat(false);
            }
        } else {
            // Without a dash, the line is a plain stroke in the style colour.
            builder.strokeColor(overlayStyle.color);
        }
        Style style = builder.build();
        return overlayManager.addPathWithId(coords, style, group, overlayId);
    }

    @Override
    public long overlayPoint(ExtendedOverlayItem overlayItem, Group group, long overlayId) {
        // The group is dropped here as well.
        return overlayPoint(overlayItem, overlayId);
    }

    @Override
    public long overlayPoints(List<ExtendedOverlayItem> overlayItems, Group group, long overlayId) {
        return overlayPoints(overlayItems, overlayId);
    }

    @Override
    public long overlayPolygon(List<double[]> coords, OverlayStyle overlayStyle, Group group, long overlayId) {
        // Polygons read only the style colour, as an opaque fill with a transparent outline; dash,
        // stroke width and texture are ignored.
        Style style = Style.builder()
                .fillAlpha(1)
                .fillColor(overlayStyle.color)
                .generalization(1)
                .dropDistance(0)
                .strokeColor(Color.TRANSPARENT)
                .build();
        return overlayManager.addPolygonCoordsWithId(coords, style, group, overlayId);
    }

    @Override
    public void removeOverlays(List<Long> overlayIds) {
        overlayManager.removeOverlaysById(overlayIds);
    }

    @Override
    public OverlayLibrary setBubbleVisible(ExtendedOverlayItem extendedItem, boolean visible) {
        overlayManager.setBubbleVisible(extendedItem, visible);
        return this;
    }

    /**
     * Forwards fixLayers to the manager's internal mode setter, whereas the one-argument version
     * calls setLayerMode.
     */
    public OverlayLibrary setLayerMode(LayerMode layerMode, boolean fixLayers) {
        overlayManager.setLayerModeInternal(layerMode, fixLayers);
        return this;
    }

    @Override
    public OverlayLibrary setOverlayEventListener(long overlayId, OverlayEventListener eventListener) {
        overlayManager.registerEventListener(overlayId, eventListener);
        return this;
    }

    /**
     * GeoPoint variant of updateLine, taking the id first.
     */
    public void updateLine(long overlayId, List<GeoPoint> points) {
        overlayManager.setLinePoints(overlayId, points);
    }

    public long overlayCluster(ClusterItem clusterItem) {
        return overlayManager.addClusterItem(clusterItem);
    }

    public long overlayPoint(ExtendedOverlayItem overlayItem) {
        return overlayManager.addMarker(overlayItem);
    }

    public long overlayPoints(List<ExtendedOverlayItem> overlayItems) {
        return overlayManager.addMarkers(overlayItems);
    }

    public long overlayCluster(ClusterItem clusterItem, long overlayId) {
        return overlayManager.addClusterItemWithId(clusterItem, overlayId);
    }

    public long overlayPoint(ExtendedOverlayItem overlayItem, long overlayId) {
        return overlayManager.addMarkerWithId(overlayItem, overlayId);
    }

    public long overlayPoints(List<ExtendedOverlayItem> overlayItems, long overlayId) {
        return overlayManager.addMarkersWithId(overlayItems, overlayId);
    }

    /**
     * These GeoPoint and Style overloads skip the OverlayStyle translation and pass the caller's
     * Style straight through.
     */
    public long overlayPolygon(List<GeoPoint> geoPoints, Style style, Group group) {
        return overlayManager.addPolygon(geoPoints, style, group);
    }

    public long overlayPolygon(List<GeoPoint> geoPoints, Style style, Group group, long overlayId) {
        return overlayManager.addPolygonWithId(geoPoints, style, group, overlayId);
    }

    public long overlayLine(List<GeoPoint> geoPoints, Style style, Group group) {
        return overlayManager.addPolyline(geoPoints, style, group);
    }

    public long overlayLine(List<GeoPoint> geoPoints, Style style, Group group, long overlayId) {
        return overlayManager.addPolylineWithId(geoPoints, style, group, overlayId);
    }

    @Override
    public void addOverlayListener(OverlayListener ol) {
        overlayManager.addOverlayListener(ol);
    }

    /**
     * Returns the manager's visibility-enabled flag.
     */
    public boolean dialogLayers() {
        return overlayManager.isVisibilityEnabled();
    }

    @Override
    public void drawItemLast(ExtendedOverlayItem extendedItem, Group group) {
        // Ignore
    }

    @Override
    public void drawItemsLast(List<ExtendedOverlayItem> items, Group group) {
        // Ignore
    }

    public LayerMode getLayerMode() {
        return overlayManager.getLayerMode();
    }

    public boolean hasEvents() {
        return overlayManager.hasPendingEvents();
    }

    public boolean isBubbleVisible(ExtendedOverlayItem extendedItem) {
        return overlayManager.isBubbleShown(extendedItem);
    }

    @Override
    public void removeOverlay(long overlayId) {
        overlayManager.removeOverlayById(overlayId);
    }

    @Override
    public void removeOverlayItem(ExtendedOverlayItem extendedItem) {
        overlayManager.removeItem(extendedItem);
    }

    @Override
    public void removeOverlayItems(List<ExtendedOverlayItem> items) {
        overlayManager.removeItems(items);
    }

    public void removeOverlayListener(OverlayListener ol) {
        overlayManager.removeOverlayListener(ol);
    }

    /**
     * Returns the manager's result for the toggle.
     */
    @Override
    public boolean toggleBubble(ExtendedOverlayItem extendedItem) {
        return overlayManager.toggleBubble(extendedItem);
    }
}
