/*
 * Runs on the UI thread for one loaded file. It adds the file's markers when the loader asks for
 * them and, only when the loader holds a single file, moves the map onto the items' bounds.
 */
package com.daltelin.routing;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.MapApi;

import java.util.List;

class ShowBoundsTask implements Runnable {

    final double[] bounds;
    final ItnLoader loader;
    final List items;

    @Override
    public void run() {
        if (this.loader.showMarkers)
            this.loader.overlayManager.addMarkers(items);
        if (this.loader.files.size() == 1) {
            double[] boundsExt = bounds;
            // When the items will be appended to an existing route, the view also covers that
            // route's road.
            if (this.loader.routeItems && this.loader.keepRoute && this.loader.overlayManager.routing.hasRoute())
                boundsExt = CoordinateUtils.extendBoundingBox(boundsExt, this.loader.overlayManager.routing.getRoad().getBoundingBox());
            // Mapsforge gets the bounds unchanged; other maps get them passed through
            // extendBoundingBox with 1.2f first.
            this.loader.overlayManager.routing.mapController.setPositionByBounds(MapApi.isMapsforge() ? boundsExt : CoordinateUtils.extendBoundingBox(boundsExt, 1.2f));
        }
    }

    ShowBoundsTask(ItnLoader loader, List items, double[] bounds) {
        this.loader = loader;
        this.items = items;
        this.bounds = bounds;
    }
}
