/*
 * Parses each itinerary file on a background thread, reading it from its matching stream when
 * streams are given and from the path otherwise. For every file whose bounds intersect the map, it
 * posts a ShowBoundsTask to the UI thread. With one file, that task also moves the map and the
 * items may be routed; with several files, their bounds are merged and fitted once after the loop.
 * ShowBoundsTask reads the flags stored here.
 */
package com.daltelin.routing;

import android.widget.Toast;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.IOUtils;
import com.daltelin.itn.model.ItnItem;
import com.daltelin.itn.model.ItnParser;
import com.daltelin.itn.model.ItnUtils;

import java.io.InputStream;
import java.util.List;
import java.util.logging.Level;

class ItnLoader implements Runnable {

    final ItnOverlayManager overlayManager;
    final List files;
    final List streams;
    final boolean showMarkers;
    final boolean routeItems;
    final boolean keepRoute;
    final int maxNodes;
    final RouteAnchor startMode;

    @Override
    public void run() {
        double[] mapBounds = null;
        InputStream stream = null;
        for (String file : (List<String>) files) {
            try {
                if (streams != null) {
                    // Streams run parallel to files: the stream is taken at the index that indexOf
                    // returns for this file, and the finally block closes it after parsing.
                    stream = (InputStream) streams.get(files.indexOf(file));
                }
                List<ItnItem> items;
                if (stream != null) {
                    items = ItnParser.parse(stream);
                } else {
                    items = ItnParser.parse(file);
                }
                // An empty parse result stops the whole load, so later files are not read and no
                // final fit is posted.
                if (items.isEmpty()) {
                    CoreUtils.showToastOnUiThread(overlayManager.routing.activityRef.get(), overlayManager.routing.resources.getString(ResourceProxy.string.routing_message_file_invalid), Toast.LENGTH_LONG);
                    return;
                }
                double[] bounds = ItnUtils.boundingBox(items);
                if (overlayManager.routing.mapController.mapIntersects(bounds)) {
                    overlayManager.routing.activityRef.get().runOnUiThread(new ShowBoundsTask(this, items, bounds));
                    // Routing runs here on the loader thread, while the marker task has only been
                    // queued to the UI thread.
                    if (files.size() == 1) {
                        if (routeItems)
                            overlayManager.routeFromItems(items, maxNodes, keepRoute, startMode);
                    } else {
                        // With files A and B, mapBounds is A's box after A, and the union of A's
                        // and B's boxes after B.
                        if (mapBounds != null)
                            bounds = CoordinateUtils.extendBoundingBox(mapBounds, bounds);
                        mapBounds = bounds;
                    }
                } else {
                    // Data outside the map stops loading of the remaining files
                    CoreUtils.showToastOnUiThread(overlayManager.routing.activityRef.get(), overlayManager.routing.resources.getString(ResourceProxy.string.routing_message_data_outside), Toast.LENGTH_LONG);
                    return;
                }
            } catch (Exception e) {
                RoutingController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                CoreUtils.showToastOnUiThread(overlayManager.routing.activityRef.get(), e.getMessage(), Toast.LENGTH_LONG);
            } finally {
                IOUtils.closeQuietly(stream);
            }
        }
        // mapBounds stays null for a single file, so the fit task only runs for multi-file loads
        // in which at least one file intersected the map.
        if (mapBounds != null)
            overlayManager.routing.activityRef.get().runOnUiThread(new ItnFitBoundsTask(this, mapBounds));
    }

    ItnLoader(ItnOverlayManager overlayManager, List files, List streams, boolean showMarkers, boolean routeItems, boolean keepRoute, int maxNodes, RouteAnchor startMode) {
        this.overlayManager = overlayManager;
        this.files = files;
        this.streams = streams;
        this.showMarkers = showMarkers;
        this.routeItems = routeItems;
        this.keepRoute = keepRoute;
        this.maxNodes = maxNodes;
        this.startMode = startMode;
    }
}
