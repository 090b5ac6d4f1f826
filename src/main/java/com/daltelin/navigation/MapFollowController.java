/*
 * Moves and zooms the map camera to follow the user during navigation, reading route, navigator,
 * map and settings state from the shared NavigationSession. updateCamera centers on the mock point
 * or the current fix, may rotate the map to the fix's bearing, and picks a zoom in one of four
 * ways: a default level when off route, a fixed level, a speed-based level, or a box around the
 * route ahead. centerOnDestination and centerOnNextTurn hand off to updateCamera when the
 * navigator is not ready, the user is off route or there is no next turn. Otherwise they pass the
 * segment from the current point to their target to moveToSegment. lastAutoZoomTime is the only
 * state kept here, and it throttles speed-zoom changes.
 */
package com.daltelin.navigation;

import android.location.Location;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.DefaultCoreConstants;
import com.daltelin.core.DistanceCalc;
import com.daltelin.core.DistancePlaneProjection;
import com.daltelin.map.api.MapMode;
import com.daltelin.map.api.Position;
import com.daltelin.navigation.model.NavigationMode;
import com.daltelin.navigation.model.NavigatorController;
import com.daltelin.navigation.model.Route;
import com.daltelin.unit.UnitUtils;

import java.util.List;

class MapFollowController {

    /**
     * Static and shared by all instances; it gives both the visible map distance in
     * computeSpeedZoom and the fix-to-projection distance in getLastKnownLocationPoint.
     */
    private static final DistanceCalc distanceCalc = new DistancePlaneProjection();

    private final NavigationSession controller;
    /**
     * Wall-clock milliseconds of the last accepted speed zoom; starting at 0 means the first
     * unanimated call is never throttled.
     */
    private long lastAutoZoomTime = 0;

    MapFollowController(NavigationSession controller) {
        this.controller = controller;
    }

    /**
     * In simulation the camera animation lasts the session's interpolation speed value; otherwise
     * it lasts the map's my-location animation duration.
     */
    private long getAnimationDuration() {
        return controller.navigationMode == NavigationMode.SIMULATION ? controller.getInterpolationSpeed() : controller.mapController.getMyLocationAnimationDuration();
    }

    /**
     * Gives the polyline index that route spans start from. Off route, this is the point closest
     * to the fix plus one, clamped to the last index; for an 11-point polyline whose closest point
     * is 10, min(10, 11) gives 10. On route, it is the navigator's next route point index, which
     * may be Integer.MIN_VALUE, and callers check for that.
     */
    private int getCurrentRouteIndex() {
        if (controller.navigationEventHandler.routeState == RouteState.OFF_ROUTE) {
            // Closest point (with a small offset) if off route
            List<double[]> polyline = controller.navigationModelLibrary.getRoute().getPolyline();
            Location location = controller.mapController.getMyLocation();
            // Add a small offset (+1) to show part of the reached turn
            return Math.min(polyline.size() - 1, CoordinateUtils.closestRouteIndex(polyline,
                    location.getLatitude(), location.getLongitude(), 0) + 1);
        } else {
            return controller.navigationModelLibrary.getNavigatorController().getNextRoutePointIndex();
        }
    }

    /**
     * Returns an absolute zoom at which the ground distance from the map center to the top edge
     * matches the distance covered at the current speed over a time window. NaN means the zoom
     * stays unchanged: there is no speed, the speed is under 7 km/h, the edge cannot be resolved,
     * the change is under half a level, or the call is throttled.
     */
    private double computeSpeedZoom(Location location, boolean withInertia) {
        if (!location.hasSpeed() || location.getSpeed() < UnitUtils.kilometersPerHour2MetersPerSec(7)) {
            return Double.NaN;
        }
        // Point at the top center of the map
        double[] center = controller.mapController.fromPixels(controller.mapController.getMapLayout().getWidth() >> 1, 0.0);
        if (center == null) {
            return Double.NaN;
        }
        double[] map = controller.mapController.getMapCenter();
        double mapDistance = distanceCalc.calcDist(map[0], map[1], center[0], center[1]);
        // The time window is 60 below 83 km/h and 75 above, divided by mapScale * 1.4; with
        // mapScale 1 and a slower speed it is 60 / 1.4 ≈ 42.9.
        float distance = ((location.getSpeed() < UnitUtils.kilometersPerHour2MetersPerSec(83)) ? 60f : 75f) / (controller.mapScale * 1.4f);
        // This is log2 of the visible distance over the wanted distance, because one zoom level
        // doubles or halves the distance. At 20 m/s with a window of 42.9, the wanted distance is
        // 857; a visible distance of 3428 gives a ratio of 4 and a delta of 2.
        float zoomDelta = (float) (Math.log(mapDistance / (location.getSpeed() * distance)) / Math.log(2));
        // Ignore small zoom changes
        float threshold = 0.5f;
        if (Math.abs(zoomDelta) < threshold) {
            return Double.NaN;
        }
        // Reduce increase factor
        if (zoomDelta >= 2) {
            // Deltas of magnitude 2 or more move one level toward zero, so 2.6 becomes 1.6 and -3
            // becomes -2; magnitudes between 0.5 and 2 pass unchanged.
            zoomDelta -= 1;
        } else if (zoomDelta <= -2) {
            zoomDelta += 1;
        }
        double speedZoom = controller.mapController.getZoom() + zoomDelta;
        long now = System.currentTimeMillis();
        // Only calls with withInertia false are throttled to one result per 2000 ms, but every
        // accepted result, animated or not, restarts that window.
        if (!withInertia && now - lastAutoZoomTime < 2000) {
            return Double.NaN;
        }
        lastAutoZoomTime = now;
        // The result is at least zoomLevelMax and, when zoomLevelMax does not exceed zoomLevelMin,
        // at most zoomLevelMin.
        return Math.max(controller.zoomLevelMax, Math.min(controller.zoomLevelMin, speedZoom));
    }

