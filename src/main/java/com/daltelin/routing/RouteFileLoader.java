/*
 * Loads one or more route files on a background thread. Each file is parsed into routes, and its
 * first route is checked: it must have points, and its bounding box must intersect the map. The
 * file's points are then posted to the UI thread with RouteFilePointsTask. With exactly one file,
 * the route can also be sent for routing; with several files, their boxes are merged and shown
 * together at the end through ShowAllBoundsTask.
 */
package com.daltelin.routing;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.IOUtils;
import com.daltelin.mpjs.model.MpjsParser;
import com.daltelin.mpjs.model.MpjsUtils;
import com.daltelin.mpjs.model.json.Pt;
import com.daltelin.mpjs.model.json.Rte;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

class RouteFileLoader implements Runnable {

    /**
     * Raw list that runs parallel to fileNames; when it is present, each file's stream is taken
     * from the position of its name.
     */
    final List inputStreams;
    final List fileNames;
    final boolean showPoints;
    final boolean routePoints;
    final boolean appendMode;
    /**
     * Largest number of waypoints kept after simplification before routing.
     */
    final int limit_points;
    final RouteAnchor prependAnchor;
    final RouteOverlayController owner;

    RouteFileLoader(final RouteOverlayController owner, List fileNames, List inputStreams, final boolean showPoints, final boolean routePoints, final boolean appendMode,
                    final int limit_points, final RouteAnchor prependAnchor) {
        this.owner = owner;
        this.fileNames = fileNames;
        this.inputStreams = inputStreams;
        this.showPoints = showPoints;
        this.routePoints = routePoints;
        this.appendMode = appendMode;
        this.limit_points = limit_points;
        this.prependAnchor = prependAnchor;
    }

    @Override
    public void run() {
        double[] allBounds = null;
        for (String filePath : (List<String>) fileNames) {
            InputStream inputStream = null;
            try {
                if (inputStreams != null) {
                    inputStream = (InputStream) inputStreams.get(fileNames.indexOf(filePath));
                }
                // Parses the stream when one was supplied, otherwise the file at the given path.
                final List<Rte> rtes = (inputStream != null ? MpjsParser.parse(inputStream)
                        : MpjsParser.parse(filePath)).cntnt.rtes;
                if (rtes.isEmpty()) {
                    CoreUtils.showToastOnUiThread(owner.host.activityRef.get(), owner.host.resources.getString(ResourceProxy.string.routing_message_file_invalid), 1);
                    // Returning here ends the whole run, so later files are not processed and no
                    // combined bounds are shown. The finally block still closes this file's
                    // stream.
                    return;
                }
                // Only the first route of a file is used; any other routes are ignored.
                final Rte rte = rtes.get(0);
                final List<Pt> points = rte.pts;
                if (points.isEmpty()) {
                    CoreUtils.showToastOnUiThread(owner.host.activityRef.get(), owner.host.resources.getString(ResourceProxy.string.routing_message_file_invalid), 1);
                    return;
                }
                double[] bounds = MpjsUtils.boundingBox(points);
                // Files whose box does not touch the map are rejected with a toast, and the run
                // ends.
                if (!owner.host.mapController.mapIntersects(bounds)) {
                    CoreUtils.showToastOnUiThread(owner.host.activityRef.get(), owner.host.resources.getString(ResourceProxy.string.routing_message_data_outside), 1);
                    return;
                }
                // Show points and fit bounds
                owner.host.activityRef.get().runOnUiThread(new RouteFilePointsTask(this, points, bounds));
                // Routing
                if (fileNames.size() == 1) {
                    // Routing happens only for a single file and only when it was requested.
                    if (routePoints) {
                        Map<String, String> params = new HashMap<>();
                        // The route's flags are stored as numbers, and only the value 1 becomes
                        // "true". For example, avdHgw 0 gives "false".
                        params.put("avoid_motorways", String.valueOf(rte.avdHgw == 1));
                        params.put("avoid_toll_roads", String.valueOf(rte.avdToll == 1));
                        params.put("weighting", "fastest");
                        owner.routePoints(points, limit_points, appendMode, prependAnchor, params);
                    }
                } else {
                    // The first valid file sets the box, and each later file extends it to cover
                    // both.
                    allBounds = allBounds != null ? CoordinateUtils.extendBoundingBox(allBounds, bounds) : bounds;
                }
            } catch (Exception e) {
                // Parsing and other errors are logged and shown as a toast with the exception
                // message; the loop then goes on to the next file.
                RoutingController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                CoreUtils.showToastOnUiThread(owner.host.activityRef.get(), e.getMessage(), 1);
            } finally {
                // Runs on every exit path, including the early returns.
                IOUtils.closeQuietly(inputStream);
            }
        }

        // Set only in multi-file runs where at least one file passed the checks; a single file is
        // fitted through RouteFilePointsTask instead.
        if (allBounds != null) {
            owner.host.activityRef.get().runOnUiThread(new ShowAllBoundsTask(this, allBounds));
        }
    }

}
