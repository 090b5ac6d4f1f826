package com.daltelin.navigation.model;

import com.daltelin.rest.model.Maneuver;

import java.util.List;

/**
 * A public view over a RouteTracker. Every method delegates, and the tracker method names differ
 * from the public names, so check each mapping.
 */
public class NavigatorController {
    private final RouteTracker navigator;

    /**
     * @hide
     */
    NavigatorController(RouteTracker navigator) {
        this.navigator = navigator;
    }

    /**
     * Returns the distance to waypoint.
     *
     * @param waypointIndex The waypoint index.
     * @return The distance to the waypoint with the given index.
     */
    public int getDistanceToNextWaypoint(int waypointIndex) {
        // Overload keyed by waypoint index. It returns the tracker's remaining meters to that
        // waypoint.
        return this.navigator.getRemainingMetersToWaypoint(waypointIndex);
    }

    /**
     * Returns the index in route of the next waypoint.
     *
     * @param isOnRoute A value indicating whether user is on route.
     * @return The index of next waypoint polyline.
     */
    public int getNextWaypointIndexInRoute(boolean isOnRoute) {
        return this.navigator.getNextWaypointPolylineIndex(isOnRoute);
    }

    /**
     * Returns the distance to the next waypoint.
     *
     * @param isOnRoute A value indicating whether user is on route.
     * @return The distance to the next waypoint.
     */
    public int getDistanceToNextWaypoint(boolean isOnRoute) {
        // Overload keyed by on-route status. It differs from the int overload only in the argument
        // type, so passing a boolean selects this one.
        return this.navigator.getDistanceToWaypoint(isOnRoute);
    }

    /**
     * Returns the next waypoint index beginning search after given position.
     *
     * @param isOnRoute         The current status.
     * @param currPolylineIndex The current search position.
     * @return The index of next waypoint in the route plan.
     */
    public int getNextWaypointIndexInRoute(boolean isOnRoute, int currPolylineIndex) {
        // Delegates the search to findNextWaypointPolylineIndex, starting after currPolylineIndex.
        return this.navigator.findNextWaypointPolylineIndex(isOnRoute, currPolylineIndex);
    }

    /**
     * Forces an off-route listener update in the next tick.
     */
    public void forceOffRouteListenerUpdateInNextTick() {
        // Resets the tracker status so that the next tick reports the off-route state again.
        this.navigator.resetStatus();
    }

    /**
     * Returns the distance between the next and upper next turn points.
     *
     * @return The distance between the next and upper next turn points.
     */
    public int getDistanceBetweenNextAndUpperNextTurnPoint() {
        // Returns the tracker's current instruction length.
        return this.navigator.getCurrentInstructionLength();
    }

    /**
     * Returns the distance to the next turn point.
     *
     * @return The distance to the next turn point.
     */
    public int getDistanceToNextTurnPoint() {
        // Returns the tracker's distance to the instruction.
        return this.navigator.getDistanceToInstruction();
    }

    /**
     * Returns the distance from the previous turn point.
     *
     * @return The distance from the previous turn point.
     */
    public int getDistanceToPrevTurnPoint() {
        // Returns the tracker's distance from the previous point.
        return this.navigator.getDistanceFromPrevious();
    }

    /**
     * Returns the estimated rest seconds to destination.
     *
     * @return The estimated rest seconds to destination.
     */
    public int getEstimatedRestSeconds() {
        return this.navigator.estimateRestSecondsToDestination();
    }

    /**
     * Returns the last known location projected onto the route.
     *
     * @return The last known location projected onto the route.
     */
    public double[] getLastKnownLocationProjectedMapPoint() {
        // The coordinate layout of the array is set by RouteTracker.
        return this.navigator.getCurrentPoint();
    }

    /**
     * Returns the maneuver.
     *
     * @return The maneuver.
     */
    public Maneuver getManeuver() {
        // Delegates to getManeuver2, not to a getManeuver on the tracker.
        return this.navigator.getManeuver2();
    }

    /**
     * Returns the max speed.
     *
     * @return The max speed.
     */
    public Number getMaxSpeed() {
        // The return type is Number. The value type and its nullability are set by the tracker.
        return this.navigator.getMaxSpeed();
    }

