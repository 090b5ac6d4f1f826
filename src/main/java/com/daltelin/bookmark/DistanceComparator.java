/*
 * Orders bookmarks by the value CoordinateUtils.distanceLLSquared gives from a fixed point to each
 * bookmark's coordinates.
 */
package com.daltelin.bookmark;

import com.daltelin.bookmark.model.Bookmark;
import com.daltelin.core.CoordinateUtils;

import java.util.Comparator;

class DistanceComparator implements Comparator<Bookmark> {

    private final double lat;
    private final double lon;

    DistanceComparator(double lat, double lon) {
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public int compare(Bookmark b1, Bookmark b2) {
        // Double.compare sorts ascending, so the smaller value comes first.
        return Double.compare(CoordinateUtils.distanceLLSquared(lat, lon, b1.latitude, b1.longitude),
                CoordinateUtils.distanceLLSquared(lat, lon, b2.latitude, b2.longitude));
    }

}
