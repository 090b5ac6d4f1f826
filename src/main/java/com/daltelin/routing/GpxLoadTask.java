/*
 * Parses one or more GPX files on a background thread, checks their contents against the map, and
 * hands drawing and recentring to runnables posted on the UI thread. For each file with data it
 * posts a RouteUpdateTask. With a single file it may also turn the data into a route through
 * RouteOverlayManager.requestRoute, which runs on this background thread. With several files it
 * merges their bounds and posts one FitBoundsTask at the end. The posted tasks read this object's
 * fields.
 */
package com.daltelin.routing;

import android.widget.Toast;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.IOUtils;
import com.daltelin.gpx.model.GpxParser;
import com.daltelin.gpx.model.GpxUtils;
import com.daltelin.gpx.model.Route;
import com.daltelin.gpx.model.TrackSegment;
import com.daltelin.gpx.model.WayPoint;

import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;

class GpxLoadTask implements Runnable {
    final RouteOverlayManager owner;
    final List fileNames;
    final List streams;
    final RouteSource source;
    final Integer selectedColor;
    final ExportType exportType;
    final boolean extendBounds;
    final RoutingMode mode;
    final int maxPoints;
    final RouteAnchor anchor;

    @Override
    public void run() {
        double[] fullBounds = null;
        // When streams are given, each one is paired with its name by the index that indexOf
        // finds; loadFiles has already required the two lists to be the same size.
        for (Object fileName : fileNames) {
            InputStream is = null;
            try {
                GpxParser gpxParser = new GpxParser((String) fileName);
                if (streams != null)
                    is = (InputStream) streams.get(fileNames.indexOf(fileName));
                if (is != null) {
                    gpxParser.parse(is);
                } else {
                    gpxParser.parse();
                }
                List<WayPoint> wps = gpxParser.getWayPoints();
                List<Route> rts = gpxParser.getRoutes();
                List<TrackSegment> trks = gpxParser.getTracks();
                // A file counts as valid when any of its waypoints, routes or tracks is non-empty.
                // Otherwise the invalid-file toast is shown and the whole run ends, skipping later
                // files and the final fit.
                if ((wps != null && !wps.isEmpty()) || (rts != null && !rts.isEmpty()) || (trks != null && !trks.isEmpty())) {
                    double[] waypointsBounds = GpxUtils.boundingBox(wps, rts, trks);
                    // If the data lies entirely off the loaded map, the run ends after a toast, so
                    // no later file is read and no FitBoundsTask is posted.
                    if (!owner.owner.mapController.mapIntersects(waypointsBounds)) {
                        CoreUtils.showToastOnUiThread(owner.owner.activityRef.get(),
                                owner.owner.resources.getString(ResourceProxy.string.routing_message_data_outside), Toast.LENGTH_LONG);
                        return;
                    }

                    owner.owner.activityRef.get().runOnUiThread(new RouteUpdateTask(this, wps, rts, trks, waypointsBounds));

                    // With one file, routing or export happens only in NAVIGATION mode or when an
                    // export type is set; RouteUpdateTask handles the recentring.
                    if (fileNames.size() == 1) {
                        if (mode == RoutingMode.NAVIGATION || exportType != ExportType.NONE) {
                            owner.requestRoute(wps, rts, trks, mode, exportType, maxPoints, extendBounds, anchor);
                        }
                    } else {
                        // Save full bounds
                        if (fullBounds != null) {
                            // For example, a box from the first file and a box from the second are
                            // merged by extendBoundingBox, so the final fit covers both.
                            fullBounds = CoordinateUtils.extendBoundingBox(fullBounds, waypointsBounds);
                        } else {
                            fullBounds = waypointsBounds;
                        }
                    }
                } else {
                    CoreUtils.showToastOnUiThread(owner.owner.activityRef.get(),
                            owner.owner.resources.getString(ResourceProxy.string.routing_message_file_invalid), Toast.LENGTH_LONG);
                    return;
                }
            } catch (Exception e) {
                RoutingController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                CoreUtils.showToastOnUiThread(owner.owner.activityRef.get(), e.getMessage(), Toast.LENGTH_LONG);
            } finally {
                IOUtils.closeQuietly(is);
            }
        }

        if (fullBounds != null) {
            owner.owner.activityRef.get().runOnUiThread(new FitBoundsTask(this, fullBounds));
        }
    }

    GpxLoadTask(RouteOverlayManager owner, List fileNames, List streams, RouteSource source, Integer selectedColor,
                ExportType exportType, boolean extendBounds, RoutingMode mode, int maxPoints, RouteAnchor anchor) {
        this.owner = owner;
        this.fileNames = fileNames;
        this.streams = streams;
        this.source = source;
        this.selectedColor = selectedColor;
        this.exportType = exportType;
        this.extendBounds = extendBounds;
        this.mode = mode;
        this.maxPoints = maxPoints;
        this.anchor = anchor;
    }
}
