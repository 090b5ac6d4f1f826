package com.daltelin.routing;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.MapApi;

/**
 * UI-thread task that fits the map to the merged bounds of several files, enlarged by 1.2 outside
 * Mapsforge.
 */
class FitBoundsTask implements Runnable {

    final double[] bounds;
    final ItnLoader loader;

    FitBoundsTask(ItnLoader loader, double[] bounds) {
        this.loader = loader;
        this.bounds = bounds;
    }

    @Override
    public void run() {
        this.loader.overlayManager.routing.mapController.setPositionByBounds(MapApi.isMapsforge() ? bounds : CoordinateUtils.extendBoundingBox(bounds, 1.2f));
    }
}
