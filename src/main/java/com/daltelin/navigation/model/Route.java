/*
 * Holds one computed route: its start, destination, via points and waypoints, geometry (polyline,
 * interpolated polyline, nodes, segment lengths, coordinate spans), instructions, named details,
 * and total distance and duration. Code in the same package creates it with the no-argument
 * constructor and fills it through package-private setters, while public getters expose the parts
 * other packages read. Remaining-time estimates combine this class with RouteInstruction: the
 * route finds the instruction containing a polyline index and adds up durations from there to the
 * end. Equality and hashing rest on a per-instance counter value, not on route content.
 */
package com.daltelin.navigation.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Route.
 */
public class Route {

    /**
     * These four lists start null, and their getters create an empty list on first read. Reads
     * therefore never see null, and callers can add to the returned list directly.
     */
    private List<RouteInstruction> viaPoints;
    private List<double[]> vias;
    private List<RouteInstruction> waypoints;
    private List<RouteInstruction> waypointsAll;

    private double[] boundingBox;
    private double[] destination;
    private RouteInstruction destinationInstruction;
    /**
     * Final and created with the object. getDetails hands out this same map, so details are added
     * by mutating it, since there is no setter.
     */
    private final Map<String, List<RouteDetail>> details = new HashMap<>();
    private int distanceMeters;
    private String distanceTextual;
    private int durationSeconds;
    private String durationTextual;
    private List<RouteNode> interpolatedNodes;
    private List<double[]> interpolatedPolyline;
    private double[] latitudeMaxSpans;
    private double[] latitudeMaxSpansUpToDestination;
    private double[] latitudeMinSpans;
    private double[] latitudeMinSpansUpToDestination;
    private double[] longitudeMaxSpans;
    private double[] longitudeMaxSpansUpToDestination;
    private double[] longitudeMinSpans;
    private double[] longitudeMinSpansUpToDestination;
    private List<double[]> polyline;
    private List<RouteInstruction> routeInstructions;
    private List<RouteInstruction> routeInstructionsAll;
    private List<RouteNode> routeNodes;
    private int[] routeSegmentLengths;
    private int[] routeSegmentLengthsUpToDestination;
    private double[] start;
    private RouteInstruction startInstruction;

    /**
     * Shared by all Route instances. getAndIncrement is atomic, so routes built concurrently still
     * receive distinct values until the int wraps around.
     */
    private static final AtomicInteger NEXT_HASH_CODE =
            new AtomicInteger(Long.valueOf(System.currentTimeMillis()).intValue());

    /**
     * The identity is fixed once, from a counter seeded with the time in milliseconds truncated
     * to int, so each route built in this process gets its own value.
     */
    private final int hashCode = NEXT_HASH_CODE.getAndIncrement();

    /**
     * Package-private, so routes are only constructed inside this package. Every field except
     * details and the identity value stays null or zero until its setter runs.
     */
    Route() {
    }

    /**
     * Walks routeInstructions from last to first. Each instruction lying wholly after the one that
     * contains index adds its full duration, and the containing one adds its prorated share for
     * the remaining meters, which ends the walk. Here distanceMeters is that remaining length and
     * shadows the field. If no instruction contains index, the result is the sum of all durations.
     * Example: durations 30, 60 and 90, with index in the 200 m middle one and 50 m left, give 90
     * + 15 = 105.
     */
    int getEstimatedRestSeconds(int index, int distanceMeters) {
        int estimatedRestSeconds = 0;
        for (int i = routeInstructions.size() - 1; i >= 0; i--) {
            RouteInstruction instruction = routeInstructions.get(i);
            if (instruction.contains(index)) {
                estimatedRestSeconds += instruction.getEstimatedRestSeconds(distanceMeters);
                break;
            } else {
                estimatedRestSeconds += instruction.getDurationSeconds();
            }
        }
        return estimatedRestSeconds;
    }

    List<RouteInstruction> getViaPoints() {
        if (viaPoints == null) viaPoints = new ArrayList<>();
        return viaPoints;
    }

    List<double[]> getVias() {
        if (vias == null) vias = new ArrayList<>();
        return vias;
    }

    List<RouteInstruction> getWaypoints() {
        if (waypoints == null) waypoints = new ArrayList<>();
        return waypoints;
    }

    List<RouteInstruction> getWaypointsAll() {
        if (waypointsAll == null) waypointsAll = new ArrayList<>();
        return waypointsAll;
    }

