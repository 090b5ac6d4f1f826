/*
 * Shows a distance measurement on the map as two draggable markers joined by a styled line, and
 * reports distance and bearing through the owning controller. The points are set first with
 * setStartPoint and setEndPoint; setEnabled(true) then adds the marker and line overlays and sends
 * the first measurement. While either point is null, setEnabled changes nothing. Dragging a marker
 * replaces its point, redraws the line and sends a new measurement, and disabling removes the
 * overlays and clears both points.
 */
package com.daltelin.map.tool;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PathDashPathEffect;
import android.graphics.drawable.Drawable;

import com.daltelin.core.CoreUtils;
import com.daltelin.core.LocationUtils;
import com.daltelin.core.MapApi;
import com.daltelin.core.MathUtils;
import com.daltelin.map.api.Group;
import com.daltelin.overlay.api.ExtendedOverlayItem;
import com.daltelin.overlay.api.MarkerDragAdapter;
import com.daltelin.overlay.api.OverlayStyle;

import java.util.ArrayList;
import java.util.List;

class MeasureTool {

    private final MapToolController owner;
    private final OverlayStyle style;
    /**
     * A reusable output array for distanceBetween; updateDistance reads index 0 as the distance
     * and index 1 as the bearing.
     */
    private final float[] distanceResult = new float[2];
    /**
     * Reused for every line update, and after each rebuild it holds exactly start then end.
     */
    private final List<double[]> linePoints = new ArrayList<>(2);
    private double[] startPoint;
    private double[] endPoint;
    /**
     * Long.MIN_VALUE means no overlay has been added, and removeOverlays resets both ids to it.
     */
    private long markerOverlayId = Long.MIN_VALUE;
    private long lineOverlayId = Long.MIN_VALUE;
    private boolean enabled;

    MeasureTool(MapToolController owner) {
        this.owner = owner;
        // Density turns the sizes below into pixels; at density 2 the VTM line is 12 px wide with
        // a dash of 8.
        float scale = owner.activityRef.get().getApplicationContext().getResources().getDisplayMetrics().density;
        style = new OverlayStyle();
        style.color = Color.BLUE;
        switch (MapApi.MAP_API) {
            case MAPSFORGE:
                float parallelLineHeight = 6 * scale;
                // Arrows 6 dp square are stamped every 8 dp with zero phase and rotated to follow
                // the line.
                style.shape = new PathDashPathEffect(PathShapes.createArrowPath(parallelLineHeight, parallelLineHeight), 8 * scale, 0 * scale, PathDashPathEffect.Style.ROTATE);
                break;
            case VTM:
                style.dash = 4 * scale;
                style.strokeWidth = 6 * scale;
                break;
        }
    }

    private void removeOverlays() {
        startPoint = endPoint = null;
        if (Long.MIN_VALUE != markerOverlayId) {
            owner.overlayController.removeOverlay(markerOverlayId);
            markerOverlayId = Long.MIN_VALUE;
        }
        if (Long.MIN_VALUE != lineOverlayId) {
            owner.overlayController.removeOverlay(lineOverlayId);
            lineOverlayId = Long.MIN_VALUE;
        }
    }

