/*
 * Describes one step of a route: its slice of the route's full coordinate list (partialPolyline,
 * placed in that list by firstMotherPolylineIndex), its length and duration, HTML text in display
 * and spoken forms, and optional via or waypoint markers. The plain-text getters run
 * HtmlUtils.stripHtml on every call, so the stored HTML fields are the only source of text.
 * contains and getEstimatedRestSeconds let Route find which step a polyline index falls in and
 * prorate that step's time. The bounding box is derived from the slice on first request and
 * cached.
 */
package com.daltelin.navigation.model;

import com.daltelin.rest.model.Maneuver;
import com.daltelin.rest.model.Waypoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Route instruction.
 */
public class RouteInstruction {

    private float angle;
    private double[] boundingBox;
    private String descriptionHtml;
    private String descriptionSimpleHtml;
    private String descriptionTTSHtml;
    private String descriptionTTSSimpleHtml;
    private int durationSeconds;
    private int firstMotherPolylineIndex;
    private int lengthMeters;
    private Maneuver maneuver;
    private String nameHtml;
    /**
     * Final, and filled through getPartialPolyline. Its size determines contains,
     * getLastMotherPolylineIndex and the computed bounding box.
     */
    private final List<double[]> partialPolyline = new ArrayList<>();
    private String streetHtml;
    private boolean isViaPoint = false;
    private int viaIndex;
    private boolean isWaypoint = false;
    private Waypoint waypoint;

    RouteInstruction() {
    }

    /**
     * Two instructions are equal when their length and first index match. Text, maneuver, duration
     * and waypoint data are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof RouteInstruction) {
            final RouteInstruction instruction = (RouteInstruction) o;
            return instruction.lengthMeters == lengthMeters && instruction.firstMotherPolylineIndex == firstMotherPolylineIndex;
        }
        return false;
    }

    double[] getBoundingBox() {
        // Computed once and cached. A box set earlier, or computed by an earlier call, is returned
        // as is even if partialPolyline changed since. With no points the box holds the infinity
        // seeds, and it is cached that way.
        if (boundingBox == null) {
            double latitudeMax = Double.NEGATIVE_INFINITY;
            double latitudeMin = Double.POSITIVE_INFINITY;
            double longitudeMax = Double.NEGATIVE_INFINITY;
            double longitudeMin = Double.POSITIVE_INFINITY;
            for (double[] coordinates : partialPolyline) {
                double latitude = coordinates[0];
                double longitude = coordinates[1];
                latitudeMin = Math.min(latitudeMin, latitude);
                longitudeMin = Math.min(longitudeMin, longitude);
                latitudeMax = Math.max(latitudeMax, latitude);
                longitudeMax = Math.max(longitudeMax, longitude);
            }
            // The order is min latitude, min longitude, max latitude, max longitude; for example,
            // points (1, 5) and (3, 2) give {1, 2, 3, 5}.
            boundingBox = new double[]{latitudeMin, longitudeMin, latitudeMax, longitudeMax};
        }
        return boundingBox;
    }

    /**
     * Check if this route instruction contains given polyline index.
     */
    boolean contains(int motherPolylineIndex) {
        // Inclusive range of full-polyline indexes. With first index 10 and 4 points, indexes 10
        // through 13 match. An empty slice matches nothing.
        return firstMotherPolylineIndex <= motherPolylineIndex && motherPolylineIndex <= firstMotherPolylineIndex + partialPolyline.size() - 1;
    }

    float getAngle() {
        return angle;
    }

    public String getDescription() {
        return HtmlUtils.stripHtml(descriptionHtml);
    }

    String getDescriptionHtml() {
        return descriptionHtml;
    }

    public String getDescriptionSimple() {
        return HtmlUtils.stripHtml(descriptionSimpleHtml);
    }

    String getDescriptionSimpleHtml() {
        return descriptionSimpleHtml;
    }

    /**
     * Text-to-speech turn description.
     */
    String getDescriptionTTS() {
        return HtmlUtils.stripHtml(descriptionTTSHtml);
    }

    String getDescriptionTTSHtml() {
        return descriptionTTSHtml;
    }

    /**
     * Simple text-to-speech turn description.
     */
    String getDescriptionTTSSimple() {
        return HtmlUtils.stripHtml(descriptionTTSSimpleHtml);
    }

    String getDescriptionTTSSimpleHtml() {
        return descriptionTTSSimpleHtml;
    }