    /**
     * Frames the stretch from start to end and does nothing if position is Integer.MIN_VALUE or
     * either point is null. When auto zoom applies, the zoom fits a box around start plus the
     * route span from position, reaching to the destination when isStartFix is set. Otherwise it
     * only recenters on the midpoint and keeps the current zoom.
     */
    void moveToSegment(int position, double[] start, double[] end, boolean isStartFix, boolean animate) {
        if (position == Integer.MIN_VALUE || start == null || end == null) {
            return;
        }
        // The midpoint is a plain average, so start (10, 20) and end (12, 24) give (11, 22).
        double clat = (start[0] + end[0]) * 0.5;
        double clon = (start[1] + end[1]) * 0.5;
        double nexLat = start[0];
        double nexLon = start[1];
        Route route = controller.navigationModelLibrary.getRoute();
        NavigatorController navigatorController = controller.navigationModelLibrary.getNavigatorController();
        boolean dofly = false;
        if (controller.autoZoomEnabled && navigatorController.isReady() && route != null && !controller.mapController.isAutoZoomBlocked()) {
            // Taking max and min with start's coordinates keeps the current point inside the box
            // even when the route span lies entirely to one side.
            double latMax = Math.max(nexLat, isStartFix ? route.getLatitudeMaxSpanUpToDestination(position) : route.getLatitudeMaxSpan(position));
            double latMin = Math.min(nexLat, isStartFix ? route.getLatitudeMinSpanUpToDestination(position) : route.getLatitudeMinSpan(position));
            double lonMax = Math.max(nexLon, isStartFix ? route.getLongitudeMaxSpanUpToDestination(position) : route.getLongitudeMaxSpan(position));
            double lonMin = Math.min(nexLon, isStartFix ? route.getLongitudeMinSpanUpToDestination(position) : route.getLongitudeMinSpan(position));
            double[] bbox = new double[]{latMin, lonMin, latMax, lonMax};
            // The start fix pads the box by 1.5 and the next-turn view by 1.2.
            bbox = CoordinateUtils.extendBoundingBox(bbox, isStartFix ? 1.5f : 1.2f);
            dofly = true;
            Position myPosition = controller.mapController.getPosition();
            Position endPosition = controller.mapController.getPositionByBounds(bbox);
            // The fitted zoom is capped at zoomLevelMin but, unlike the speed zoom, has no lower
            // bound from zoomLevelMax.
            myPosition.setZoom(Math.min(controller.zoomLevelMin, endPosition.getZoom()));
            if (isStartFix) {
                myPosition.setPosition(endPosition.getLatitude(), endPosition.getLongitude());
            } else {
                myPosition.setPosition(clat, clon);
            }
            if (animate) {
                controller.mapController.animateTo(getAnimationDuration(), myPosition);
            } else {
                controller.mapController.setPosition(myPosition);
            }
        }
        // dofly is false exactly when the auto-zoom branch was skipped, so the camera moves to the
        // midpoint at the current zoom.
        if (!dofly) {
            if (animate) {
                controller.mapController.animateTo(getAnimationDuration(), clat, clon);
            } else {
                controller.mapController.setMapCenter(clat, clon);
            }
        }
    }

