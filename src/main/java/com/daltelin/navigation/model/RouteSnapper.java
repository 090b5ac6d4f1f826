package com.daltelin.navigation.model;

import android.location.Location;

import com.daltelin.core.DefaultCoreConstants;

import java.util.List;

/**
 * Tracks the driver's position along the route: which leg is current, the last snapped point,
 * whether the position is off route, and the rounded distance travelled in metres.
 */
class RouteSnapper {
    private int currentLeg = 0;
    private Location snappedLocation = null;
    private boolean offRoute = false;
    private double distanceAlongRoute = 0;
    private final RouteTracker navigator;

    RouteSnapper(RouteTracker navigator) {
        this.navigator = navigator;
    }

    void reset() {
        resetLeg();
        snappedLocation = null;
        offRoute = false;
        distanceAlongRoute = 0;
    }

    private void resetLeg() {
        currentLeg = 0;
    }

    /**
     * Only searches the whole window for a new leg when off route, or in simulation before the
     * first snap; otherwise it keeps the current leg and lets snapToLeg advance it.
     */
    Location snapLocation(Location rawLocation) {
        // Find the next leg of the route to snap to
        if (offRoute || (navigator.context.navigationMode == NavigationMode.SIMULATION && distanceAlongRoute == 0)) {
            // If offRoute or the simulator has not snapped onto the route yet,
            // completely search for the nearest leg
            Route route = navigator.getRoute();
            int startIndex = this.getStartIndex();
            int endIndex = this.getEndIndex();
            NavigationManager context = navigator.context;
            int newLeg = RouteBuilder.findNearestNodeIndex(route, rawLocation, startIndex, endIndex,
                    context.navigationMode == NavigationMode.REAL_TIME, context.thresholdDistance, context.announceDistance, context.announcePrecision);
            if (DefaultCoreConstants.DEBUG) {
                NavigationManager.LOGGER.finest("Snapping => snapped leg: " + newLeg);
            }
            // Integer.MIN_VALUE means no node lies within reach, so the position counts as off
            // route and no snapped location is returned.
            if (newLeg == Integer.MIN_VALUE) {
                offRoute = true;
                return null;
            }
            currentLeg = newLeg;
        }
        return snapToLeg(rawLocation);
    }

    int findLeg(Location location) {
        Route route = navigator.getRoute();
        int startIndex = this.getStartIndex();
        int endIndex = this.getEndIndex();
        NavigationManager context = navigator.context;
        // Unlike snapLocation, this passes false for the real-time flag and leaves currentLeg and
        // offRoute unchanged.
        return RouteBuilder.findNearestNodeIndex(route, location, startIndex, endIndex, false, context.thresholdDistance, context.announceDistance, context.announcePrecision);
    }

    private Location snapToLeg(Location rawLocation) {
        if (DefaultCoreConstants.DEBUG) {
            NavigationManager.LOGGER.finest("Snapping => current leg: " + currentLeg);
        }

        // Cleared up front so that each return path below sets the flag again from its own result.
        offRoute = false;

        List<RouteNode> nodes = navigator.getRoute().getRouteNodes();
        int nodesSize = nodes.size();

        // Check if we've somehow gotten beyond the end of the route
        if (isBeyondRoute()) {
            offRoute = true;
            return null;
        }

        // Check to see if we're near the destination
        if (navigator.context.navigationMode == NavigationMode.SIMULATION) {
            if (isNearDestination(rawLocation)) {
                currentLeg = nodesSize - 1;
                RouteNode destinationNode = nodes.get(currentLeg);
                if (DefaultCoreConstants.DEBUG) {
                    double distanceToDestination = destinationNode.getLocation().distanceTo(rawLocation);
                    NavigationManager.LOGGER.finest("Snapping => distance to destination: " + distanceToDestination);
                }
                updateDistance(destinationNode);
                return destinationNode.getLocation();
            }
        }

        RouteNode currentNode = nodes.get(currentLeg);
        if (navigator.context.navigationMode == NavigationMode.SIMULATION && distanceAlongRoute == 0) {
            // We have not snapped to a location yet so let's use the first route node instead to
            // avoid the situation we just advance up the route before route following has really
            // started.
            snappedLocation = currentNode.getLocation();
        } else {
            // Attempt to snap to the current leg of the route
            snappedLocation = snapToNodeBearing(currentNode, rawLocation);

            if (snappedLocation == null) {
                // If we've not been able to snap onto the current leg, fall back to the
                // location of the current route node
                snappedLocation = currentNode.getLocation();
            } else if (isNearLegEnd(currentNode.getLocation(), currentNode.getLegDistance())) {
                // If we're near the end of our current leg, pass this route node and start thinking
                // about snapping to the next leg
                ++currentLeg;
                // Attempt to snap to the next leg
                return snapToLeg(rawLocation);
            }
        }

        double distanceToRoute = rawLocation.distanceTo(snappedLocation);

        if (DefaultCoreConstants.DEBUG) {
            NavigationManager.LOGGER.finest("Snapping => distance to route: " + distanceToRoute);
        }

        // Accept the snap only if it lies within the threshold distance plus the location's
        // accuracy; in simulation it is always accepted.
        float currentAccuracy = rawLocation.hasAccuracy() ? rawLocation.getAccuracy() : 0;
        NavigationManager context = navigator.context;
        if (distanceToRoute < context.thresholdDistance + currentAccuracy || context.navigationMode == NavigationMode.SIMULATION) {
            updateDistance(currentNode);
            return snappedLocation;
        }

        offRoute = true;
        return null;
    }

