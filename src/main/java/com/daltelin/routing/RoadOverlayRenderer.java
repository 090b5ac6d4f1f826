/*
 * Draws road geometry as line overlays on the map with one shared OverlayStyle, whose color,
 * stroke width and dash come from the RoutingController's settings scaled by screen density.
 * showRoads hands each road's route to the overlay controller, saves the routes as tracks and
 * keeps the returned overlay id, which clearOverlays later passes back for removal. When asked, it
 * also moves the map to fit the combined bounding box of the drawn groups.
 */
package com.daltelin.routing;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.MapApi;
import com.daltelin.map.api.Group;
import com.daltelin.overlay.api.LineStyle;
import com.daltelin.overlay.api.OverlayStyle;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.Roads;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

class RoadOverlayRenderer {

    private final OverlayStyle overlayStyle;
    private final RoutingController routingManager;
    private final List<Long> overlayIds = new CopyOnWriteArrayList<>();

    RoadOverlayRenderer(RoutingController routingManager) {
        this.routingManager = routingManager;
        float dp = routingManager.activityRef.get().getApplicationContext().getResources().getDisplayMetrics().density;
        overlayStyle = new OverlayStyle();
        overlayStyle.color = routingManager.dragColor;
        // A markerScale of 1 on a density 2 screen gives 1 × 4 × 2 = 8 px.
        overlayStyle.strokeWidth = routingManager.markerScale * 4f * dp;
    }

    void clearOverlays() {
        routingManager.overlayController.removeOverlays(overlayIds);
        overlayIds.clear();
    }

    void showRoads(List<Roads> roadsList, boolean zoomToBounds, Integer overlayColor) {
        if (roadsList != null && !roadsList.isEmpty()) {
            // Set color.
            if (overlayColor != null) {
                setColor(overlayColor);
            }
            double[] boundingBox = null;
            // Create overlays.
            List routes = new ArrayList<>();
            // Long.MIN_VALUE means no overlay yet; each overlayLine result is passed into the next
            // call, and only the final id is stored. If no road is drawn, the id stays at the
            // sentinel, so nothing is recorded and the map is not refreshed.
            long id = Long.MIN_VALUE;
            for (Roads roads : roadsList) {
                for (Road road : roads.roads) {
                    routes.add(road.route);
                    id = routingManager.overlayController.overlayLine(road.route, overlayStyle, Group.GPX, id);
                    if (zoomToBounds) {
                        // The box comes from the enclosing Roads group rather than the single
                        // road, and it is merged once for each road in that group.
                        double[] box = roads.getBoundingBox();
                        if (boundingBox == null)
                            boundingBox = box;
                        else
                            boundingBox = CoordinateUtils.extendBoundingBox(boundingBox, box);
                    }
                }
            }
            // Tracks are saved with the current style color even when no overlay id was returned.
            routingManager.layerManager.saveTracks(routes, overlayStyle.color);
            if (id != Long.MIN_VALUE) {
                overlayIds.add(id);
                routingManager.mapController.updateMap();
            }

            // Fit bounds.
            if (zoomToBounds && boundingBox != null) {
                // For non-Mapsforge maps the merged box is scaled by 1.2 before the map is fitted
                // to it.
                if (!MapApi.isMapsforge()) {
                    // Scale bounding box.
                    boundingBox = CoordinateUtils.extendBoundingBox(boundingBox, 1.2f);
                }
                routingManager.mapController.setPositionByBounds(boundingBox);
            }
        }
    }

    void updateDashStyle(LineStyle lineStyle) {
        if (lineStyle == LineStyle.DASHED) {
            float dp = routingManager.activityRef.get().getApplicationContext().getResources().getDisplayMetrics().density;
            // The dash is 8 dp times markerScale; solid lines use a dash of 0.
            overlayStyle.dash = routingManager.markerScale * 8f * dp;
        } else {
            overlayStyle.dash = 0f;
        }
    }

    void updateStrokeWidth(float scale) {
        float dp = routingManager.activityRef.get().getApplicationContext().getResources().getDisplayMetrics().density;
        // Here the given scale takes the place of markerScale. The dash is changed only for DASHED
        // lines, so a solid style keeps its current dash value.
        if (routingManager.lineStyle == LineStyle.DASHED)
            overlayStyle.dash = 8f * scale * dp;
        overlayStyle.strokeWidth = 4f * scale * dp;
    }

    void setColor(int overlayColor) {
        overlayStyle.color = overlayColor;
    }
}
