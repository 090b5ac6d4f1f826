/*
 * Tracks a device's progress along a Route. onTick hands each new Location to a single-thread
 * executor, and each update pass snaps it through RouteSnapper, decides on-route or off-route
 * status, works out the current polyline leg and instruction, and computes distances, remaining
 * meters and progress. Each pass then feeds dispatchCommands, which sends at most one voice
 * command and notifies the distance, waypoint, off-route and tick listeners. Ticks do nothing
 * until setNavigating(true), and update needs a route from setRoute. The getters read the state of
 * the last pass to answer queries about waypoints, remaining time and route details.
 */
package com.daltelin.navigation.model;

import android.location.Location;

import com.daltelin.core.DefaultCoreConstants;
import com.daltelin.core.DistanceCalc;
import com.daltelin.core.DistancePlaneProjection;
import com.daltelin.rest.model.Maneuver;
import com.daltelin.unit.UnitSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

class RouteTracker {
    /**
     * One instance is shared by every tracker and used for straight-line distances from the raw
     * location to polyline points.
     */
    private static final DistanceCalc distanceCalc = new DistancePlaneProjection();
    private final AudibleTurnGenerator audibleTurnGenerator;
    private final DistanceCommandGenerator distanceCommandFactory;
    /**
     * Runs only the delayed missed-route callbacks scheduled in update.
     */
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private final RouteSnapper positionTracker;
    /**
     * A single worker thread, so update passes never overlap and run in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Source of the settings read on each pass, such as navigationMode, countdownDistance,
     * delayMillis and the announce flags.
     */
    final NavigationManager context;
    private DirectionVoiceCommandListener voiceCommandListener;
    private NavTickListener navTickListener;
    private DistanceListener distanceListener;
    private OffRouteListener offRouteListener;
    private WayPointListener wayPointListener;
    private Route route;
    private Future<?> tickFuture;
    private RouteStatus status;
    private double[] currentPoint;
    private ScheduledFuture<?> offRouteFuture;
    /**
     * The index and distance fields below hold Integer.MIN_VALUE until a pass sets them; setRoute
     * puts them back to that value.
     */
    private int segmentIndex;
    private int polylineIndex;
    private int prevPolylineIndex;
    private int instructionIndex;
    private int instructionPolylineIndex;
    private int distanceToInstruction;
    private int distanceFromPrevious;
    private int remainingMeters;
    /**
     * Fraction of the route covered, starting at 0 and recomputed only on passes where status is
     * ON_ROUTE.
     */
    private float progress;
    private float turnAngle;
    private Location lastLocation;
    /**
     * True from onTick's submit until the end of update, so ticks arriving meanwhile are dropped
     * rather than queued.
     */
    private boolean tickPending;
    /**
     * One flag per via of the current route, indexed by the order in which waypoint instructions
     * appear; setRoute sizes it.
     */
    private boolean[] waypointPassed;
    private boolean started = false;
    private Maneuver maneuver;

    /* Initialization */
    RouteTracker(NavigationManager context) {
        tickPending = false;
        status = RouteStatus.UNKNOWN;
        // Integer.MIN_VALUE marks each index and distance as not yet computed;
        // getCurrentInstructionLength and updateWaypointsPassed test for it.
        segmentIndex = Integer.MIN_VALUE;
        polylineIndex = Integer.MIN_VALUE;
        prevPolylineIndex = Integer.MIN_VALUE;
        instructionIndex = Integer.MIN_VALUE;
        instructionPolylineIndex = Integer.MIN_VALUE;
        distanceToInstruction = Integer.MIN_VALUE;
        distanceFromPrevious = Integer.MIN_VALUE;
        remainingMeters = Integer.MIN_VALUE;
        progress = 0;
        turnAngle = Integer.MIN_VALUE;
        this.context = context;
        audibleTurnGenerator = new AudibleTurnGenerator();
        distanceCommandFactory = new DistanceCommandGenerator();
        positionTracker = new RouteSnapper(this);
    }