    boolean isOffRoute() {
        return offRoute;
    }

    int getLeg() {
        return currentLeg;
    }

    private int getStartIndex() {
        // In simulation, snap to the whole route
        if (navigator.context.navigationMode == NavigationMode.SIMULATION) {
            return 0;
        }
        // When navigating, only snap from the last waypoint already passed
        return distanceAlongRoute > 0 ? navigator.getPreviousWaypointPolylineIndex(true) : 0;
    }

    private int getEndIndex() {
        // In simulation, snap to the whole route
        if (navigator.context.navigationMode == NavigationMode.SIMULATION) {
            return navigator.getRoute().getRouteNodes().size() - 1;
        }
        // Without destination announcement, allow snapping to the whole route
        if (navigator.context.announceDestination) {
            // Once snapped onto the route, only snap up to the next waypoint. Otherwise,
            // only snap up to the waypoint before the last one.
            if (distanceAlongRoute > 0) {
                return navigator.getNextWaypointPolylineIndex(true);
            }
            List<RouteInstruction> drivingDirections = navigator.getRoute().getWaypoints(true);
            // With one waypoint or none there is no second-to-last waypoint, so the whole route is
            // searched.
            if (drivingDirections.size() > 1) {
                return drivingDirections.get(drivingDirections.size() - 2).getFirstMotherPolylineIndex();
            }
        }
        return navigator.getRoute().getRouteNodes().size() - 1;
    }

    /**
     * Adds the lengths of all legs before currentLeg, plus the node-to-snap distance, rounded up.
     * With legs of 100 and 250 m and a 40 m offset on leg 2, the result is 390. When
     * snappedLocation is null, the result is 0.
     */
    private void updateDistance(RouteNode routeNode) {
        List<RouteNode> nodes = navigator.getRoute().getRouteNodes();
        double legsDistance = 0;
        distanceAlongRoute = 0;
        for (int i = 0; i < currentLeg; ++i) {
            legsDistance += nodes.get(i).getLegDistance();
        }
        if (snappedLocation != null) {
            distanceAlongRoute = Math.ceil(legsDistance + routeNode.getLocation().distanceTo(snappedLocation));
        }
    }

    private boolean isSameLocation(Location location1, Location location2) {
        double lat1 = location1.getLatitude(), lng1 = location1.getLongitude();
        double lat2 = location2.getLatitude(), lng2 = location2.getLongitude();
        double offsetLat = Math.abs(lat1 - lat2), offsetLng = Math.abs(lng1 - lng2);
        // 0.00001 degrees is about a metre of latitude; longitude shrinks toward the poles.
        return (offsetLat <= 0.00001 && offsetLng <= 0.00001);
    }

    private boolean isNearDestination(Location rawLocation) {
        List<RouteNode> nodes = navigator.getRoute().getRouteNodes();
        RouteNode destination = nodes.get(nodes.size() - 1);
        // Floored before comparing, so anything under 20 whole metres counts; in practice under
        // 20.0 m.
        return Math.floor(destination.getLocation().distanceTo(rawLocation)) < 20;
    }

    private boolean isNearLegEnd(Location currentNodeLocation, double currentNodeLegDistance) {
        // The point is near the leg's end when it lies further from the leg's start than the leg
        // length minus 5 m, e.g. over 95 m along a 100 m leg.
        return currentNodeLocation.distanceTo(snappedLocation) > (currentNodeLegDistance - 5);
    }

    private boolean isBeyondRoute() {
        List<RouteNode> nodes = navigator.getRoute().getRouteNodes();
        return currentLeg >= nodes.size();
    }

