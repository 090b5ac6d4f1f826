/*
 * Runs on the UI thread to fit the map to the combined bounding box of several route files. When
 * the map is not Mapsforge, the box is first enlarged by a factor of 1.2, which leaves a margin
 * around the routes.
 */
package com.daltelin.routing;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.MapApi;

class ShowAllBoundsTask implements Runnable {

    final RouteFileLoader loader;
    final double[] bounds;

    ShowAllBoundsTask(RouteFileLoader loader, double[] bounds) {
        this.loader = loader;
        this.bounds = bounds;
    }

    @Override
    public void run() {
        loader.owner.host.mapController.setPositionByBounds(MapApi.isMapsforge() ? bounds
                : CoordinateUtils.extendBoundingBox(bounds, 1.2f));
    }
}
