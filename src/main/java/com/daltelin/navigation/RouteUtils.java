/*
 * Static helpers for the navigation screen: picking route segment indices ahead of the user,
 * finding the nearest instruction, labeling waypoints, building an arrow path, formatting
 * distances, turning instructions into waypoints and giving a view a rounded background. The only
 * shared state is the array that the distance formatters fill and return.
 */
package com.daltelin.navigation;

import android.graphics.Path;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.IResourceProxy;
import com.daltelin.core.TextUtils;
import com.daltelin.navigation.model.Route;
import com.daltelin.navigation.model.RouteInstruction;
import com.daltelin.rest.model.Maneuver;
import com.daltelin.rest.model.Waypoint;
import com.daltelin.unit.UnitSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class RouteUtils {

    /**
     * Reused output buffer: each distance call overwrites and returns this same array, so callers
     * must read or copy it before the next call.
     */
    private static final String[] distanceStrings = new String[2];

    /**
     * Starts at the polyline index closest to lat/lon and collects consecutive segment indices
     * until their summed lengths pass stop, so the segment that crosses stop is included. The list
     * is empty when that index is past the last segment length.
     */
    static List<Integer> sampleRouteIndices(Route route, double lat, double lon, int step, int stop) {
        List<Integer> preSegmentIndices = new ArrayList<>();
        int startIndex = CoordinateUtils.closestRouteIndex(route.getPolyline(), lat, lon, step);
        int startDistance = 0;
        for (int i = startIndex; i < route.getRouteSegmentLengths().length; i++) {
            preSegmentIndices.add(i);
            startDistance += route.getRouteSegmentLengths()[i];
            if (startDistance > stop) {
                break;
            }
        }
        List<Integer> startSegmentIndices = new ArrayList<>();
        // Keep at most about 20 sampled indices
        int startStep = Math.round(preSegmentIndices.size() / 20.0f);
        if (startStep > 1) {
            for (int i = 0; i < preSegmentIndices.size(); i++) {
                int startSegmentIndex = preSegmentIndices.get(i);
                if ((i + 1) % startStep == 0) {
                    startSegmentIndices.add(startSegmentIndex);
                }
            }
        }
        return !startSegmentIndices.isEmpty() ? startSegmentIndices : preSegmentIndices;
    }

    /**
     * Scans from stopIndex up to startIndex inclusive by squared lat/lon distance to each turn
     * point; ties keep the earlier index, and 0 is returned when stopIndex exceeds startIndex.
     */
    static int closestInstructionIndex(List<RouteInstruction> instructions, double lat, double lon, int stopIndex, int startIndex) {
        double minDistanceSquared = Double.MAX_VALUE;
        int closestInstructionIndex = 0;

        for (int index = stopIndex; index <= startIndex; index++) {
            RouteInstruction instruction = instructions.get(index);
            double distanceSquared = CoordinateUtils.distanceLLSquared(lat, lon, instruction.getTurnPoint()[0], instruction.getTurnPoint()[1]);
            if (distanceSquared < minDistanceSquared) {
                minDistanceSquared = distanceSquared;
                closestInstructionIndex = index;
            }
        }

        return closestInstructionIndex;
    }

    /**
     * Returns null for non-waypoints, otherwise the instruction name, the end label for the
     * destination, or the waypoint label followed by the via index.
     */
    static String getWaypointLabel(RouteInstruction instruction, IResourceProxy resourceProxy) {
        if (!instruction.isWaypoint()) {
            return null;
        }

        String name = instruction.getName();
        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        if (instruction.getManeuver() == Maneuver.DESTINATION) {
            return resourceProxy.getString(ResourceProxy.string.navigation_waypoint_end);
        }

        String pointLabel = resourceProxy.getString(ResourceProxy.string.navigation_waypoint_wpt);
        return pointLabel + " " + instruction.getViaIndex();
    }

    /**
     * The arrow points along +x: tip at (length, 0), back corners at (0, ±height/2) and a notch at
     * (height/4, 0); with height 8 the corners sit at y = ±4 and the notch at x = 2.
     */
    static Path createArrowPath(float length, float height) {
        Path arrowPath = new Path();

        float half = height / 2f;
        // Arrow tip
        arrowPath.moveTo(0, -half);
        arrowPath.lineTo(length, 0);
        arrowPath.lineTo(0, half);
        // Tail
        arrowPath.lineTo(0 + height / 4f, 0);
        arrowPath.close();

        return arrowPath;
    }

    static String[] getDistanceStrings(int meters, UnitSystem unitSystem) {
        return getDistanceStringsForLocale(meters, unitSystem, Locale.ROOT);
    }

    static String[] getDistanceStringsForLocale(int meters, UnitSystem unitSystem, Locale locale) {
        unitSystem.getDistanceString(meters, locale, true, RouteUtils.distanceStrings);
        return distanceStrings;
    }

    static Waypoint toWaypointAuto(RouteInstruction instruction) {
        return toWaypoint(instruction, instruction.isShapingPoint());
    }

    /**
     * Reuses the instruction's own waypoint when it has one, changing only its shaping flag on
     * that object; otherwise builds a new waypoint from the turn point, name and weight.
     */
    static Waypoint toWaypoint(RouteInstruction instruction, boolean shapingPoint) {
        Waypoint waypoint = instruction.getWaypoint();
        if (waypoint == null) {
            waypoint = new Waypoint(instruction.getTurnPoint()[0], instruction.getTurnPoint()[1], instruction.getName(), shapingPoint);
            waypoint.weight = instruction.getWeight();
        }
        waypoint.shaping = shapingPoint;
        return waypoint;
    }

    /**
     * Corner radius is 2 dp and the stroke 1 dp, both converted to pixels with display metrics;
     * the stroke is translucent black.
     */
    static void applyRoundedBackground(View view, int backgroundColor) {
        GradientDrawable rounded = new GradientDrawable();
        rounded.setColor(backgroundColor);
        float cornerRadiusDp = 2f;
        float radiusPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                cornerRadiusDp,
                view.getContext().getResources().getDisplayMetrics());
        rounded.setCornerRadius(radiusPx);
        int strokePx = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                1f,
                view.getContext().getApplicationContext().getResources().getDisplayMetrics());
        rounded.setStroke(strokePx, 0x4C000000);
        view.setBackground(rounded);
    }
}
