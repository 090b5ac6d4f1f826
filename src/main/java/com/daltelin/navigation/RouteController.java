/*
 * Keeps a running navigation on its route by reacting to navigator callbacks and to location, road
 * and status changes. routeState tracks whether the user is on route, off route or waiting for a
 * new route, and an off-route event schedules route refetches on one handler and a repeating
 * warning tone on another. Each refetch builds a waypoint list that starts at the current location
 * and passes it to routingLibrary.processRoute. onRoadChanged takes a road, hands it to the
 * navigation model and reapplies the map camera. UI work is pushed through runOnUiThread, while
 * the handlers run on the looper of the constructing thread.
 */
package com.daltelin.navigation;

import android.location.Location;
import android.media.ToneGenerator;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.daltelin.core.CoordinateUtils;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.DefaultCoreConstants;
import com.daltelin.core.MapApi;
import com.daltelin.map.api.MapMode;
import com.daltelin.map.api.ScreenOrientation;
import com.daltelin.navigation.model.AudibleTurnCommand;
import com.daltelin.navigation.model.DirectionVoiceCommandListener;
import com.daltelin.navigation.model.DistanceCommand;
import com.daltelin.navigation.model.DistanceListener;
import com.daltelin.navigation.model.NavTickListener;
import com.daltelin.navigation.model.NavigationMode;
import com.daltelin.navigation.model.OffRouteListener;
import com.daltelin.navigation.model.Route;
import com.daltelin.navigation.model.RouteInstruction;
import com.daltelin.navigation.model.WayPointListener;
import com.daltelin.rest.RS;
import com.daltelin.rest.RSManager;
import com.daltelin.rest.model.Road;
import com.daltelin.rest.model.Waypoint;
import com.daltelin.routing.RouteLayerType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Every listener callback does nothing in STATIC navigation mode, and distance commands are
 * further limited to REAL_TIME.
 */
class RouteController implements DirectionVoiceCommandListener, DistanceListener, NavTickListener, OffRouteListener, WayPointListener {

    private final NavigationSession navigation;
    /**
     * Starts as REFETCHING_ROUTE and is set to OFF_ROUTE by onRouteMissed, ON_ROUTE by
     * onRouteResumed, and REFETCHING_ROUTE by refetchRoute and resetRoute. Turn commands, distance
     * commands and HUD refreshes on tick pass only while it is ON_ROUTE.
     */
    RouteState routeState;
    /**
     * Stays UNKNOWN until onRouteResumed sets AUTO or scheduleRefetch stores a mode. While it is
     * UNKNOWN, a missed route opens the rerouting dialog instead of scheduling a refetch, and
     * resetRoute puts it back to UNKNOWN.
     */
    AnnounceType refetchMode;
    /**
     * Stops a second refetch from being scheduled while one is pending. It starts true, so
     * scheduleRefetch does nothing until onRouteResumed, onRoadChanged or a refetch without a
     * location fix clears it.
     */
    boolean refetchRunning;
    private final Handler refetchHandler;
    private final Runnable refetchRunnable;
    /**
     * Counts the refetches scheduled since the last resume or reset. A value of 1 marks the first
     * refetch, which runs at once; above 1, findOfflineRS may switch service and the off-route
     * announcement is suppressed.
     */
    private int refetchCount;
    private final Handler offRouteHandler;
    private final Handler toneHandler;
    private final Runnable toneStartRunnable;
    private final Runnable toneStopRunnable;
    /**
     * A new generator is created for each beep and released by toneStopRunnable 500 ms later.
     */
    private ToneGenerator toneGenerator;