    /**
     * Both branches go through the lazy getters, so the result is never null.
     */
    public List<RouteInstruction> getWaypoints(boolean all) {
        return all ? getWaypointsAll() : getWaypoints();
    }

    /**
     * Estimated rest duration (seconds) from given rest route length (meters).
     */
    int getEstimatedRestSeconds(int restRouteLength) {
        // The float cast comes before the division, so this is not integer division. Example: 600
        // s over 3000 m with 1000 m left gives 600 * 0.333, truncated to 200. With distanceMeters
        // at zero the quotient is infinite or NaN, and the int cast then yields Integer.MAX_VALUE,
        // Integer.MIN_VALUE or 0 depending on the signs.
        return (int) (durationSeconds * ((float) restRouteLength / distanceMeters));
    }

    @Override
    public boolean equals(Object o) {
        // Equality rests only on that identity value; no route content is compared. This
        // keeps equals consistent with hashCode.
        return o instanceof Route && o.hashCode() == hashCode();
    }

    /**
     * Returned as stored and never computed here, unlike the instruction box, so it stays null
     * until setBoundingBox runs.
     */
    double[] getBoundingBox() {
        return boundingBox;
    }

    public double[] getDestination() {
        return destination;
    }

    public RouteInstruction getDestinationRouteInstruction() {
        return destinationInstruction;
    }

    Map<String, List<RouteDetail>> getDetails() {
        return details;
    }

    int getDistanceMeters() {
        return distanceMeters;
    }

    String getDistanceTextual() {
        return distanceTextual;
    }

    int getDurationSeconds() {
        return durationSeconds;
    }

    String getDurationTextual() {
        return durationTextual;
    }

    public List<RouteNode> getInterpolatedNodes() {
        return interpolatedNodes;
    }

    public List<double[]> getInterpolatedPolyline() {
        return interpolatedPolyline;
    }

    /**
     * Row indexes straight into the array. An unset array throws NullPointerException, and a row
     * outside it throws ArrayIndexOutOfBoundsException. The other per-row span getters behave the
     * same way.
     */
    public double getLatitudeMaxSpan(int row) {
        return latitudeMaxSpans[row];
    }

    public double getLatitudeMaxSpanUpToDestination(int row) {
        return latitudeMaxSpansUpToDestination[row];
    }

    /**
     * Returns the stored array itself, so writes through it show up in the per-row getters.
     */
    double[] getLatitudeMaxSpans() {
        return latitudeMaxSpans;
    }

    double[] getLatitudeMaxSpansUpToDestination() {
        return latitudeMaxSpansUpToDestination;
    }

    public double getLatitudeMinSpan(int row) {
        return latitudeMinSpans[row];
    }

    public double getLatitudeMinSpanUpToDestination(int row) {
        return latitudeMinSpansUpToDestination[row];
    }

    double[] getLatitudeMinSpans() {
        return latitudeMinSpans;
    }

    double[] getLatitudeMinSpansUpToDestination() {
        return latitudeMinSpansUpToDestination;
    }

    public double getLongitudeMaxSpan(int row) {
        return longitudeMaxSpans[row];
    }

    public double getLongitudeMaxSpanUpToDestination(int row) {
        return longitudeMaxSpansUpToDestination[row];
    }

    double[] getLongitudeMaxSpans() {
        return longitudeMaxSpans;
    }

    double[] getLongitudeMaxSpansUpToDestination() {
        return longitudeMaxSpansUpToDestination;
    }

    public double getLongitudeMinSpan(int row) {
        return longitudeMinSpans[row];
    }

    public double getLongitudeMinSpanUpToDestination(int row) {
        return longitudeMinSpansUpToDestination[row];
    }

    double[] getLongitudeMinSpans() {
        return longitudeMinSpans;
    }

    double[] getLongitudeMinSpansUpToDestination() {
        return longitudeMinSpansUpToDestination;
    }

    public List<double[]> getPolyline() {
        return polyline;
    }

    public List<RouteInstruction> getRouteInstructions() {
        return routeInstructions;
    }

    List<RouteInstruction> getRouteInstructionsAll() {
        return routeInstructionsAll;
    }

    List<RouteNode> getRouteNodes() {
        return routeNodes;
    }

    /**
     * The array itself is returned, so changes to it alter this route's segment lengths.
     */
    public int[] getRouteSegmentLengths() {
        return routeSegmentLengths;
    }