    private void addMarker(final MarkerRole role, double latitude, double longitude) {
        Drawable icon = null;
        switch (role) {
            case START:
                icon = owner.resourceManager.getDrawable(ResourceProxy.svg.map_tool_measure_start);
                break;
            case END:
                icon = owner.resourceManager.getDrawable(ResourceProxy.svg.map_tool_measure_end);
                break;
        }
        Bitmap markerBitmap = CoreUtils.drawableToBitmap(owner.activityRef.get().getApplicationContext().getResources(), icon);
        final ExtendedOverlayItem markerItem = new ExtendedOverlayItem(latitude, longitude, markerBitmap, 0.5f, 1.0f);
        markerItem.draggable = true;
        markerItem.markerDragListener = new MarkerDragAdapter() {
            // Copies the dragged marker's position into the point for its role, then rebuilds
            // linePoints and updates the existing line overlay.
            private void updatePoints() {
                switch (role) {
                    case START:
                        // A new array is made on each update, so an array returned earlier by
                        // getStartPoint or getEndPoint keeps its old values.
                        startPoint = new double[]{markerItem.latitude, markerItem.longitude};
                        break;
                    case END:
                        endPoint = new double[]{markerItem.latitude, markerItem.longitude};
                        break;
                }
                linePoints.clear();
                linePoints.add(startPoint);
                linePoints.add(endPoint);
                owner.overlayController.updateLine(linePoints, lineOverlayId);
                updateDistance();
            }

            @Override
            public void markerDragEnded(ExtendedOverlayItem item) {
                updatePoints();
                owner.mapController.updateMap();
                owner.notifyMarkerDragEnded(item.latitude, item.longitude);
            }

            @Override
            public void markerDragStarted(ExtendedOverlayItem item) {
                // Draw this marker always at front
                owner.overlayController.drawItemLast(item, Group.MARKERS);
                owner.notifyMarkerDragStarted(item.latitude, item.longitude);
            }

            @Override
            public void markerDragged(ExtendedOverlayItem item) {
                updatePoints();
                owner.mapController.updateMap();
                owner.notifyMarkerDragged(item.latitude, item.longitude);
            }
        };
        // The current id is passed in and replaced by the returned one, so the END call receives
        // the id that the START call produced.
        markerOverlayId = owner.overlayController.overlayPoint(markerItem, Group.MARKERS, markerOverlayId);
    }

    /**
     * Needs both points to be non-null; setEnabled checks this before calling.
     */
    private void addOverlays() {
        addMarker(MarkerRole.START, startPoint[0], startPoint[1]);
        addMarker(MarkerRole.END, endPoint[0], endPoint[1]);
        linePoints.clear();
        linePoints.add(startPoint);
        linePoints.add(endPoint);
        lineOverlayId = owner.overlayController.overlayLine(linePoints, style, Group.TOOLS);
    }

    /**
     * If either point is null the call is ignored: enabled stays the same and listeners hear
     * nothing, so callers can check isEnabled afterwards.
     */
    void setEnabled(boolean enabled) {
        if (isEnabled() == enabled)
            return;
        // Both points are needed to measure
        if (null == startPoint || null == endPoint)
            return;

        this.enabled = enabled;
        if (isEnabled()) {
            addOverlays();
            updateDistance();
        } else {
            removeOverlays();
        }
        owner.mapController.updateMap();
        // Sent in both directions without a flag, so listeners learn the new state from
        // isMeasureEnabled.
        owner.notifyMeasureEnabled();
    }

    void updateDistance() {
        if (!isEnabled() || null == startPoint || null == endPoint)
            return;
        LocationUtils.distanceBetween(startPoint[0], startPoint[1], endPoint[0], endPoint[1], distanceResult);
        float distance = distanceResult[0];
        // Only the bearing is passed through normalizeAngle; the distance goes to listeners
        // unchanged.
        float bearing = MathUtils.normalizeAngle(distanceResult[1]);
        owner.notifyMeasureChanged(distance, bearing);
    }

    /**
     * Returns the live array, so changing it changes what the next measurement uses.
     */
    double[] getEndPoint() {
        return endPoint;
    }

    double[] getStartPoint() {
        return startPoint;
    }

    boolean isEnabled() {
        return enabled;
    }

    void setEndPoint(double latitude, double longitude) {
        // Only stores the point; even while enabled, nothing is redrawn or measured again until a
        // marker is dragged or measuring is toggled.
        endPoint = new double[]{latitude, longitude};
    }

    void setStartPoint(double latitude, double longitude) {
        startPoint = new double[]{latitude, longitude};
    }
}