    /**
     * Runs on the executor thread for the location stored by onTick. Any exception is logged
     * instead of thrown, and tickPending is cleared after the try, so a failed pass does not block
     * later ticks.
     */
    private void update() {
        try {
            List<double[]> polyline = route.getPolyline();

            // Snapped location by default
            Location snapped = positionTracker.snapLocation(lastLocation);
            if (context.navigationMode == NavigationMode.REAL_TIME && positionTracker.isOffRoute()) {
                snapped = positionTracker.snapLocation(lastLocation);
            }

            // While off route, the leg is searched from the raw location; otherwise the snapper's
            // current leg is kept.
            int leg = positionTracker.isOffRoute() ? positionTracker.findLeg(lastLocation) : positionTracker.getLeg();
            // Both indices are clamped into the polyline. With 10 points, leg 9 gives nextLeg 9,
            // and leg -1 gives leg 0 and nextLeg 0.
            int nextLeg = Math.min(polyline.size() - 1, Math.max(0, leg + 1));
            leg = Math.min(polyline.size() - 1, Math.max(0, leg));
            // On route, the current point is the snapped position; off route, it falls back to the
            // polyline vertex of the leg.
            if (!positionTracker.isOffRoute())
                currentPoint = new double[]{snapped.getLatitude(), snapped.getLongitude()};
            else
                currentPoint = polyline.get(leg);

            // Off route detection
            if (positionTracker.isOffRoute()) {
                // Only the change into OFF_ROUTE schedules a callback, because later off-route
                // passes find the status already OFF_ROUTE. While no off-route listener is set,
                // the status is not changed here.
                if (offRouteListener != null && (status == RouteStatus.ON_ROUTE || status == RouteStatus.UNKNOWN)) {
                    // Off route now
                    status = RouteStatus.OFF_ROUTE;
                    if (DefaultCoreConstants.DEBUG) NavigationManager.LOGGER.fine("Route missed.");
                    // A callback still waiting from an earlier change is cancelled, so at most one
                    // is pending.
                    if (offRouteFuture != null)
                        offRouteFuture.cancel(true);
                    // The delay is countdownDistance seconds, or none while progress is still 0,
                    // so missing the route before any progress is reported at once.
                    offRouteFuture = scheduler.schedule(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again when the delay ends: if a later pass set ON_ROUTE, or
                            // setNavigating or resetStatus set UNKNOWN, the callback is dropped.
                            if (status != RouteStatus.OFF_ROUTE) return;
                            offRouteListener.onRouteMissed();
                        }
                    }, progress == 0 ? 0 : context.countdownDistance, TimeUnit.SECONDS);
                }
            } else {
                // On route now
                if (offRouteListener != null && (status == RouteStatus.OFF_ROUTE || status == RouteStatus.UNKNOWN)) {
                    // Resuming is reported at once, with no delay.
                    status = RouteStatus.ON_ROUTE;
                    if (DefaultCoreConstants.DEBUG) NavigationManager.LOGGER.fine("Route resumed.");
                    offRouteListener.onRouteResumed();
                }
            }

            // setSegmentIndex gets the clamped leg, while nextLeg becomes polylineIndex only if
            // status is ON_ROUTE.
            setSegmentIndex(leg);
            updateWaypointsPassed(nextLeg);

            // Find index in routeInstructions for passed polyline point
            int index = 0;
            List<RouteInstruction> instructions = route.getRouteInstructions();
            int instructionCount = instructions.size();
            // Picks the first instruction whose first polyline index is at or past polylineIndex,
            // which is the next turn ahead; while polylineIndex is still Integer.MIN_VALUE, index
            // 0 matches.
            while (index < instructionCount) {
                if (instructions.get(index).getFirstMotherPolylineIndex() >= polylineIndex)
                    break;
                index++;
            }
            // Fall back to the first instruction if none was found
            if (index >= instructionCount)
                index = 0;

