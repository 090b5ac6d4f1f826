/*
 * Shows the large maneuver icon and, while the session is off route, a rotated straight arrow with
 * the distance back to a rejoin target. drawManeuver maps each Maneuver to its full-size SVG at
 * 320 px scaled by the font scale. updateDistance reads the current location, the route and the
 * navigator controller. It chooses the target according to the session's rerouting type, then
 * writes bearing, distance and the target coordinates. Those values are pushed to the view through
 * setImage and setDistance. Any failure while doing so is logged and leaves the widget as it was
 * at that point.
 */
package com.daltelin.navigation;

import android.graphics.drawable.Drawable;
import android.location.Location;

import com.daltelin.core.ColorUtils;
import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.Density;
import com.daltelin.core.DistanceCalc;
import com.daltelin.core.DistancePlaneProjection;
import com.daltelin.navigation.model.Route;
import com.daltelin.navigation.model.RouteInstruction;
import com.daltelin.rest.model.Maneuver;

import java.util.logging.Level;

/**
 * Top-level maneuver widget with a larger icon than ArrivalInfo and the off-route direction arrow.
 */
class DistanceInfo extends ManeuverWidget2 {

    /**
     * One shared, stateless distance calculator for all instances; it uses a plane projection of
     * the two coordinates.
     */
    private static final DistanceCalc DISTANCE_CALC = new DistancePlaneProjection();

    /**
     * Last rotation applied to the off-route arrow, in degrees relative to the map's own rotation.
     * It is only written while off route.
     */
    float bearing;
    /**
     * Last distance shown: the calculator's double result, rounded. It is kept until the next
     * off-route update.
     */
    int distance;
    /**
     * 320 px scaled by the font scale when the widget is built; a font scale of 1.0 gives 320 and
     * 1.15 gives 368.
     */
    final int iconSize = (int) (320 * CoreUtils.getFontScale());

    /**
     * Reused for every update; only its latitude and longitude are overwritten, and only by the
     * rerouting cases handled below.
     */
    private final Location target = new Location("");

    /**
     * Passes 1 as the parent's second argument, where ArrivalInfo passes 0.
     */
    DistanceInfo(HudController hud) {
        super(hud, 1);
    }