    /**
     * Returns the index of the next route point.
     *
     * @return The index of the next route point.
     */
    public int getNextRoutePointIndex() {
        // Returns the tracker's current polyline index.
        return this.navigator.getPolylineIndex();
    }

    /**
     * Returns the next turn point index.
     *
     * @return The next turn point index.
     */
    public int getNextTurnPointIndex() {
        // Returns the tracker's instruction index.
        return this.navigator.getInstructionIndex();
    }

    /**
     * Returns the next turn point as a point.
     *
     * @return The next turn point as a point.
     */
    public double[] getNextTurnPointIndexAsPoint() {
        // Delegates to getTurnPoint2.
        return this.navigator.getTurnPoint2();
    }

    /**
     * Returns the index of next turn polyline.
     *
     * @return The index of next turn polyline.
     */
    public int getNextTurnPointIndexInRoute() {
        // Returns the polyline index of the next instruction.
        return this.navigator.getInstructionPolylineIndex();
    }

    /**
     * Returns the route instruction index of next waypoint.
     *
     * @param notReached Whether not reached.
     * @return The route instruction index of next waypoint.
     * @see #getNextWaypoints(boolean)
     */
    public int getNextWaypointIndex(boolean notReached) {
        // Returns the tracker's waypoint index for the given notReached flag.
        return this.navigator.getWaypointIndex(notReached);
    }

    /**
     * Returns the remaining way points.
     *
     * @param notReached Whether not reached.
     * @return The remaining way points.
     */
    public List<RouteInstruction> getNextWaypoints(boolean notReached) {
        // Returns the tracker's list of upcoming waypoints.
        return this.navigator.getUpcomingWaypoints(notReached);
    }

    /**
     * Returns the index in route of previous waypoint.
     *
     * @param notReached Whether not reached.
     * @return The index in route of previous waypoint.
     */
    public int getPrevWaypointIndexInRoute(boolean notReached) {
        // Returns the polyline index of the previous waypoint.
        return this.navigator.getPreviousWaypointPolylineIndex(notReached);
    }

    /**
     * Returns the route information.
     *
     * @return The route information.
     */
    public String getRouteInformation() {
        return this.navigator.getRouteInformation();
    }

    /**
     * Returns the street name.
     *
     * @return The street name.
     */
    public String getStreetName() {
        return this.navigator.getStreetName();
    }

    /**
     * Returns the estimated seconds remaining to the waypoint with the given index.
     */
    public int getTimeToNextWaypoint(int waypointIndex) {
        return this.navigator.estimateRestSecondsToWaypoint(waypointIndex);
    }

    /**
     * Returns the total remaining distance.
     *
     * @return The total remaining distance.
     */
    public int getTotalRestDistance() {
        // Returns the tracker's remaining meters.
        return this.navigator.getRemainingMeters();
    }

    /**
     * Returns a value indicating whether the user is on route.
     *
     * @return A value indicating whether the user is on route.
     */
    public boolean isOnRoute() {
        return this.navigator.isOnRoute();
    }

    /**
     * Returns a value indicating whether the navigation is ready.
     *
     * @return A value indicating whether the navigation is ready.
     */
    public boolean isReady() {
        // Ready means the tracker has started.
        return this.navigator.isStarted();
    }

    /**
     * Sets the listener for route distance event.
     *
     * @param listener A listener for route distance event.
     */
    public void setDistanceListener(DistanceListener listener) {
        // Listener setters are forwarded directly to the tracker.
        this.navigator.setDistanceListener(listener);
    }

    /**
     * Sets the listener for audible turn commands.
     *
     * @param listener A listener for audible turn commands.
     */
    public void setDistanceVoiceCommandListener(DirectionVoiceCommandListener listener) {
        this.navigator.setVoiceCommandListener(listener);
    }

    /**
     * Sets the tick event listener.
     *
     * @param listener The listener.
     */
    public void setNavTickListener(NavTickListener listener) {
        this.navigator.setNavTickListener(listener);
    }

    /**
     * Sets the off-route listener.
     *
     * @param listener The listener.
     */
    public void setOffRouteListener(OffRouteListener listener) {
        this.navigator.setOffRouteListener(listener);
    }

    /**
     * Sets the waypoint event listener.
     *
     * @param listener The waypoint listener.
     */
    public void setWayPointListener(WayPointListener listener) {
        this.navigator.setWayPointListener(listener);
    }
}
