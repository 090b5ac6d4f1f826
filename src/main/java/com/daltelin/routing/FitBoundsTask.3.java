package com.daltelin.routing;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.MapApi;

import java.util.List;

/**
 * UI-thread step for one file: adds the markers and, for a single file, moves the map to them.
 */
class FitBoundsTask implements Runnable {

    final RouteFileLoader loader;
    final List points;
    final double[] bounds;

    FitBoundsTask(RouteFileLoader loader, List points, double[] bounds) {
        this.loader = loader;
        this.points = points;
        this.bounds = bounds;
    }

    @Override
    public void run() {
        if (loader.showPoints) {
            loader.owner.addPoints(points);
        }

        // Recentre only if single route
        if (loader.fileNames.size() == 1) {
            double[] targetBounds = bounds;
            // When appending to an existing route, the view also covers that route so both stay
            // visible.
            if (loader.routePoints && loader.appendMode && loader.owner.host.hasRoute()) {
                targetBounds = CoordinateUtils.extendBoundingBox(bounds, loader.owner.host.getCurrentRoad().getBoundingBox());
            }
            // Bounds grow by a factor of 1.2 for every map backend except Mapsforge, which gets
            // them unchanged.
            loader.owner.host.mapController.setPositionByBounds(!MapApi.isMapsforge() ? CoordinateUtils.extendBoundingBox(targetBounds, 1.2f) : targetBounds);
        }
    }
}