    /**
     * Duration in seconds.
     */
    public int getDurationSeconds() {
        return durationSeconds;
    }

    /**
     * Estimated rest duration (seconds) from given rest route length (meters).
     */
    int getEstimatedRestSeconds(int restRouteLength) {
        // Prorates this step's duration by the share of its length still ahead. Example: 120 s
        // over 400 m with 100 m left gives 30. The float cast keeps this from being integer
        // division.
        return (int) (durationSeconds * ((float) restRouteLength / lengthMeters));
    }

    public int getFirstMotherPolylineIndex() {
        return firstMotherPolylineIndex;
    }

    int getLastMotherPolylineIndex() {
        // One past the last index that contains accepts: first index 10 with 4 points gives 14.
        return firstMotherPolylineIndex + partialPolyline.size();
    }

    /**
     * Length in meters.
     */
    public int getLengthMeters() {
        return lengthMeters;
    }

    public Maneuver getManeuver() {
        return maneuver;
    }

    /**
     * Instruction name.
     */
    public String getName() {
        return HtmlUtils.stripHtml(nameHtml);
    }

    String getNameHtml() {
        return nameHtml;
    }

    List<double[]> getPartialPolyline() {
        return partialPolyline;
    }

    /**
     * Instruction street name.
     */
    public String getStreet() {
        return HtmlUtils.stripHtml(streetHtml);
    }

    String getStreetHtml() {
        return streetHtml;
    }

    /**
     * Instruction turn point.
     */
    public double[] getTurnPoint() {
        // The first point of the slice. Throws IndexOutOfBoundsException when the slice is empty.
        return partialPolyline.get(0);
    }

    /**
     * Instruction turn text.
     *
     * @param full Full or simple text
     */
    public String getTurnText(boolean full) {
        // Both choices use the text-to-speech variants, stripped of HTML.
        return full ? getDescriptionTTS() : getDescriptionTTSSimple();
    }

    public int getViaIndex() {
        return viaIndex;
    }

    public Waypoint getWaypoint() {
        return waypoint;
    }

    public String getWeight() {
        // Null when no waypoint is attached. isShapingPoint likewise returns false in that case.
        return waypoint != null ? waypoint.weight : null;
    }

    public boolean isShapingPoint() {
        return waypoint != null && waypoint.shaping;
    }

    public boolean isViaPoint() {
        return isViaPoint;
    }

    public boolean isWaypoint() {
        return isWaypoint;
    }

    void setAngle(float angle) {
        this.angle = angle;
    }

    /**
     * Replaces the cached box. getBoundingBox returns this value instead of computing one, unless
     * it is null.
     */
    void setBoundingBox(double[] boundingBox) {
        this.boundingBox = boundingBox;
    }

    void setDescriptionHtml(String descriptionHtml) {
        this.descriptionHtml = descriptionHtml;
    }

    void setDescriptionSimpleHtml(String descriptionSimpleHtml) {
        this.descriptionSimpleHtml = descriptionSimpleHtml;
    }

    void setDescriptionTTSHtml(String descriptionTTSHtml) {
        this.descriptionTTSHtml = descriptionTTSHtml;
    }

    void setDescriptionTTSSimpleHtml(String descriptionTTSSimpleHtml) {
        this.descriptionTTSSimpleHtml = descriptionTTSSimpleHtml;
    }

    void setDurationSeconds(int durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    void setFirstMotherPolylineIndex(int firstMotherPolylineIndex) {
        this.firstMotherPolylineIndex = firstMotherPolylineIndex;
    }

    void setIsViaPoint(boolean isViaPoint) {
        this.isViaPoint = isViaPoint;
    }

    void setIsWaypoint(boolean isWaypoint) {
        this.isWaypoint = isWaypoint;
    }

    void setLengthMeters(int lengthMeters) {
        this.lengthMeters = lengthMeters;
    }

    void setManeuver(Maneuver maneuver) {
        this.maneuver = maneuver;
    }

    void setNameHtml(String nameHtml) {
        this.nameHtml = nameHtml;
    }

    void setStreetHtml(String streetHtml) {
        this.streetHtml = streetHtml;
    }

    void setViaIndex(int viaIndex) {
        this.viaIndex = viaIndex;
    }

    void setWaypoint(Waypoint waypoint) {
        this.waypoint = waypoint;
    }
}
