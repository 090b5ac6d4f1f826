/*
 * Groups overlay marker items under one geographic position and an optional rendered marker item.
 * It derives a bounding box and an averaged center from the coordinates of the items in the list.
 */
package com.daltelin.overlay.gl;

import java.util.ArrayList;
import java.util.List;

import org.oscim.core.GeoPoint;
import org.oscim.layers.marker.MarkerItem;

class MarkerCluster {

    final List<OverlayMarkerItem> items = new ArrayList<>();
    GeoPoint position;
    MarkerItem item;

    MarkerCluster() {
    }

    MarkerCluster(GeoPoint position) {
        this.position = position;
    }

    /**
     * Returns {minLatitude, minLongitude, maxLatitude, maxLongitude}. With no items, the minimums
     * stay positive infinity and the maximums stay negative infinity.
     */
    double[] getBounds() {
        double minx = Double.POSITIVE_INFINITY;
        double miny = Double.POSITIVE_INFINITY;
        double maxx = Double.NEGATIVE_INFINITY;
        double maxy = Double.NEGATIVE_INFINITY;

        for (MarkerItem marker : items) {
            minx = Math.min(minx, marker.getPoint().getLatitude());
            miny = Math.min(miny, marker.getPoint().getLongitude());
            maxx = Math.max(maxx, marker.getPoint().getLatitude());
            maxy = Math.max(maxy, marker.getPoint().getLongitude());
        }

        return new double[]{minx, miny, maxx, maxy};
    }

    /**
     * Takes the plain arithmetic mean of latitudes and of longitudes. For example, points (10, 20)
     * and (12, 24) give (11, 22). With no items, both divisions are 0/0 and yield NaN.
     */
    GeoPoint getCenter() {
        double x = 0;
        double y = 0;
        for (MarkerItem marker : items) {
            x += marker.getPoint().getLatitude();
            y += marker.getPoint().getLongitude();
        }
        x = x / items.size();
        y = y / items.size();
        return new GeoPoint(x, y);
    }
}
