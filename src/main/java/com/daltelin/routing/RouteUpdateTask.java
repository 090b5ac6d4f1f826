/*
 * Runs on the UI thread for one parsed GPX file. It draws the file's data unless the source is
 * NONE and, for single-file loads, moves the map to it.
 */
package com.daltelin.routing;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.MapApi;

import java.util.List;

class RouteUpdateTask implements Runnable {
    final GpxLoadTask task;
    final List wayPoints;
    final List routes;
    final List tracks;
    final double[] bounds;

    @Override
    public void run() {
        if (task.source != RouteSource.NONE) {
            // The chosen color is set before drawing, so drawTracks uses it both for the lines and
            // for the saved tracks.
            if (task.selectedColor != null) {
                task.owner.setTrackColor(task.selectedColor);
            }
            task.owner.showResults(wayPoints, routes, tracks, task.source);
        }
        if (task.fileNames.size() == 1) {
            double[] newBounds = bounds;
            // When exporting with extendBounds, the box grows to include the owner's current road,
            // if there is one at this moment.
            if (task.exportType != ExportType.NONE && task.extendBounds && task.owner.owner.hasRoute()) {
                newBounds = CoordinateUtils.extendBoundingBox(newBounds, task.owner.owner.getRoad().getBoundingBox());
            }
            task.owner.owner.mapController.setPositionByBounds(MapApi.isMapsforge() ?
                    newBounds :
                    // Extend bounds for padding
                    CoordinateUtils.extendBoundingBox(newBounds, 1.2f));
        }
    }

    RouteUpdateTask(GpxLoadTask task, List wayPoints, List routes, List tracks, double[] bounds) {
        this.task = task;
        this.wayPoints = wayPoints;
        this.routes = routes;
        this.tracks = tracks;
        this.bounds = bounds;
    }
}