    public int[] getRouteSegmentLengthsUpToDestination() {
        return routeSegmentLengthsUpToDestination;
    }

    double[] getStart() {
        return start;
    }

    public RouteInstruction getStartRouteInstruction() {
        return startInstruction;
    }

    @Override
    public int hashCode() {
        return hashCode;
    }

    /**
     * Setters store the reference as given, with no copy or check, so later changes to a passed
     * array or list show through this route.
     */
    void setBoundingBox(double[] boundingBox) {
        this.boundingBox = boundingBox;
    }

    void setDestination(double[] destination) {
        this.destination = destination;
    }

    void setDestinationRouteInstruction(RouteInstruction destinationInstruction) {
        this.destinationInstruction = destinationInstruction;
    }

    void setDistanceMeters(int distanceMeters) {
        this.distanceMeters = distanceMeters;
    }

    void setDistanceTextual(String distanceTextual) {
        this.distanceTextual = distanceTextual;
    }

    void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    void setDurationTextual(String durationTextual) {
        this.durationTextual = durationTextual;
    }

    void setInterpolatedNodes(List<RouteNode> interpolatedNodes) {
        this.interpolatedNodes = interpolatedNodes;
    }

    void setInterpolatedPolyline(List<double[]> interpolatedPolyline) {
        this.interpolatedPolyline = interpolatedPolyline;
    }

    void setLatitudeMaxSpans(double[] latitudeMaxSpans) {
        this.latitudeMaxSpans = latitudeMaxSpans;
    }

    void setLatitudeMaxSpansUpToDestination(double[] latitudeMaxSpansUpToDestination) {
        this.latitudeMaxSpansUpToDestination = latitudeMaxSpansUpToDestination;
    }

    void setLatitudeMinSpans(double[] latitudeMinSpans) {
        this.latitudeMinSpans = latitudeMinSpans;
    }

    void setLatitudeMinSpansUpToDestination(double[] latitudeMinSpansUpToDestination) {
        this.latitudeMinSpansUpToDestination = latitudeMinSpansUpToDestination;
    }

    void setLongitudeMaxSpans(double[] longitudeMaxSpans) {
        this.longitudeMaxSpans = longitudeMaxSpans;
    }

    void setLongitudeMaxSpansUpToDestination(double[] longitudeMaxSpansUpToDestination) {
        this.longitudeMaxSpansUpToDestination = longitudeMaxSpansUpToDestination;
    }

    void setLongitudeMinSpans(double[] longitudeMinSpans) {
        this.longitudeMinSpans = longitudeMinSpans;
    }

    void setLongitudeMinSpansUpToDestination(double[] longitudeMinSpansUpToDestination) {
        this.longitudeMinSpansUpToDestination = longitudeMinSpansUpToDestination;
    }

    void setPolyline(List<double[]> polyline) {
        this.polyline = polyline;
    }

    void setRouteInstructions(List<RouteInstruction> routeInstructions) {
        this.routeInstructions = routeInstructions;
    }

    void setRouteInstructionsAll(List<RouteInstruction> routeInstructionsAll) {
        this.routeInstructionsAll = routeInstructionsAll;
    }

    void setRouteNodes(List<RouteNode> routeNodes) {
        this.routeNodes = routeNodes;
    }

    void setRouteSegmentLengths(int[] routeSegmentLengths) {
        this.routeSegmentLengths = routeSegmentLengths;
    }

    void setRouteSegmentLengthsUpToDestination(int[] routeSegmentLengthsUpToDestination) {
        this.routeSegmentLengthsUpToDestination = routeSegmentLengthsUpToDestination;
    }

    void setStart(double[] start) {
        this.start = start;
    }

    void setStartRouteInstruction(RouteInstruction startInstruction) {
        this.startInstruction = startInstruction;
    }

    /**
     * Storing null is allowed here, because the lazy getter replaces it with a new empty list on
     * the next read. The same holds for the other three via and waypoint setters.
     */
    void setViaPoints(List<RouteInstruction> viaPoints) {
        this.viaPoints = viaPoints;
    }

    void setVias(List<double[]> vias) {
        this.vias = vias;
    }

    void setWaypoints(List<RouteInstruction> waypoints) {
        this.waypoints = waypoints;
    }

    void setWaypointsAll(List<RouteInstruction> waypointsAll) {
        this.waypointsAll = waypointsAll;
    }
}
