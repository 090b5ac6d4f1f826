package com.daltelin.routing;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.MapApi;

/**
 * Fits the map once to the combined bounds of several loaded files, with the same padding rule as
 * a single file.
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