    private Location snapToNodeBearing(RouteNode routeNode, Location rawLocation) {
        Location nodeLocation = routeNode.getLocation();

        if (isSameLocation(nodeLocation, rawLocation)) {
            // Don't play around with snapping if we've not travelled anywhere.  Just return the current
            // location and update the overall distance calculations.
            updateDistance(routeNode);
            return rawLocation;
        }

        // Try right bearing intersection
        Location snapped = findBearingIntersection(routeNode, rawLocation, 90);
        // If that didn't work, try left bearing intersection
        if (snapped == null) {
            snapped = findBearingIntersection(routeNode, rawLocation, -90);
        }
        // If the intersection is too far away, try again with the opposite bearing
        if (snapped != null && Math.round((double) snapped.distanceTo(rawLocation)) > 1000) {
            RouteNode dummy = new RouteNode(routeNode.getLat(), routeNode.getLng());
            dummy.setBearing(routeNode.getBearing() - 180.0);
            snapped = findBearingIntersection(dummy, rawLocation, 90);
            if (snapped == null) {
                snapped = findBearingIntersection(dummy, rawLocation, -90);
            }
        }

        double bearing = routeNode.getBearing();
        // Should both bearing attempts fail, snapped is still null at this point.
        double snappedBearing = RouteBuilder.bearingBetween(routeNode.getLocation(), snapped);
        double bearingDiff = bearing - snappedBearing;
        // If snapped bearing is very different than route node bearing, return start of leg instead
        if ((Math.abs(bearingDiff) > 10) && (Math.abs(bearingDiff) < 350)) {
            return routeNode.getLocation();
        }

        return snapped;
    }

    /**
     * Spherical crossing of two great circles: one from the node along its bearing, one from
     * rawLocation along that bearing plus offset. Returns null when the circles coincide or the
     * crossing is ambiguous.
     */
    private Location findBearingIntersection(RouteNode routeNode, Location rawLocation, double offset) {
        double lat1 = Math.toRadians(routeNode.getLat());
        double lng1 = Math.toRadians(routeNode.getLng());
        double lat2 = Math.toRadians(rawLocation.getLatitude());
        double lng2 = Math.toRadians(rawLocation.getLongitude());
        double bearing13 = Math.toRadians(routeNode.getBearing());
        double bearing23 = Math.toRadians(routeNode.getBearing() + offset);
        double latDiff = lat2 - lat1;
        double lngDiff = lng2 - lng1;

        // Avoid a zero longitude difference in the distance calculation
        double distanceLngDiff = lngDiff == 0.0 ? 0.001 : lngDiff;

        double a = Math.sin(latDiff / 2) * Math.sin(latDiff / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(distanceLngDiff / 2) * Math.sin(distanceLngDiff / 2);
        double d = 2 * Math.asin(Math.sqrt(a));

        if (d == 0.0) {
            return null;
        }

        double lngMax = Math.acos((Math.sin(lat2) - Math.sin(lat1) * Math.cos(d)) / (Math.sin(d) * Math.cos(lat1)));
        double lngMin = Math.acos((Math.sin(lat1) - Math.sin(lat2) * Math.cos(d)) / (Math.sin(d) * Math.cos(lat2)));

        if (Math.sin(lngDiff) > 0.0) {
            lngMin = 2 * Math.PI - lngMin;
        } else {
            lngMax = 2 * Math.PI - lngMax;
        }

        double bearing12 = bearing13 - lngMax + Math.PI;
        // Moves the angle into a range centred on zero before taking its sine and cosine.
        bearing12 = (bearing12 % (2 * Math.PI)) - Math.PI;
        double bearing21 = lngMin - bearing23 + Math.PI;
        bearing21 = (bearing21 % (2 * Math.PI)) - Math.PI;

        // Check for infinitely many intersections
        if (Math.sin(bearing12) == 0.0 && Math.sin(bearing21) == 0.0) {
            return null;
        }

        // Check for ambiguous intersection
        if (Math.sin(bearing12) * Math.sin(bearing21) < 0.0) {
            return null;
        }

        double cosA1A2 = -Math.cos(bearing12) * Math.cos(bearing21) + Math.sin(bearing12) * Math.sin(bearing21) * Math.cos(d);
        double A1A2 = Math.acos(cosA1A2);
        double A2A1 = Math.atan2(Math.sin(d) * Math.sin(bearing12) * Math.sin(bearing21), Math.cos(bearing21) + Math.cos(bearing12) * Math.cos(A1A2));
        double lat3 = Math.asin(Math.sin(lat1) * Math.cos(A2A1) + Math.cos(lat1) * Math.sin(A2A1) * Math.cos(bearing13));
        // Adding 3π, taking modulo 2π and subtracting π wraps the longitude into [-π, π).
        double lng3 = (lng1 + Math.atan2(Math.sin(bearing13) * Math.sin(A2A1) * Math.cos(lat1), Math.cos(A2A1) - Math.sin(lat1) * Math.sin(lat3)) + 3 * Math.PI) % (2 * Math.PI) - Math.PI;

        // Create the snapped location
        Location snapped = new Location("snap");
        snapped.setLatitude(Math.toDegrees(lat3));
        snapped.setLongitude(Math.toDegrees(lng3));

        return snapped;
    }
}
