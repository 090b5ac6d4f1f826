/*
 * Public view over one navigator object supplied by package code, obtained by callers through
 * NavigationModelLibrary.getNavigatorController. Each query and each listener setter forwards
 * directly to that navigator, and this class adds no state or checks. The listeners for distances,
 * turn voice commands, ticks, off-route events and waypoints are all registered here. Each
 * listener setter accepts null and forwards it unchanged.
 */
package gr.cydetro.navigation.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gr.cydetro.rest.model.Maneuver;

import java.util.List;

public class NavigatorController {
    @NonNull
    private final f navigator;

    NavigatorController(@NonNull f navigator) {
        this.navigator = navigator;
    }

    public void forceOffRouteListenerUpdateInNextTick() {
        navigator.d();
    }

    public int getDistanceBetweenNextAndUpperNextTurnPoint() {
        return navigator.e();
    }

    public int getDistanceToNextTurnPoint() {
        return navigator.f();
    }

    public int getDistanceToNextWaypoint(int drivingLinkIndex) {
        return navigator.g(drivingLinkIndex);
    }

    /**
     * The two overloads take different arguments, one a driving link index and one a direction
     * flag, and they call different navigator methods.
     */
    public int getDistanceToNextWaypoint(boolean forward) {
        return navigator.h(forward);
    }

    public int getDistanceToPrevTurnPoint() {
        return navigator.i();
    }

    public int getEstimatedRestSeconds() {
        return navigator.j();
    }

    @NonNull
    public double[] getLastKnownLocationProjectedMapPoint() {
        // This class returns the navigator's array without copying it.
        return navigator.k();
    }

    @Nullable
    public Maneuver getManeuver() {
        return navigator.l();
    }

    @NonNull
    public Number getMaxSpeed() {
        // Declared as Number, so the caller chooses the numeric conversion, for example intValue
        // or doubleValue.
        return navigator.m();
    }

    public int getNextRoutePointIndex() {
        return navigator.n();
    }

    public int getNextTurnPointIndex() {
        return navigator.o();
    }

    @NonNull
    public double[] getNextTurnPointIndexAsPoint() {
        return navigator.p();
    }

    public int getNextTurnPointIndexInRoute() {
        return navigator.q();
    }

    public int getNextWaypointIndex(boolean followRouteDirection) {
        return navigator.r(followRouteDirection);
    }

    public int getNextWaypointIndexInRoute(boolean followRouteDirection) {
        return navigator.s(followRouteDirection);
    }

    /**
     * This overload, which adds drivingLinkIndex, calls a separate navigator method and does not
     * go through the one-argument version.
     */
    public int getNextWaypointIndexInRoute(boolean followRouteDirection, int drivingLinkIndex) {
        return navigator.t(followRouteDirection, drivingLinkIndex);
    }

    @NonNull
    public List<RouteInstruction> getNextWaypoints(boolean followRouteDirection) {
        // The list is returned as the navigator gives it, and this class does not copy it.
        return navigator.u(followRouteDirection);
    }

    public int getPrevWaypointIndexInRoute(boolean followRouteDirection) {
        return navigator.v(followRouteDirection);
    }

    @NonNull
    public String getRouteInformation() {
        return navigator.y();
    }

    @NonNull
    public String getStreetName() {
        return navigator.z();
    }

    public int getTimeToNextWaypoint(int waypointLinkIndex) {
        return navigator.A(waypointLinkIndex);
    }

    public int getTotalRestDistance() {
        return navigator.B();
    }

    public boolean isOnRoute() {
        return navigator.C();
    }

    public boolean isReady() {
        return navigator.D();
    }

    /**
     * Each listener setter hands its argument, possibly null, to the navigator. The adapter
     * classes in this package let callers implement only the callbacks they need.
     */
    public void setDistanceListener(@Nullable DistanceListener distanceListener) {
        navigator.H(distanceListener);
    }

    public void setDistanceVoiceCommandListener(@Nullable DirectionVoiceCommandListener voiceCommandListener) {
        // Registers the receiver of AudibleTurnCommand callbacks.
        navigator.K(voiceCommandListener);
    }

    public void setNavTickListener(@Nullable NavTickListener navTickListener) {
        navigator.L(navTickListener);
    }

    public void setOffRouteListener(@Nullable OffRouteListener offRouteListener) {
        navigator.N(offRouteListener);
    }

    public void setWayPointListener(@Nullable WayPointListener wayPointListener) {
        navigator.Q(wayPointListener);
    }
}