            int turnIndex = instructions.get(index).getFirstMotherPolylineIndex();
            instructionPolylineIndex = turnIndex;
            instructionIndex = index;

            // Calculate the distance to next turn
            int distance = (int) Math.round(distanceCalc.calcDist(lastLocation.getLatitude(), lastLocation
                    .getLongitude(), polyline.get(nextLeg)[0], polyline.get(nextLeg)[1]));
            int[] segmentLengths = route.getRouteSegmentLengths();

            int fromPolyIndex = nextLeg;
            int toPolyIndex = turnIndex;
            // The distance to the turn is the straight line to point nextLeg plus the segment
            // lengths from nextLeg up to the turn point. For example, 30 m to point 5, with
            // segments 5 and 6 of 100 m and 50 m and the turn at 7, gives 30 + 100 + 50 = 180 m.
            // If the turn is not past nextLeg, nothing is added.
            for (int i = fromPolyIndex; i < toPolyIndex; i++)
                distance += segmentLengths[i];

            // The distance since the previous instruction is the straight line back to point leg
            // plus the segments from the previous instruction's first index up to leg; for
            // instruction 0, position stays 0.
            int distFromPrev = (int) Math.round(distanceCalc.calcDist(lastLocation.getLatitude(), lastLocation
                    .getLongitude(), polyline.get(leg)[0], polyline.get(leg)[1]));
            int position = Math.max(0, index - 1);
            fromPolyIndex = instructions.get(position).getFirstMotherPolylineIndex();
            toPolyIndex = leg;
            for (int i = fromPolyIndex; i < toPolyIndex; i++)
                distFromPrev += segmentLengths[i];
            setDistanceFromPrevious(distFromPrev);

