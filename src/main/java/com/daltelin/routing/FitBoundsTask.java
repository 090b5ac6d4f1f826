/*
 * Runnables that move the map to a bounding box and are meant for the UI thread. On Mapsforge the
 * bounds are used unchanged; otherwise they go through CoordinateUtils.extendBoundingBox with
 * 1.2f. RouteFilePointsTask also adds the loader's points first and may widen the box to take in
 * the current road.
 */
package com.daltelin.routing;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.MapApi;

import java.util.List;

/**
 * Posted by GpxLoadTask after a multi-file load, so the map fits the union of all the files'
 * bounds.
 */
class FitBoundsTask implements Runnable {
    final GpxLoadTask task;
    final double[] bounds;

    FitBoundsTask(GpxLoadTask task, double[] bounds) {
        this.task = task;
        this.bounds = bounds;
    }

    @Override
    public void run() {
        task.owner.owner.mapController.setPositionByBounds(MapApi.isMapsforge() ?
                bounds :
                // Extend bounds for padding
                CoordinateUtils.extendBoundingBox(bounds, 1.2f));
    }
}

class ItnFitBoundsTask implements Runnable {

    final double[] bounds;
    final ItnLoader loader;

    ItnFitBoundsTask(ItnLoader loader, double[] bounds) {
        this.loader = loader;
        this.bounds = bounds;
    }

    @Override
    public void run() {
        this.loader.overlayManager.routing.mapController.setPositionByBounds(MapApi.isMapsforge() ? bounds : CoordinateUtils.extendBoundingBox(bounds, 1.2f));
    }
}

class RouteFilePointsTask implements Runnable {

    final RouteFileLoader loader;
    final List points;
    final double[] bounds;

    RouteFilePointsTask(RouteFileLoader loader, List points, double[] bounds) {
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
            // When route points are appended to an existing route, the box grows to include the
            // road already shown, so both stay in view.
            if (loader.routePoints && loader.appendMode && loader.owner.host.hasRoute()) {
                targetBounds = CoordinateUtils.extendBoundingBox(bounds, loader.owner.host.getRoad().getBoundingBox());
            }
            loader.owner.host.mapController.setPositionByBounds(!MapApi.isMapsforge() ? CoordinateUtils.extendBoundingBox(targetBounds, 1.2f) : targetBounds);
        }
    }
}
