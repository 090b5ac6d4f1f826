/*
 * Static helpers for routing display: hour and minute strings, rounded distance labels, a
 * shaping-point test for GPX points, an arrow outline and random longs.
 */
package com.daltelin.routing;

import android.graphics.Path;

import com.daltelin.gpx.model.LocationPoint;
import com.daltelin.unit.UnitSystem;

import java.util.Locale;
import java.util.Random;

final class RoutingUtils {

    private final static Random random = new Random();
    private final static String[] distanceParts = new String[2];

    /**
     * Truncates rather than rounds; for example 3725 seconds gives 62 minutes, shown as "1:02".
     */
    static String formatHoursMinutes(double elapsedSeconds) {
        int totalMinutes = (int) (elapsedSeconds / 60);
        StringBuilder sb = new StringBuilder();
        sb.append(totalMinutes / 60);
        sb.append(':');
        int minutes = totalMinutes % 60;
        if (minutes < 10) {
            sb.append('0');
        }
        sb.append(minutes);
        return sb.toString();
    }

    static String formatDistance(double meters, UnitSystem unitSystem) {
        int distance = (int) Math.round(meters);
        // Fills one static two-slot array that is reused by every call, holding the number and
        // unit that are joined with a space.
        unitSystem.getDistanceString(distance, distanceParts);
        return distanceParts[0] + " " + distanceParts[1];
    }

    /**
     * A non-blank type decides alone: only "shaping" counts and sym is not consulted, so type
     * "Via" with sym "Waypoint" gives false.
     */
    static boolean isShapingPoint(LocationPoint p) {
        if (p.getType() != null && p.getType().trim().length() > 0) {
            return p.getType().toLowerCase(Locale.ROOT).equals("shaping");
        }
        if (p.getSym() != null && p.getSym().trim().length() > 0) {
            return p.getSym().toLowerCase(Locale.ROOT).equals("waypoint");
        }
        return false;
    }

    /**
     * The tip is at (arrowWidth, 0), pointing along +x, and the back edge is notched in to
     * (arrowHeight/4, 0).
     */
    static Path createArrowPath(float arrowWidth, float arrowHeight) {
        Path path = new Path();
        path.moveTo(0, -arrowHeight / 2);
        path.lineTo(arrowWidth, 0);
        path.lineTo(0, arrowHeight / 2);
        path.lineTo(arrowHeight / 4, 0);
        path.close();
        return path;
    }

    static long nextRandomLong() {
        return random.nextLong();
    }
}