    RouteController(NavigationSession navigation) {
        this.routeState = RouteState.REFETCHING_ROUTE;
        this.refetchMode = AnnounceType.UNKNOWN;
        this.refetchRunning = true;
        this.refetchCount = 0;
        // Looper.myLooper() is null on a thread without a looper, so this object has to be built
        // on a thread that has one.
        this.refetchHandler = new Handler(Looper.myLooper());
        this.offRouteHandler = new Handler(Looper.myLooper());
        this.toneHandler = new Handler(Looper.myLooper());
        this.navigation = navigation;
        // The checks run when the delay ends, because state may have changed in the meantime.
        // Disabled rerouting, a cancelled schedule (refetchRunning false) or a refetch already
        // under way (REFETCHING_ROUTE) turn the run into a no-op.
        this.refetchRunnable = new Runnable() {
            @Override
            public void run() {
                if (!navigation.reroutingEnabled) return;
                if (!refetchRunning) return;
                if (routeState == RouteState.REFETCHING_ROUTE) return;
                navigation.navigationViewController.requestRefresh();
                if (DefaultCoreConstants.DEBUG)
                    NavigationSession.LOGGER.fine("Refetching route!");
                refetchRoute(refetchMode);
            }
        };
        // Repeats an off route beep until the route is resumed
        this.toneStartRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    toneGenerator = new ToneGenerator(navigation.streamType.getStreamType(), 100);
                    toneGenerator.startTone(88);
                    // The stop is posted on toneHandler, so removing toneStartRunnable from
                    // offRouteHandler never cancels a pending release.
                    toneHandler.postDelayed(toneStopRunnable, 500);
                } catch (Exception e) {
                    NavigationSession.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                }
                // Reposts itself even if the tone failed, so beeps repeat every offRouteCount
                // seconds. With offRouteCount 3, a 500 ms beep starts every 3 s until the callback
                // is removed.
                offRouteHandler.postDelayed(this, navigation.offRouteCount * 1000L);
            }
        };
        this.toneStopRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    if (toneGenerator != null)
                        toneGenerator.release();
                } catch (Exception e) {
                    NavigationSession.LOGGER.log(Level.SEVERE, e.getMessage(), e);
                }
            }
        };
    }

    @Override
    public void onNavTicked() {
        if (navigation.navigationMode == NavigationMode.STATIC) return;
        // Segments are refreshed only for the ADVANCED route layer.
        if (navigation.routingLibrary.getRouteLayerType() == RouteLayerType.ADVANCED) {
            navigation.mapZoomController.updateSegments();
        }
        // The notification is refreshed on every tick, even off route; only the HUD refresh below
        // requires ON_ROUTE.
        if (navigation.showTrafficInfo) {
            navigation.activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    navigation.navigationViewController.updateNotification();
                }
            });
        }
        if (routeState != RouteState.ON_ROUTE) return;
        navigation.navigationViewController.refreshOnUiThread();
    }

    @Override
    public void onReceiveAudibleTurnCommand(AudibleTurnCommand audibleTurnCommand) {
        if (navigation.navigationMode == NavigationMode.STATIC) return;
        // A turn command is spoken when either voice instructions or traffic info is enabled.
        if (!navigation.voiceInstructionsEnabled && !navigation.showTrafficInfo) return;
        if (routeState != RouteState.ON_ROUTE) return;
        navigation.navigationViewController.speakTurnCommand(audibleTurnCommand);
    }

    @Override
    public void onReceiveDistanceCommand(DistanceCommand distanceCommand) {
        if (navigation.navigationMode != NavigationMode.REAL_TIME) return;
        if (routeState != RouteState.ON_ROUTE) return;
        navigation.navigationViewController.onDistanceCommand(distanceCommand);
    }

    @Override
    public void onRouteMissed() {
        if (navigation.navigationMode == NavigationMode.STATIC) return;
        routeState = RouteState.OFF_ROUTE;
        // An announcement is allowed only when announcing is enabled and either rerouting is off
        // or no refetch has happened yet. Example with rerouting on: refetchCount 0 gives true,
        // but after the first scheduleRefetch the count is 1 and later misses give false.
        boolean isOffRouteAllowed = navigation.announceEnabled && (!navigation.reroutingEnabled || refetchCount == 0);
        boolean reroutingUnknown = refetchMode == AnnounceType.UNKNOWN;
        navigation.navigationViewController.showRouteMissed(isOffRouteAllowed, reroutingUnknown);
        // Removing the earlier post first keeps repeated misses from starting several beep loops.
        offRouteHandler.removeCallbacks(toneStartRunnable);
        if (navigation.offRouteCount > 0) {
            // When the announcement is shown, beeping waits 5 s so the two do not overlap;
            // otherwise it starts at once.
            offRouteHandler.postDelayed(toneStartRunnable, isOffRouteAllowed ? 5000L : 0L);
        }
        if (!navigation.reroutingEnabled) return;
        // With no mode chosen yet, the user picks one in the dialog. Otherwise scheduleRefetch
        // reuses the last mode and ignores the call if a refetch is already pending.
        if (reroutingUnknown) {
            navigation.activityRef.get().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    navigation.displayController.showReroutingDialog();
                }
            });
        } else {
            scheduleRefetch(refetchMode);
        }
    }

    @Override
    public void onRouteResumed() {
        if (navigation.navigationMode == NavigationMode.STATIC) return;
        // Cancels the pending refetch and tone and switches to AUTO so later misses reroute
        // without the dialog. Clearing refetchRunning and the count makes the next refetch
        // schedulable and immediate again.
        routeState = RouteState.ON_ROUTE;
        refetchHandler.removeCallbacks(refetchRunnable);
        offRouteHandler.removeCallbacks(toneStartRunnable);
        refetchMode = AnnounceType.AUTO;
        refetchRunning = false;
        refetchCount = 0;
        navigation.navigationViewController.hideRouteMissed();
    }

    @Override
    public void onTargetReached() {
        if (navigation.navigationMode == NavigationMode.STATIC) return;
        // showFinished runs on the calling thread; the status change and the map handling are
        // posted to the UI thread.
        navigation.navigationViewController.showFinished();
        navigation.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                navigation.setNavigationStatus(NavigationStatus.OFF, true);
                // In simulation the map is left as it is. Otherwise it either keeps following the
                // location or goes back to the default view.
                if (navigation.navigationMode == NavigationMode.SIMULATION) return;
                if (navigation.followRouteTrack) {
                    navigation.mapController.setMyLocationFollowEnabled(true, navigation.getMapMode());
                } else {
                    resetMapView();
                }
            }
        });
    }

    @Override
    public void onWaypointPassed(List<double[]> waypoints) {
    }

    /**
     * Only the posts that are still waiting are removed; a beep already started is still released
     * by toneStopRunnable.
     */
    void cancelPendingCallbacks() {
        refetchHandler.removeCallbacks(refetchRunnable);
        offRouteHandler.removeCallbacks(toneStartRunnable);
    }

    void onLocation(Location location) {
        // Locations are ignored unless navigation is ON or the map follows the location, and also
        // while there is no valid fix. When not navigating, only the HUD is refreshed, and only in
        // follow mode.
        if (navigation.navigationStatus != NavigationStatus.ON && !navigation.mapController.isMyLocationFollowEnabled())
            return;
        if (!navigation.mapController.hasLastValidLocation()) {
            return;
        }
        if (!isNavigating()) {
            if (navigation.mapController.isMyLocationFollowEnabled()) {
                navigation.navigationViewController.refreshHud();
            }
            return;
        }
        updateLocation(location);
    }

    void onRoadChanged(Road road) {
        // Both are cleared first so a new refetch can be scheduled and no beep continues once a
        // road has arrived.
        refetchRunning = false;
        offRouteHandler.removeCallbacks(toneStartRunnable);
        // A road with a nonzero status while navigation is not OFF is not processed. If navigation
        // is ON and off its route, onRouteMissed schedules another try; the count has risen by
        // then, so the rerouting delay applies and findOfflineRS may switch.
        if (navigation.navigationStatus != NavigationStatus.OFF && road != null && road.status != 0) {
            if (navigation.navigationStatus == NavigationStatus.ON && routeState != RouteState.ON_ROUTE) {
                onRouteMissed();
            }
            return;
        }
        if (navigation.navigationStatus != NavigationStatus.OFF) {
            // A null road is also passed on while navigation is not OFF.
            navigation.navigationModelLibrary.processRoute(road);
        }
        if (!isNavigating()) return;

        navigation.navigationViewController.setMode(navigation.navigationMode);
        navigation.mapController.setAutoCenterBlocked(false);
        navigation.mapController.setAutoZoomBlocked(false);
        // In REAL_TIME the camera moves only if the fix lies inside the map, and a toast explains
        // why otherwise. Other modes drop the mock point and jump to the current instruction.
        if (navigation.navigationMode == NavigationMode.REAL_TIME) {
            Location location = navigation.mapController.getMyLocation();
            if (location == null) {
                CoreUtils.showToastOnUiThread(navigation.activityRef.get(), navigation.resourceProxy.getString(ResourceProxy.string.navigation_message_location_unknown), Toast.LENGTH_LONG);
            } else {
                if (!navigation.mapController.mapContains(location.getLatitude(), location.getLongitude())) {
                    CoreUtils.showToastOnUiThread(navigation.activityRef.get(), navigation.resourceProxy.getString(ResourceProxy.string.navigation_message_location_outside), Toast.LENGTH_LONG);
                } else {
                    updateLocation(navigation.mapController.getMyLocation());
                }
            }
        } else {
            navigation.mapController.setMockPoint(null);
            navigation.navigationViewController.moveToInstruction(false);
        }
    }

    void onStatusChanged(NavigationStatus newStatus, NavigationStatus oldStatus, boolean showMobileNotification) {
        if (newStatus == NavigationStatus.ON) {
            navigation.mapController.closePositionButtons();
            navigation.routingLibrary.closeWaypointButtons();
        }
        navigation.mapController.setCompassActive(newStatus == NavigationStatus.OFF);
        if (newStatus != NavigationStatus.OFF) {
            navigation.mapController.setMyLocationFollowEnabled(false);
        }
        // A visible notification with route tracking keeps fullscreen, orientation, wake lock and
        // location centering active after navigation turns OFF.
        boolean mobileNotificationOn = showMobileNotification && navigation.followRouteTrack;
        if (newStatus == NavigationStatus.OFF && !mobileNotificationOn) {
            navigation.mapController.setMyLocationCenterEnabled(false);
        }
        navigation.mapController.setMyLocationFollowActive(newStatus != NavigationStatus.ON);
        navigation.navigationViewController.setStatus(newStatus);
        if (navigation.backgroundNavigation) {
            CoreUtils.fullscreen(navigation.activityRef.get(), newStatus != NavigationStatus.OFF || mobileNotificationOn);
        }
        if (navigation.screenOrientation != ScreenOrientation.DEVICE) {
            ScreenOrientation orientation = newStatus == NavigationStatus.ON || mobileNotificationOn ? navigation.screenOrientation : ScreenOrientation.DEVICE;
            // The orientation is only requested when it differs from the current request.
            if (orientation.orientation != navigation.activityRef.get().getRequestedOrientation())
                navigation.activityRef.get().setRequestedOrientation(orientation.orientation);
        }
        if (navigation.voiceMuted) {
            CoreUtils.wakeLock(navigation.activityRef.get(), newStatus != NavigationStatus.OFF || mobileNotificationOn);
        }
        // OFF clears the route; PAUSE only stops the beeping.
        switch (newStatus) {
            case OFF:
                resetRoute();
                break;
            case PAUSE:
                offRouteHandler.removeCallbacks(toneStartRunnable);
                break;
            case ON:
                // Coming from OFF, the current road is handled as a newly arrived route. Coming
                // from PAUSE, the camera is unblocked, an off-route check is forced on the next
                // tick and the camera is placed at the last fix.
                if (oldStatus == NavigationStatus.OFF) {
                    onRoadChanged(navigation.routingLibrary.getRoad());
                } else {
                    navigation.mapController.setAutoCenterBlocked(false);
                    navigation.mapController.setAutoZoomBlocked(false);
                    navigation.navigationModelLibrary.getNavigatorController().forceOffRouteListenerUpdateInNextTick();
                    if (navigation.mapController.hasLastValidLocation()) {
                        updateLocation(navigation.mapController.getMyLocation());
                    }
                }
                break;
        }
    }

    void updateLocation(Location location) {
        // In simulation only the snapped locations are processed
        if (navigation.navigationMode == NavigationMode.SIMULATION && location != null && !"snap".equals(location.getProvider()))
            return;
        // Every passed location reaches the navigation model, but STATIC mode stops before any
        // camera change.
        navigation.navigationModelLibrary.processLocation(location);
        if (navigation.navigationMode == NavigationMode.STATIC) return;
        navigation.mapController.setMapMode(navigation.getMapMode());
        // When following the user, the view is centred on the pivot; otherwise it is centred at 0
        // and the bearing points north.
        navigation.mapController.setMapViewCenterY(navigation.followUser ? navigation.mapController.getPivotY() : 0);
        if (!navigation.followUser) {
            navigation.mapController.setMapBearing(0);
        }
        // Tilt is negative only when following the user in 3D (followFlag).
        navigation.mapController.setMapTilt(navigation.followUser && navigation.followFlag ? -navigation.mapController.getMapTiltMax() : 0);
        navigation.mapController.setMockPoint(navigation.trackingController.getLastKnownLocationPoint());
        // The camera moves only when auto-centering is not blocked and the navigator is ready. The
        // flag passed is true only off Mapsforge with navigation info shown and the compass off,
        // and for USER mode centering must also be enabled.
        if (!navigation.mapController.isAutoCenterBlocked()) {
            switch (navigation.centerMode) {
                case USER:
                    if (navigation.navigationModelLibrary.getNavigatorController().isReady()) {
                        navigation.trackingController.updateCamera(!MapApi.isMapsforge() && navigation.showNavigationInfo && !navigation.compassEnabled && navigation.mapController.isMyLocationCenterEnabled());
                    }
                    break;
                case NEXT_TURN:
                    if (navigation.navigationModelLibrary.getNavigatorController().isReady()) {
                        navigation.trackingController.centerOnNextTurn(!MapApi.isMapsforge() && navigation.showNavigationInfo && !navigation.compassEnabled);
                    }
                    break;
                case DESTINATION:
                    if (navigation.navigationModelLibrary.getNavigatorController().isReady()) {
                        navigation.trackingController.centerOnDestination(!MapApi.isMapsforge() && navigation.showNavigationInfo && !navigation.compassEnabled);
                    }
                    break;
            }
        }
        // The HUD is refreshed even when the camera stayed put.
        navigation.navigationViewController.refreshHud();
    }

    void setMapLock(boolean isAccuracy) {
        if (!navigation.navigationAllowed) return;
        // The HUD is shown only while isAccuracy is true and is refreshed at once when it appears.
        navigation.navigationViewController.setHudVisible(isAccuracy);
        if (isAccuracy) {
            navigation.navigationViewController.refreshHud();
        }
    }

    void resetMapView() {
        navigation.mapController.setMapMode(MapMode.DEFAULT);
        navigation.mapController.setMapViewCenterY(0);
        navigation.mapController.setMapBearing(0);
        navigation.mapController.setMapTilt(0);
    }

    boolean isNavigating() {
        // Requires both status ON and a route in the navigation model.
        return navigation.navigationStatus == NavigationStatus.ON && navigation.navigationModelLibrary.getRoute() != null;
    }

    void refetchAvoidingBlockArea(int navigationAvoidRetryDistance) {
        if (!isNavigating()) return;
        // Does nothing unless the current service's blockArea flag is set.
        if (!navigation.restLibrary.getRSManager().getRS().blockArea) return;
        if (!navigation.mapController.hasLastValidLocation()) {
            if (DefaultCoreConstants.DEBUG) NavigationSession.LOGGER.fine("Location is unknown.");
            navigation.navigationViewController.showLocationUnknown();
            return;
        }
        Route route = navigation.navigationModelLibrary.getRoute();
        Location location = navigation.mapController.getMyLocation();
        // A negative next-point index is clamped to 0, so sampling then starts at the beginning of
        // the route.
        int routeIndex = Math.max(0, navigation.navigationModelLibrary.getNavigatorController().getNextRoutePointIndex());
        List<Integer> points = RouteUtils.sampleRouteIndices(route, location.getLatitude(), location.getLongitude(), routeIndex, navigationAvoidRetryDistance);
        if (points.isEmpty()) {
            if (DefaultCoreConstants.DEBUG) NavigationSession.LOGGER.fine("No block points.");
            return;
        }
        try {
            List<Waypoint> waypoints = new ArrayList<>();
            waypoints.add(new Waypoint(location.getLatitude(), location.getLongitude()));
            int lastBlockIndex = points.get(points.size() - 1);
            Waypoint finalDestination = null;
            // Keeps only the waypoints whose first polyline index lies beyond the last sampled
            // point, so waypoints inside the avoided stretch are dropped. Example: sampled indices
            // [12, 15] keep a waypoint starting at 16 and drop one starting at 15.
            for (int i = 0, n = route.getWaypoints(true).size(); i < n; i++) {
                RouteInstruction w = route.getWaypoints(true).get(i);
                if (w.getFirstMotherPolylineIndex() > lastBlockIndex) {
                    Waypoint waypoint = RouteUtils.toWaypointAuto(w);
                    waypoints.add(waypoint);
                    // When the offline check passes, routing stops at the first kept waypoint that
                    // is not the last one, and that waypoint becomes finalDestination.
                    if (i < n - 1 && isKurvigerOffline()) {
                        finalDestination = waypoint;
                        break;
                    }
                }
            }
            Map<String, String> hints = new HashMap<>();
            // The current road's hints are copied only for a full route to the end; block_area is
            // then written on top of any existing value.
            if (finalDestination == null) {
                hints.putAll(navigation.routingLibrary.getRoad().hints);
            }
            // Route points to avoid, as "lat,lon;lat,lon;..."
            StringBuilder sb = new StringBuilder();
            for (Integer n : points) {
                if (sb.length() > 0) sb.append(";");
                // Each sampled index is looked up in the polyline and added as lat,lon.
                double[] ll = route.getPolyline().get(n);
                sb.append(ll[0]).append(",").append(ll[1]);
            }
            hints.put("block_area", sb.toString());
            navigation.routingLibrary.processRoute(waypoints, hints, false, findOfflineRS(), finalDestination, true);
        } catch (Exception e) {
            NavigationSession.LOGGER.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    void refetchRoute(AnnounceType announceType) {
        // The state is set before any early return, so a pending refetchRunnable and tick-driven
        // HUD refreshes hold off even when nothing is sent.
        routeState = RouteState.REFETCHING_ROUTE;
        if (!isNavigating()) return;
        if (!navigation.mapController.hasLastValidLocation()) {
            if (DefaultCoreConstants.DEBUG) NavigationSession.LOGGER.fine("Location is unknown.");
            // Without a fix, the message is shown only when rerouting is off or on the first
            // refetch. onRouteMissed then reschedules. Example: count 1 shows the message, and the
            // retry raises the count to 2, waits reroutingDelay seconds and shows nothing.
            if (!navigation.reroutingEnabled || refetchCount == 1) {
                navigation.navigationViewController.showLocationUnknown();
            }
            refetchRunning = false;
            if (navigation.reroutingEnabled) {
                onRouteMissed();
            }
            return;
        }
        try {
            List<Waypoint> waypoints = new ArrayList<>();
            Location location = navigation.mapController.getMyLocation();
            waypoints.add(new Waypoint(location.getLatitude(), location.getLongitude()));
            Waypoint finalDestination = null;
            // START sends the start and all waypoints, END only the destination, and NEAR begins
            // at the nearest waypoint. AUTO chooses the list through reroutingType, and only NEAR
            // and the waypoint-based types can return a finalDestination.
            switch (announceType) {
                case START:
                    addStartWaypoints(waypoints);
                    break;
                case END:
                    addDestinationWaypoint(waypoints);
                    break;
                case NEAR:
                    finalDestination = addNearestWaypoints(waypoints);
                    break;
                case AUTO:
                    switch (navigation.reroutingType) {
                        case STRICT_NAVIGATION:
                        case NEXT_WAYPOINT:
                            finalDestination = addNextWaypoints(waypoints);
                            break;
                        case NEAREST_WAYPOINT:
                            finalDestination = addNearestWaypoints(waypoints);
                            break;
                        case NEAREST_POINT:
                            addNearestRoutePoint(waypoints);
                            break;
                    }
                    break;
            }
            navigation.routingLibrary.processRoute(waypoints, null, false, findOfflineRS(), finalDestination, true);
        } catch (Exception e) {
            NavigationSession.LOGGER.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    void refetchRouteAhead() {
        if (!isNavigating()) return;
        Route route = navigation.navigationModelLibrary.getRoute();
        int nextIndex = navigation.navigationModelLibrary.getNavigatorController().getNextWaypointIndex(true);
        // Nothing is refetched when the next waypoint is the last one.
        if (nextIndex == route.getWaypoints(true).size() - 1) return;
        if (!navigation.mapController.hasLastValidLocation()) {
            if (DefaultCoreConstants.DEBUG) NavigationSession.LOGGER.fine("Location is unknown.");
            navigation.navigationViewController.showLocationUnknown();
            return;
        }
        List<Waypoint> waypoints = new ArrayList<>();
        Location location = navigation.mapController.getMyLocation();
        waypoints.add(new Waypoint(location.getLatitude(), location.getLongitude()));
        Waypoint finalDestination = null;
        // The next waypoint is skipped. Example: with waypoints 0 to 3 and next index 1, waypoints
        // 2 and 3 are sent, or only waypoint 2 as finalDestination when the offline check passes.
        int firstIndex = nextIndex + 1;
        if (firstIndex < route.getWaypoints(true).size() - 1 && isKurvigerOffline()) {
            finalDestination = RouteUtils.toWaypointAuto(route.getWaypoints(true).get(firstIndex));
            waypoints.add(finalDestination);
        } else {
            for (int i = firstIndex, n = route.getWaypoints(true).size(); i < n; i++) {
                RouteInstruction w = route.getWaypoints(true).get(i);
                waypoints.add(RouteUtils.toWaypointAuto(w));
            }
        }
        navigation.routingLibrary.processRoute(waypoints, null, false, findOfflineRS(), finalDestination, true);
    }

    void scheduleRefetch(AnnounceType announceType) {
        // The mode is updated even when a refetch is already pending, so that pending run uses the
        // latest mode.
        refetchMode = announceType;
        if (!refetchRunning) {
            refetchRunning = true;
            // First refetch is immediate, later ones wait for the rerouting delay
            int seconds = ++refetchCount == 1 ? 0 : navigation.reroutingDelay;
            if (DefaultCoreConstants.DEBUG)
                NavigationSession.LOGGER.fine("Refetching route in " + seconds + " sec\u2026");
            refetchHandler.postDelayed(refetchRunnable, seconds * 1000L);
        } else if (DefaultCoreConstants.DEBUG) {
            NavigationSession.LOGGER.fine("No refetch, because: routeRefetchRunning == true");
        }
    }

    void refreshCompass() {
        // The follow-mode dialog opens only while navigating and outside static mode.
        if (navigation.navigationStatus != NavigationStatus.ON) return;
        if (navigation.navigationViewController.isStaticMode()) return;
        navigation.displayController.showFollowModeDialog();
    }

    void updateOffRouteTone(int offRouteCount) {
        // Restarts beeping at once with the new interval when off route; a count of 0 just stops
        // it.
        offRouteHandler.removeCallbacks(toneStartRunnable);
        if (routeState == RouteState.OFF_ROUTE && offRouteCount > 0) {
            offRouteHandler.post(toneStartRunnable);
        }
    }

    // Falls back to an offline routing service after repeated refetches or without connection
    private RS findOfflineRS() {
        // Returns null when only one manager exists. Otherwise it switches after more than one
        // refetch, or when the current service is online and the device is not (&& binds before
        // ||). It then returns the first manager whose service has online false, or null if none
        // has.
        if (navigation.restLibrary.getRSManagers().size() == 1) return null;
        if (refetchCount > 1 || navigation.restLibrary.getRSManager().getRS().online && !CoreUtils.isOnline(navigation.activityRef.get())) {
            for (RSManager manager : navigation.restLibrary.getRSManagers()) {
                if (!manager.getRS().online) return manager.getRS();
            }
        }
        return null;
    }

    private boolean isKurvigerOffline() {
        // Returns false for a road from any other service or a route with a single waypoint.
        // Callers use true to route only to one next waypoint as finalDestination.
        if (navigation.routingLibrary.getRoad().getRS() != RS.KURVIGER) return false;
        if (navigation.navigationModelLibrary.getRoute().getWaypoints(true).size() == 1) return false;
        // With one manager, the result depends only on that service's online flag; otherwise an
        // offline fallback must be selected.
        if (navigation.restLibrary.getRSManagers().size() == 1) {
            return !navigation.restLibrary.getRSManager().getRS().online;
        } else {
            RS offlineRS = findOfflineRS();
            return offlineRS != null && !offlineRS.online;
        }
    }

    private void resetRoute() {
        // Clears the model route, state, mode and count, resets every manager, resets the HUD on
        // the UI thread and stops the beeping.
        navigation.navigationModelLibrary.processRoute(null);
        routeState = RouteState.REFETCHING_ROUTE;
        refetchMode = AnnounceType.UNKNOWN;
        refetchCount = 0;
        navigation.mapController.setMockLocation(null);
        navigation.mapController.setMockPoint(null);
        for (RSManager manager : navigation.restLibrary.getRSManagers()) {
            manager.reset();
        }
        navigation.navigationViewController.pendingWaypoint = null;
        navigation.activityRef.get().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                navigation.navigationViewController.resetHud();
                navigation.navigationViewController.view.resetLabels();
            }
        });
        offRouteHandler.removeCallbacks(toneStartRunnable);
    }

    private void addStartWaypoints(List<Waypoint> waypoints) {
        Route route = navigation.navigationModelLibrary.getRoute();
        // The start instruction is converted with true, and the remaining waypoints through the
        // automatic conversion.
        waypoints.add(RouteUtils.toWaypoint(route.getStartRouteInstruction(), true));
        for (RouteInstruction w : route.getWaypoints(true)) {
            waypoints.add(RouteUtils.toWaypointAuto(w));
        }
    }

    private void addDestinationWaypoint(List<Waypoint> waypoints) {
        Route route = navigation.navigationModelLibrary.getRoute();
        waypoints.add(RouteUtils.toWaypointAuto(route.getDestinationRouteInstruction()));
    }

    private void addNearestRoutePoint(List<Waypoint> waypoints) {
        Route route = navigation.navigationModelLibrary.getRoute();
        int routeIndex = Math.max(0, navigation.navigationModelLibrary.getNavigatorController().getNextRoutePointIndex());
        Location location = navigation.mapController.getMyLocation();
        // The search starts at the next route point, so already-passed parts of the polyline are
        // not chosen. Waypoints starting before the chosen point are left out.
        int nearestIndex = CoordinateUtils.closestRouteIndex(route.getPolyline(), location.getLatitude(), location.getLongitude(), routeIndex);
        double[] ll = route.getPolyline().get(nearestIndex);
        waypoints.add(new Waypoint(ll[0], ll[1], true));
        for (RouteInstruction w : route.getWaypoints(true)) {
            if (w.getFirstMotherPolylineIndex() < nearestIndex) continue;
            waypoints.add(RouteUtils.toWaypointAuto(w));
        }
    }

    private Waypoint addNextWaypoints(List<Waypoint> waypoints) {
        Waypoint finalDestination = null;
        Route route = navigation.navigationModelLibrary.getRoute();
        // Unlike refetchRouteAhead, this starts at the next waypoint itself rather than the one
        // after it.
        int nextIndex = navigation.navigationModelLibrary.getNavigatorController().getNextWaypointIndex(true);
        if (nextIndex < route.getWaypoints(true).size() - 1 && isKurvigerOffline()) {
            finalDestination = RouteUtils.toWaypointAuto(route.getWaypoints(true).get(nextIndex));
            waypoints.add(finalDestination);
        } else {
            for (int i = nextIndex, n = route.getWaypoints(true).size(); i < n; i++) {
                RouteInstruction w = route.getWaypoints(true).get(i);
                waypoints.add(RouteUtils.toWaypointAuto(w));
            }
        }
        return finalDestination;
    }

    private Waypoint addNearestWaypoints(List<Waypoint> waypoints) {
        Waypoint finalDestination = null;
        Route route = navigation.navigationModelLibrary.getRoute();
        int nextIndex = navigation.navigationModelLibrary.getNavigatorController().getNextWaypointIndex(true);
        Location location = navigation.mapController.getMyLocation();
        // The nearest waypoint is searched only between the next waypoint and the last one, so
        // passed waypoints are never used again.
        int nearestIndex = RouteUtils.closestInstructionIndex(route.getWaypoints(true), location.getLatitude(), location.getLongitude(), nextIndex, route.getWaypoints(true).size() - 1);
        if (nearestIndex < route.getWaypoints(true).size() - 1 && isKurvigerOffline()) {
            finalDestination = RouteUtils.toWaypointAuto(route.getWaypoints(true).get(nearestIndex));
            waypoints.add(finalDestination);
        } else {
            for (int i = nearestIndex, n = route.getWaypoints(true).size(); i < n; i++) {
                RouteInstruction w = route.getWaypoints(true).get(i);
                waypoints.add(RouteUtils.toWaypointAuto(w));
            }
        }
        return finalDestination;
    }
}