    /**
     * Returns the navigator's projection of the fix onto the route, but only when the session is
     * not simulating, navigation info is hidden, a fix exists, showNextTurn is set and the
     * projection lies within offRouteDistanceLimit plus the fix accuracy; in every other case it
     * returns null. With a limit of 30 and an accuracy of 10, a projection 35 away is returned and
     * one 45 away is not.
     */
    double[] getLastKnownLocationPoint() {
        if (controller.navigationMode == NavigationMode.SIMULATION) {
            return null;
        }
        if (controller.showNavigationInfo) {
            return null;
        } else {
            final Location currentLocation = controller.mapController.getMyLocation();
            if (currentLocation != null) {
                if (controller.showNextTurn) {
                    double[] projectedMapPoint = controller.navigationModelLibrary.getNavigatorController().getLastKnownLocationProjectedMapPoint();
                    if (projectedMapPoint != null) {
                        // Last known projected map point within limits
                        double distance = distanceCalc.calcDist(currentLocation.getLatitude(), currentLocation.getLongitude(), projectedMapPoint[0], projectedMapPoint[1]);
                        // A fix without accuracy adds nothing, which leaves the limit as it is.
                        float accuracy = currentLocation.hasAccuracy() ? currentLocation.getAccuracy() : 0;
                        if (distance < controller.offRouteDistanceLimit + accuracy) {
                            return projectedMapPoint;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Off route returns early here, so getCurrentRouteIndex below always takes its navigator
     * branch on this path.
     */
    void centerOnDestination(boolean animate) {
        NavigatorController navigatorController = controller.navigationModelLibrary.getNavigatorController();
        if (!navigatorController.isReady() || controller.navigationEventHandler.routeState == RouteState.OFF_ROUTE || navigatorController.getNextTurnPointIndex() == Integer.MIN_VALUE) {
            updateCamera(animate);
            return;
        }
        // Without a valid location, the camera is left where it is.
        if (!controller.mapController.hasLastValidLocation()) {
            return;
        }
        double[] end = controller.navigationModelLibrary.getRoute().getDestination();
        int position = getCurrentRouteIndex();
        if (position != Integer.MIN_VALUE) {
            // A mock point takes precedence over the real fix as the segment start.
            double[] start = controller.mapController.getMockPoint();
            Location startLocation = controller.mapController.getMyLocation();
            if (start == null) {
                start = new double[]{startLocation.getLatitude(), startLocation.getLongitude()};
            }
            // With isStartFix set, the box spans to the destination with 1.5 padding and is
            // centered on the box rather than on the midpoint.
            moveToSegment(position, start, end, true, animate);
        }
    }

    /**
     * Same guards as centerOnDestination, but the target is the next turn point and isStartFix is
     * false, so the box covers only the span from position and the view centers on the midpoint
     * between the user and the turn.
     */
    void centerOnNextTurn(boolean animate) {
        NavigatorController navigatorController = controller.navigationModelLibrary.getNavigatorController();
        if (!navigatorController.isReady() || controller.navigationEventHandler.routeState == RouteState.OFF_ROUTE || navigatorController.getNextTurnPointIndex() == Integer.MIN_VALUE) {
            updateCamera(animate);
            return;
        }
        if (!controller.mapController.hasLastValidLocation()) {
            return;
        }
        double[] end = navigatorController.getNextTurnPointIndexAsPoint();
        int position = getCurrentRouteIndex();
        if (position != Integer.MIN_VALUE) {
            double[] start = controller.mapController.getMockPoint();
            Location startLocation = controller.mapController.getMyLocation();
            if (start == null) {
                start = new double[]{startLocation.getLatitude(), startLocation.getLongitude()};
            }
            moveToSegment(position, start, end, false, animate);
        }
    }

    /**
     * Centers on the mock point or the fix and, in GPS_2D or GPS_3D mode, rotates to the negated
     * fix bearing if DEBUG is set or the speed exceeds speedThreshold in km/h; a threshold of 0 or
     * less disables rotation unless DEBUG is set. It then picks a zoom branch, and every path ends
     * in exactly one animateTo or setPosition call.
     */
    void updateCamera(boolean animate) {
        if (!controller.mapController.hasLastValidLocation()) {
            return;
        }
        double[] geoPoint = controller.mapController.getMockPoint();
        Location location = controller.mapController.getMyLocation();
        boolean updated = false;
        if (geoPoint == null) {
            geoPoint = new double[]{location.getLatitude(), location.getLongitude()};
        }
        Position myPosition = controller.mapController.getPosition();
        if (controller.mapController.getMapMode() == MapMode.GPS_2D || controller.mapController.getMapMode() == MapMode.GPS_3D) {
            if (location.hasBearing()
                    && (DefaultCoreConstants.DEBUG
                    || (controller.speedThreshold > 0
                    && location.hasSpeed()
                    && location.getSpeed() > UnitUtils.kilometersPerHour2MetersPerSec(controller.speedThreshold)))) {
                myPosition.setBearing(-location.getBearing());
            }
        }
        myPosition.setPosition(geoPoint[0], geoPoint[1]);
        Route route = controller.navigationModelLibrary.getRoute();
        NavigatorController navigatorController = controller.navigationModelLibrary.getNavigatorController();
        // The branches are tried in order: off route with a default zoom set (-1 means unset), a
        // fixed zoom when zoomLevelMax equals zoomLevelMin, speed mode or off route, then the
        // next-turn box. Off route reaches the speed branch only when no default zoom is set.
        if (controller.autoZoomEnabled && navigatorController.isReady() && route != null && !controller.mapController.isAutoZoomBlocked()) {
            if (controller.navigationEventHandler.routeState == RouteState.OFF_ROUTE && controller.zoomLevelDefault != -1.0) {
                myPosition.setZoom(controller.zoomLevelDefault);
                // Zoom to default level if off-route
                if (animate) {
                    // The second argument is true unless auto-centering is blocked on the map.
                    controller.mapController.animateTo(getAnimationDuration(), myPosition, !controller.mapController.isAutoCenterBlocked());
                } else {
                    controller.mapController.setPosition(myPosition, !controller.mapController.isAutoCenterBlocked());
                }
                updated = true;
            } else if (controller.zoomLevelMax == controller.zoomLevelMin) {
                // Fixed zoom level
                myPosition.setZoom(controller.zoomLevelMax);
                if (animate) {
                    controller.mapController.animateTo(getAnimationDuration(), myPosition, !controller.mapController.isAutoCenterBlocked());
                } else {
                    controller.mapController.setPosition(myPosition, !controller.mapController.isAutoCenterBlocked());
                }
                updated = true;
            } else if (controller.autoZoomMode == AutoZoomMode.SPEED || (controller.navigationEventHandler.routeState == RouteState.OFF_ROUTE)) {
                // Auto zoom level - depending on speed
                double zoomLevelSpeed = computeSpeedZoom(location, animate);
                if (!Double.isNaN(zoomLevelSpeed)) {
                    myPosition.setZoom(zoomLevelSpeed);
                }
                if (animate) {
                    controller.mapController.animateTo(getAnimationDuration(), myPosition, !controller.mapController.isAutoCenterBlocked());
                } else {
                    controller.mapController.setPosition(myPosition, !controller.mapController.isAutoCenterBlocked());
                }
                updated = true;
            } else {
                // Auto zoom level - depending on next turn
                int cindex = navigatorController.getNextTurnPointIndex();
                // The route box is used only when there is no next turn, the next turn index is 1
                // or less, or the previous turn point is more than 50 away. With index 5 and a
                // distance of 30, this branch does nothing and the fallback below runs.
                if (cindex == Integer.MIN_VALUE || cindex - 1 <= 0 || navigatorController.getDistanceToPrevTurnPoint() > 50) {
                    cindex = navigatorController.getNextRoutePointIndex();
                    if (cindex != Integer.MIN_VALUE) {
                        double lat = geoPoint[0];
                        double lon = geoPoint[1];
                        double latMax = Math.max(lat, route.getLatitudeMaxSpan(cindex));
                        double latMin = Math.min(lat, route.getLatitudeMinSpan(cindex));
                        double lonMax = Math.max(lon, route.getLongitudeMaxSpan(cindex));
                        double lonMin = Math.min(lon, route.getLongitudeMinSpan(cindex));
                        double[] bbox = new double[]{latMin, lonMin, latMax, lonMax};
                        bbox = CoordinateUtils.extendBoundingBox(bbox, 1.2f);
                        Position boxPosition = controller.mapController.getPositionByBounds(bbox, true);
                        // The clamp is the same one computeSpeedZoom applies.
                        myPosition.setZoom(Math.max(controller.zoomLevelMax, Math.min(controller.zoomLevelMin, boxPosition.getZoom())));
                        if (animate) {
                            controller.mapController.animateTo(getAnimationDuration(), myPosition, !controller.mapController.isAutoCenterBlocked());
                        } else {
                            controller.mapController.setPosition(myPosition, !controller.mapController.isAutoCenterBlocked());
                        }
                        updated = true;
                    }
                }
            }
        }
        // The fallback applies only the center and bearing and keeps the position's current zoom.
        if (!updated) {
            if (animate) {
                controller.mapController.animateTo(getAnimationDuration(), myPosition, !controller.mapController.isAutoCenterBlocked());
            } else {
                controller.mapController.setPosition(myPosition, !controller.mapController.isAutoCenterBlocked());
            }
        }
    }

}