            // Generate speech commands
            dispatchCommands(distance);
            // This array is indexed by polyline point, so the meters from the turn point to the
            // end are added to the distance to the turn.
            int remaining = route.getRouteSegmentLengthsUpToDestination()[turnIndex];
            RouteInstruction instruction = instructions.get(index);
            turnAngle = instruction.getAngle();
            maneuver = instruction.getManeuver();
            remainingMeters = distance + remaining;
            // For example, 2500 m remaining on a 10000 m route gives 1 - 0.25 = 0.75.
            if (status == RouteStatus.ON_ROUTE) {
                progress = 1 - (float) remainingMeters / (float) route.getDistanceMeters();
            }
            // The tick listener fires after all state of this pass is set, so its getters see
            // fresh values.
            if (navTickListener != null) navTickListener.onNavTicked();
        } catch (Exception e) {
            NavigationManager.LOGGER.log(Level.SEVERE, "Error in navigator run", e);
        }
        tickPending = false;
    }

    /**
     * Stores the new distance, then chooses commands for the current instruction. A distance
     * command is sent whenever the factory returns one. The voice branches run in a fixed priority
     * (target, rounded, fast turn, continue, turn), and the first non-null result returns.
     */
    private void dispatchCommands(int distance) {
        // The old distance is kept before it is overwritten, so the generators can compare the
        // last and the current distance to the instruction.
        int prevDistance = distanceToInstruction;
        distanceToInstruction = distance;
        // Off route, the distance is still stored but no command is generated.
        if (positionTracker.isOffRoute())
            return;
        List<RouteInstruction> instructions = route.getRouteInstructions();
        RouteInstruction instruction = instructions.get(instructionIndex);
        // A location without speed is passed as speed 0.
        float speed = lastLocation.hasSpeed() ? lastLocation.getSpeed() : 0;

        // Distance commands
        if (distanceListener != null) {
            DistanceCommand cmd = distanceCommandFactory.buildDistanceCommand(instruction, distanceFromPrevious, distanceToInstruction,
                    context.announceWaypoints, speed, context.delayMillis);
            if (cmd != null) distanceListener.onReceiveDistanceCommand(cmd);
        }
        // Waypoint commands
        if (wayPointListener != null && instructionIndex == instructions.size() - 1) {
            // Only for the last instruction: a non-null slow-turn command is treated as arrival,
            // reported to the waypoint listener, and suppresses all voice commands of this pass.
            AudibleTurnCommand cmd = audibleTurnGenerator.buildSlowTurnCommand(instruction, distanceToInstruction, context.announceWaypoints, speed, context.delayMillis, context.announceRoundabouts);
            if (cmd != null) {
                wayPointListener.onTargetReached();
                return;
            }
        }
        // Direction voice commands
        if (voiceCommandListener != null && context.continueDistance != Integer.MIN_VALUE) {
            // Integer.MIN_VALUE in continueDistance turns this branch off.
            AudibleTurnCommand cmd = audibleTurnGenerator.buildRoundedCommand(context.unitLibrary.getUnitSystem(), instruction, prevDistance, distanceToInstruction,
                    context.announceWaypoints, speed, context.delayMillis, context.continueDistance, context.announceVias);
            if (cmd != null) {
                voiceCommandListener.onReceiveAudibleTurnCommand(cmd);
                return;
            }
        }
        // Skipped for the last instruction, which the target branch handles.
        if (voiceCommandListener != null && instructionIndex < instructions.size() - 1) {
            AudibleTurnCommand cmd = audibleTurnGenerator.buildFastTurnCommand(instruction, distanceToInstruction, context.announceWaypoints, speed,
                    context.delayMillis, context.announceRoundabouts);
            if (cmd != null) {
                voiceCommandListener.onReceiveAudibleTurnCommand(cmd);
                return;
            }
        }
        if (voiceCommandListener != null && context.announceTurns) {
            RouteInstruction prevInstruction = instructionIndex - 1 > 0 ? instructions.get(instructionIndex - 1) : null;
            AudibleTurnCommand cmd = audibleTurnGenerator.buildContinueCommand(context.unitLibrary.getUnitSystem(), instruction, prevDistance,
                    distanceToInstruction, false, speed, context.delayMillis, prevInstruction, context.announceRoundabouts, context.announcedTypes);
            if (cmd != null) {
                voiceCommandListener.onReceiveAudibleTurnCommand(cmd);
                return;
            }
        }
        if (voiceCommandListener != null) {
            // There is no next instruction on the last one, so null is passed.
            RouteInstruction nextInstruction = instructionIndex + 1 < instructions.size() ? instructions.get(instructionIndex + 1) : null;
            AudibleTurnCommand cmd = audibleTurnGenerator.buildTurnCommand(context.unitLibrary.getUnitSystem(), instruction, prevDistance, distanceToInstruction,
                    context.announceWaypoints, speed, context.delayMillis, nextInstruction, context.announceRoundabouts, context.announcedTypes, context.announceVias);
            if (cmd != null) voiceCommandListener.onReceiveAudibleTurnCommand(cmd);
        }
    }

    /**
     * Returns the estimated rest travel time in seconds to the specified waypoint.
     */
    int estimateRestSecondsToWaypoint(int index) {
        // -1 selects the next waypoint ahead through getWaypointIndex.
        if (index == -1)
            index = getWaypointIndex(false);
            List<RouteInstruction> waypoints = route.getWaypoints(false);
            // The last waypoint is the destination, so the route-wide estimate is used.
            if (index == waypoints.size() - 1)
                return estimateRestSecondsToDestination();
            int restSeconds = 0;
            List<RouteInstruction> instructions = route.getRouteInstructions();
            // Searches backward for the last instruction that contains polylineIndex and takes its
            // remaining seconds for the current distance to the instruction.
            for (int i = instructions.size() - 1; i >= 0; i--) {
                RouteInstruction instruction = instructions.get(i);
                if (instruction.contains(polylineIndex)) {
                    restSeconds = instruction
                            .getEstimatedRestSeconds(distanceToInstruction);
                    break;
                }
            }
            // Adds whole durations from the current instruction onward and stops at the waypoint
            // instruction whose position in the waypoint list equals index; that instruction's own
            // duration is not added.
            for (int i = instructionIndex; i < instructions.size(); i++) {
                RouteInstruction instruction = instructions.get(i);
                if (instruction.isWaypoint()) {
                    if (waypoints.indexOf(instruction) == index)
                        break;
                }
                restSeconds += instruction.getDurationSeconds();
            }
            return restSeconds;
    }

    void shutdown() {
        // shutdownNow interrupts a running pass and discards queued ones; a later submit in onTick
        // is rejected, and the exception is caught and logged there.
        executor.shutdownNow();
        scheduler.shutdownNow();
    }

    void updateWaypointsPassed(int newPolylineIndex) {
        // polylineIndex moves only while ON_ROUTE, so it stays fixed while off route or UNKNOWN.
        if (status != RouteStatus.ON_ROUTE)
            return;
        // Index of this execution
        prevPolylineIndex = polylineIndex;
        polylineIndex = newPolylineIndex;
        // Detected only in subsequent executions
        if (prevPolylineIndex != Integer.MIN_VALUE && prevPolylineIndex != newPolylineIndex && wayPointListener != null) {
            List<RouteInstruction> instructions = route.getRouteInstructions();
            int instructionCount = instructions.size();
            int counter = 0;
            boolean passedAny = false;
            boolean reachedTarget = false;
            for (int i = 0; i < instructionCount; i++) {
                RouteInstruction instruction = instructions.get(i);
                if (instruction.isWaypoint()) {
                    // Check if waypoint has been passed
                    if (isBetween(prevPolylineIndex, instruction.getFirstMotherPolylineIndex(), polylineIndex)) {
                        // The last instruction is the destination and has no flag in
                        // waypointPassed.
                        boolean targetReached = i == instructionCount - 1;
                        if (targetReached) {
                            if (DefaultCoreConstants.DEBUG) NavigationManager.LOGGER.fine("Target reached.");
                            passedAny = true;
                            reachedTarget = true;
                        } else {
                            // Each via is reported once, because a flag that is already set
                            // triggers no new callback.
                            if (!waypointPassed[counter]) {
                                waypointPassed[counter] = true;
                                passedAny = true;
                                if (DefaultCoreConstants.DEBUG)
                                    NavigationManager.LOGGER.fine("Waypoint " + (counter + 1) + " passed.");
                            }
                        }
                    }
                }
                // counter counts each waypoint instruction, so it gives the via index of the next
                // waypoint.
                if (instruction.isWaypoint())
                    counter++;
            }
            if (passedAny) {
                // Update passed via list
                List<double[]> vias = route.getVias();
                // Removes passed vias from the route's own list, walking backward so that lower
                // indices stay valid; flags [true, false, true] remove index 2, then index 0.
                for (int i = vias.size() - 1; i >= 0; i--) {
                    if (waypointPassed[i])
                        vias.remove(i);
                }
                // If the target and vias are passed in the same step, only onTargetReached is
                // called.
                if (reachedTarget)
                    wayPointListener.onTargetReached();
                else
                    wayPointListener.onWaypointPassed(vias);
            }
        }
    }

    /**
     * Status returns to UNKNOWN on both start and stop, so the next pass reports on-route or
     * off-route afresh; stopping also cancels the queued or running pass.
     */
    void setNavigating(boolean navigating) {
        this.started = navigating;
        status = RouteStatus.UNKNOWN;
        if (!navigating && tickFuture != null)
            tickFuture.cancel(true);
    }

    void setRoute(Route route) {
        // Clears all derived state for the new route or for none. A null route, or one without
        // vias, gets an empty waypointPassed, and clearing lastLocation keeps the first new
        // location from being skipped as unchanged.
        this.route = route;
        List<double[]> vias = route != null ? route.getVias() : null;
        waypointPassed = vias != null ? new boolean[vias.size()] : new boolean[0];
        segmentIndex = Integer.MIN_VALUE;
        polylineIndex = Integer.MIN_VALUE;
        prevPolylineIndex = Integer.MIN_VALUE;
        instructionIndex = Integer.MIN_VALUE;
        instructionPolylineIndex = Integer.MIN_VALUE;
        distanceToInstruction = Integer.MIN_VALUE;
        distanceFromPrevious = Integer.MIN_VALUE;
        remainingMeters = Integer.MIN_VALUE;
        progress = 0;
        audibleTurnGenerator.reset();
        distanceCommandFactory.reset();
        positionTracker.reset();
        lastLocation = null;
        currentPoint = null;
    }

    void onTick(Location lastLocation) {
        // Ignored until setNavigating(true), while a pass is pending, for null input, and for a
        // location equal to the last one.
        if (!started) return;
        // Navigator tick, triggered by received location
        // If update is already running, skip
        if (tickPending) return;
        if (lastLocation == null) {
            if (DefaultCoreConstants.DEBUG) NavigationManager.LOGGER.fine("Navigator tick skipped, because location was null.");
            return;
        }
        // Skip if the location has not changed
        if (lastLocation.equals(this.lastLocation)) return;
        // Set before submit and cleared only at the end of update.
        tickPending = true;
        this.lastLocation = lastLocation;
        // Any earlier future is cancelled before the new pass is queued.
        if (tickFuture != null)
            tickFuture.cancel(true);
        try {
            tickFuture = executor.submit(new Runnable() {
                @Override
                public void run() {
                    update();
                }
            });
        } catch (Exception e) {
            NavigationManager.LOGGER.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * @return The length of the current instruction in meters, {@link Integer#MAX_VALUE} if there is no current instruction yet, and {@link Integer#MAX_VALUE} if the current instruction is the last one
     */
    int getCurrentInstructionLength() {
        if (instructionIndex == Integer.MIN_VALUE)
            return Integer.MAX_VALUE;
        List<RouteInstruction> instructions = route.getRouteInstructions();
        if (instructionIndex >= instructions.size() - 1)
            return Integer.MAX_VALUE;
        return instructions.get(instructionIndex).getLengthMeters();
    }

    /**
     * Returns the remaining distance in meters to the specified waypoint
     */
    int getRemainingMetersToWaypoint(int index) {
        if (index == -1)
            index = getWaypointIndex(false);
        List<RouteInstruction> waypoints = route.getWaypoints(false);
        // The destination uses remainingMeters from the last pass.
        if (index == waypoints.size() - 1)
            return getRemainingMeters();
        // Starts from the distance to the current instruction and adds full lengths from the
        // current instruction until the waypoint at the requested list position. For example, 120
        // m plus instructions of 300 m and 200 m gives 620 m.
        int distance = distanceToInstruction;
        List<RouteInstruction> instructions = route.getRouteInstructions();
        for (int i = instructionIndex; i < instructions.size(); i++) {
            RouteInstruction instruction = instructions.get(i);
            if (instruction.isWaypoint()) {
                if (waypoints.indexOf(instruction) == index)
                    break;
            }
            distance += instruction.getLengthMeters();
        }
        return distance;
    }

    /**
     * Returns the distance in meters to the next or destination waypoint.
     */
    int getDistanceToWaypoint(boolean target) {
        // The straight line to point polylineIndex, plus the segment lengths up to
        // getNextWaypointPolylineIndex(target). If that index is not ahead, only the straight line
        // remains.
        List<double[]> polyline = route.getPolyline();
        double[] nextWpLonLat = polyline.get(polylineIndex);
        int distance = (int) Math.round(distanceCalc.calcDist(lastLocation.getLatitude(), lastLocation
                .getLongitude(), nextWpLonLat[0], nextWpLonLat[1]));
        int[] segmentLengths = route.getRouteSegmentLengths();
        int fromPolyIndex = polylineIndex;
        int toPolyIndex = getNextWaypointPolylineIndex(target);
        for (int i = fromPolyIndex; i < toPolyIndex; i++)
            distance += segmentLengths[i];
        return distance;
    }

    /**
     * Returns the estimated travel time in seconds to the destination. Returns <code>Integer.MIN_VALUE
     * </code> if there is no route.
     */
    int estimateRestSecondsToDestination() {
        if (route == null)
            return Integer.MIN_VALUE;
        // Uses segmentIndex and distanceToInstruction from the last pass.
        return route
                .getEstimatedRestSeconds(segmentIndex, distanceToInstruction);
    }

    /**
     * The maximum speed at the current position
     *
     * @return number or null
     */
    Number getMaxSpeed() {
        // A missing "max_speed" key gives null; otherwise the first detail whose range matches
        // polylineIndex wins, and its value is cast, so a value that is not a Number throws
        // ClassCastException.
        List<RouteDetail> details = route.getDetails().get("max_speed");
        if (details == null)
            return null;
        for (RouteDetail d : details) {
            if (RouteBuilder.isBetween(d.getFrom(), polylineIndex, d.getTo()))
                return (Number) d.getValue();
        }
        return null;
    }

    /**
     * Return the turn point of the next turn instruction (turn point may be far distant)
     *
     * @return the turn point or null if there was no instruction.
     */
    double[] getTurnPoint2() {
        if (instructionIndex >= route.getRouteInstructions().size())
            return null;
        return route.getRouteInstructions().get(instructionIndex).getTurnPoint();
    }

    int getWaypointIndex(boolean destination) {
        // Returns the list position of the first waypoint at or ahead of polylineIndex, the last
        // position when all lie behind, and -1 for an empty list. For example, waypoints at 10, 40
        // and 80 with polylineIndex 41 give 2.
        List<RouteInstruction> waypoints = route.getWaypoints(destination);
        for (int i = 0; i < waypoints.size(); i++) {
            RouteInstruction instruction = waypoints.get(i);
            if (instruction.getFirstMotherPolylineIndex() >= polylineIndex)
                return i;
        }
        return waypoints.size() - 1;
    }

    /**
     * Find next waypoint PolylineIndex, using getFirstMotherPolylineIndex()
     */
    int findNextWaypointPolylineIndex(boolean target, int afterIndex) {
        // The first waypoint at or after afterIndex gives the result, and the destination
        // instruction's index is used when none lies ahead.
        List<RouteInstruction> waypoints = route.getWaypoints(target);
        for (RouteInstruction waypoint : waypoints) {
            if (waypoint.getFirstMotherPolylineIndex() >= afterIndex)
                return waypoint.getFirstMotherPolylineIndex();
        }
        return route.getDestinationRouteInstruction().getFirstMotherPolylineIndex();
    }

    List<RouteInstruction> getUpcomingWaypoints(boolean destination) {
        // A new list on each call, keeping the waypoints at or ahead of polylineIndex in their
        // list order.
        List<RouteInstruction> result = new ArrayList<>();
        List<RouteInstruction> waypoints = route.getWaypoints(destination);
        for (RouteInstruction waypoint : waypoints) {
            if (waypoint.getFirstMotherPolylineIndex() >= polylineIndex)
                result.add(waypoint);
        }
        return result;
    }

    /**
     * Find previous waypoint PolylineIndex, using getFirstMotherPolylineIndex()
     */
    int findPreviousWaypointPolylineIndex(boolean target, int beforeIndex) {
        List<RouteInstruction> routeInstructions = route.getWaypoints(target);
        // Searches from the end, so the nearest waypoint strictly before beforeIndex is found; the
        // result is 0 when there is none.
        for (int i = routeInstructions.size() - 1; i >= 0; i--) {
            RouteInstruction ri = routeInstructions.get(i);
            if (ri.getFirstMotherPolylineIndex() < beforeIndex)
                return ri.getFirstMotherPolylineIndex();
        }
        return 0;
    }

    /**
     * The route information at the current position
     */
    String getRouteInformation() {
        // The same lookup as getMaxSpeed, over the "route_information" details, with the value
        // cast to String.
        List<RouteDetail> details = route.getDetails().get("route_information");
        if (details == null)
            return null;
        for (RouteDetail d : details) {
            if (RouteBuilder.isBetween(d.getFrom(), polylineIndex, d.getTo()))
                return (String) d.getValue();
        }
        return null;
    }

    /**
     * The street name at the current position
     */
    String getStreetName() {
        // The same lookup as getMaxSpeed, over the "street_name" details, with the value cast to
        // String.
        List<RouteDetail> details = route.getDetails().get("street_name");
        if (details == null)
            return null;
        for (RouteDetail d : details) {
            if (RouteBuilder.isBetween(d.getFrom(), polylineIndex, d.getTo()))
                return (String) d.getValue();
        }
        return null;
    }

    private void setDistanceFromPrevious(int distance) {
        this.distanceFromPrevious = distance;
    }

    private static boolean isBetween(int from, int test, int to) {
        // A half-open range: isBetween(4, 4, 6) is true and isBetween(4, 6, 6) is false.
        return from <= test && test < to;
    }

    /* Getters and setters */
    int getRemainingMeters() {
        // Integer.MIN_VALUE until the first pass after setRoute.
        return remainingMeters;
    }

    boolean isOnRoute() {
        // False for UNKNOWN as well as OFF_ROUTE.
        return status == RouteStatus.ON_ROUTE;
    }

    boolean isStarted() {
        return started;
    }

    void setSegmentIndex(int segmentIndex) {
        this.segmentIndex = segmentIndex;
    }

    void setDistanceListener(DistanceListener listener) {
        // Listener fields are read on the update thread, and null disables the matching branch.
        this.distanceListener = listener;
    }

    void setVoiceCommandListener(DirectionVoiceCommandListener voiceCommandListener) {
        this.voiceCommandListener = voiceCommandListener;
    }

    void setNavTickListener(NavTickListener listener) {
        this.navTickListener = listener;
    }

    void setOffRouteListener(OffRouteListener listener) {
        this.offRouteListener = listener;
    }

    void setWayPointListener(WayPointListener wayPointListener) {
        this.wayPointListener = wayPointListener;
    }

    void resetStatus() {
        // The next pass with an off-route listener reports the state again, and a pending
        // missed-route callback sees UNKNOWN and is dropped.
        status = RouteStatus.UNKNOWN;
    }

    int getDistanceToInstruction() {
        return distanceToInstruction;
    }

    int getDistanceFromPrevious() {
        return distanceFromPrevious;
    }

    double[] getCurrentPoint() {
        return currentPoint;
    }

    Maneuver getManeuver2() {
        return maneuver;
    }

    int getPolylineIndex() {
        return polylineIndex;
    }

    int getInstructionIndex() {
        return instructionIndex;
    }

    int getInstructionPolylineIndex() {
        return instructionPolylineIndex;
    }

    int getNextWaypointPolylineIndex(boolean mainListener) {
        // Measured from polylineIndex, which is set only while on route.
        return findNextWaypointPolylineIndex(mainListener, polylineIndex);
    }

    int getPreviousWaypointPolylineIndex(boolean mainListener) {
        // Returns 0 when no waypoint lies before polylineIndex.
        return findPreviousWaypointPolylineIndex(mainListener, polylineIndex);
    }

    Route getRoute() {
        return route;
    }
}