    @Override
    Drawable drawManeuver(Maneuver maneuver, Integer color, boolean reverse) {
        final Density density = Density.XXXHDPI;
        // Same formula as ArrivalInfo, with 320 in place of 96; a font scale of 1.1 gives 352 px.
        final int size = (int) (320 * CoreUtils.getFontScale());
        switch (maneuver) {
            case BEELINE:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_beeline, density, size, size, color, reverse);
            case DESTINATION:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_destination, density, size, size, color, reverse);
            case EXIT_LEFT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_exit_left, density, size, size, color, reverse);
            case EXIT_RIGHT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_exit_right, density, size, size, color, reverse);
            case KEEP_LEFT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_keep_left, density, size, size, color, reverse);
            case KEEP_RIGHT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_keep_right, density, size, size, color, reverse);
            case MERGE_LEFT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_merge_left, density, size, size, color, reverse);
            case MERGE_RIGHT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_merge_right, density, size, size, color, reverse);
            case ROUNDABOUT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout, density, size, size, color, reverse);
            case ROUNDABOUT_1:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_1, density, size, size, color, reverse);
            case ROUNDABOUT_2:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_2, density, size, size, color, reverse);
            case ROUNDABOUT_3:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_3, density, size, size, color, reverse);
            case ROUNDABOUT_4:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_4, density, size, size, color, reverse);
            case ROUNDABOUT_5:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_5, density, size, size, color, reverse);
            case ROUNDABOUT_6:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_6, density, size, size, color, reverse);
            case ROUNDABOUT_7:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_7, density, size, size, color, reverse);
            case ROUNDABOUT_8:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_8, density, size, size, color, reverse);
            case ROUNDABOUT_9:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_9, density, size, size, color, reverse);
            case STRAIGHT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_straight, density, size, size, color, reverse);
            case TURN_LEFT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_turn_left, density, size, size, color, reverse);
            case TURN_RIGHT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_turn_right, density, size, size, color, reverse);
            case TURN_SHARP_LEFT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_turn_sharp_left, density, size, size, color, reverse);
            case TURN_SHARP_RIGHT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_turn_sharp_right, density, size, size, color, reverse);
            case TURN_SLIGHT_LEFT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_turn_slight_left, density, size, size, color, reverse);
            case TURN_SLIGHT_RIGHT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_turn_slight_right, density, size, size, color, reverse);
            case UTURN:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_uturn, density, size, size, color, reverse);
            case UTURN_LEFT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_uturn_left, density, size, size, color, reverse);
            case UTURN_RIGHT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_uturn_right, density, size, size, color, reverse);
            case VIA:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_via, density, size, size, color, reverse);
            // NONE and any unmatched constant get the uncolored none icon, without color or
            // reverse.
            case NONE:
            default:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_none, density, size, size);
        }
    }

    /**
     * Unlike ArrivalInfo, the placeholder keeps an icon visible: the NONE maneuver image loaded
     * through the parent.
     */
    @Override
    void showPlaceholder() {
        super.showPlaceholder();
        setImage(loadManeuverImage(Maneuver.NONE));
    }

    /**
     * Recomputes the direction arrow and the distance toward the point where the route can be
     * rejoined. It is meant to be called repeatedly; calls made while on route, or before the
     * first location fix, do nothing.
     */
    void updateDistance() {
        final NavigationSession session = owner.session;
        // Every route state other than OFF_ROUTE returns here, so bearing, distance and the image
        // keep their previous values.
        if (session.navigationEventHandler.routeState != RouteState.OFF_ROUTE)
            return;

        final Location myLocation = session.mapController.getMyLocation();
        // Without a location fix there is nothing to measure from.
        if (myLocation == null)
            return;

        try {
            final Route route = session.navigationModelLibrary.getRoute();
            // Any rerouting type without a case leaves target at its previous coordinates.
            switch (session.reroutingType) {
                case NEAREST_POINT:
                    // A negative next-point index is clamped to 0, so the search starts from the
                    // route's first point; for example -1 becomes 0.
                    final int searchFromIndex = Math.max(0, session.navigationModelLibrary.getNavigatorController().getNextRoutePointIndex());
                    // searchFromIndex is passed so the search can skip points before the next
                    // route point. Polyline points are double arrays, read as latitude at [0] and
                    // longitude at [1].
                    int closestIndex = CoordinateUtils.closestRouteIndex(route.getPolyline(), myLocation.getLatitude(), myLocation.getLongitude(), searchFromIndex);
                    final double[] closestPoint = route.getPolyline().get(closestIndex);
                    target.setLatitude(closestPoint[0]);
                    target.setLongitude(closestPoint[1]);
                    break;
                case NEAREST_WAYPOINT:
                    final int searchFromIndexWaypoint = session.navigationModelLibrary.getNavigatorController().getNextWaypointIndex(true);
                    // Searches the waypoint list from the next waypoint index up to the last
                    // index, size - 1. The target is then the chosen waypoint's turn point.
                    closestIndex = RouteUtils.closestInstructionIndex(route.getWaypoints(true), myLocation.getLatitude(), myLocation.getLongitude(), searchFromIndexWaypoint, route.getWaypoints(true).size() - 1);
                    final RouteInstruction routeWaypoint = route.getWaypoints(true).get(closestIndex);
                    target.setLatitude(routeWaypoint.getTurnPoint()[0]);
                    target.setLongitude(routeWaypoint.getTurnPoint()[1]);
                    break;
                case NEXT_WAYPOINT:
                // Both types aim straight at the next waypoint's turn point, with no nearest
                // search. This throws, and is logged, if that index is outside the waypoint list.
                case STRICT_NAVIGATION:
                    final int nextWaypointIndex = session.navigationModelLibrary.getNavigatorController().getNextWaypointIndex(true);
                    final RouteInstruction nextRouteWaypoint = route.getWaypoints(true).get(nextWaypointIndex);
                    target.setLatitude(nextRouteWaypoint.getTurnPoint()[0]);
                    target.setLongitude(nextRouteWaypoint.getTurnPoint()[1]);
                    break;
            }

            // Rotation
            bearing = myLocation.bearingTo(target) - session.mapController.getMapBearing();
            // The straight icon is drawn at 320 px scaled by the font scale and rotated by
            // bearing. reverse is true only when there is no alternate icon color and the
            // background counts as dark.
            final Drawable drawable = session.routeOverlay.getRotatedDrawable(ResourceProxy.svg.navigation_maneuver_straight, Density.XXXHDPI, (int) (320 * CoreUtils.getFontScale()), (int) (320 * CoreUtils.getFontScale()),
                    owner.session.displayColorIconAlt, owner.session.displayColorIconAlt == null && ColorUtils.isDark(owner.session.displayColorBackground), bearing);
            setImage(drawable);

            // Distance
            distance = (int) Math.round(DISTANCE_CALC.calcDist(myLocation.getLatitude(), myLocation.getLongitude(), target.getLatitude(), target.getLongitude()));
            setDistance(distance);
        } catch (Exception e) {
            // A failure after setImage, for example in calcDist, leaves the new arrow showing with
            // the previous distance.
            NavigationSession.LOGGER.log(Level.SEVERE, e.getMessage(), e);
        }
    }
}
