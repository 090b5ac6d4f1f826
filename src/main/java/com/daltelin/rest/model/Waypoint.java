package com.daltelin.rest.model;

import com.daltelin.core.Features;
import com.daltelin.core.TextUtils;
import com.daltelin.rest.ResourceProxy;
import com.daltelin.unit.UnitSystem;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Waypoint with lon/lat coordinates.
 */
public class Waypoint {

    public enum Type {

        START,

        VIA,

        END

    }

    private static final String IC_START = "\uFFEA ";
    private static final String IC_VIA_1 = "\uFFE9 ";
    private static final String IC_VIA_2 = " \uFFEB";
    private static final String IC_END = " \uFFEC";
    /**
     * Shared counter across all instances; getAndIncrement keeps ids distinct across threads
     * within one run.
     */
    private static final AtomicLong ORDINAL = new AtomicLong();

    /**
     * Lat coordinate.
     */
    public double latitude;

    /**
     * Lon coordinate.
     */
    public double longitude;

    /**
     * Name of waypoint.
     */
    public String name;

    /**
     * Waypoint is shaping.
     */
    public boolean shaping = false;

    /**
     * Distance from the previous waypoint to this waypoint.
     */
    public double distance1;

    /**
     * Distance from this waypoint to the next.
     */
    public double distance2;

    /**
     * Heading.
     */
    public double heading = Double.NaN;

    /**
     * Waypoint id.
     */
    public long id = getSafeId();

    /**
     * Waypoint order.
     */
    public int order;

    /**
     * Time from the previous waypoint to this waypoint.
     */
    public double time1;

    /**
     * Time from this waypoint to the next.
     */
    public double time2;

    /**
     * Total distance from the start to this waypoint.
     */
    public double totalDistance1;

    /**
     * Total distance from this waypoint to the end.
     */
    public double totalDistance2;

    /**
     * Total time from the start to this waypoint.
     */
    public double totalTime1;

    /**
     * Total time from this waypoint to the end.
     */
    public double totalTime2;

    /**
     * Waypoint type.
     */
    public Type type;

    /**
     * Weight of waypoint.
     */
    public String weight;

    /**
     * Default constructor.
     *
     * @param latitude  Lat coordinate
     * @param longitude Lon coordinate
     */
    public Waypoint(double latitude, double longitude) {
        this(latitude, longitude, null, false);
    }

    /**
     * Get 1st description.
     *
     * @param unitSystem {@link UnitSystem}
     */
    public String getDescription1(UnitSystem unitSystem) {
        String d1 = null;
        StringBuilder sb1 = new StringBuilder();
        // Returns null when all leg values are zero, meaning nothing has been computed for this
        // waypoint.
        if (distance1 != 0 || distance2 != 0 || time1 != 0 || time2 != 0) {
            // Shaping via waypoints get no description.
            if (type != Type.VIA || !shaping) {
                // A start waypoint has no previous leg and an end waypoint no next one, so only
                // the relevant side is shown.
                if (type != Type.START) {
                    sb1.append(GpxWriter.formatDistance(distance1, unitSystem)).append(", ").append(GpxWriter.formatTime(time1));
                }
                if (type != Type.END) {
                    if (sb1.length() > 0) {
                        sb1.append(" - ");
                    }
                    sb1.append(GpxWriter.formatDistance(distance2, unitSystem)).append(", ").append(GpxWriter.formatTime(time2));
                }
                // Marker characters frame the text; clearDescription removes exactly these
                // strings.
                if (Features.WAYPOINT_ICONS) {
                    if (type != Type.START) {
                        sb1.insert(0, IC_VIA_1);
                    }
                    if (type != Type.END) {
                        sb1.append(IC_VIA_2);
                    }
                }
                d1 = sb1.toString();
            }
        }
        return d1;
    }

    /**
     * Get 2nd description.
     *
     * @param unitSystem {@link UnitSystem}
     */
    public String getDescription2(UnitSystem unitSystem) {
        String d2 = null;
        StringBuilder sb2 = new StringBuilder();
        // Same rules as getDescription1, applied to totals from the start and to the end, with
        // different markers.
        if (totalDistance1 != 0 || totalDistance2 != 0 || totalTime1 != 0 || totalTime2 != 0) {
            if (type != Type.VIA || !shaping) {
                if (type != Type.START) {
                    sb2.append(GpxWriter.formatDistance(totalDistance1, unitSystem)).append(", ").append(GpxWriter.formatTime(totalTime1));
                }
                if (type != Type.END) {
                    if (sb2.length() > 0) {
                        sb2.append(" - ");
                    }
                    sb2.append(GpxWriter.formatDistance(totalDistance2, unitSystem)).append(", ").append(GpxWriter.formatTime(totalTime2));
                }
                if (Features.WAYPOINT_ICONS) {
                    if (type != Type.START) {
                        sb2.insert(0, IC_START);
                    }
                    if (type != Type.END) {
                        sb2.append(IC_END);
                    }
                }
                d2 = sb2.toString();
            }
        }
        return d2;
    }

    /**
     * Get title.
     */
    public String getTitle() {
        String title = null;
        // Returns null when type is unset; each case prefers the given name and otherwise a
        // localized default.
        if (type == null) {
            return title;
        }
        switch (type) {
            case START:
                title = !TextUtils.isEmpty(name) ? name : ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.waypoint_start);
                break;
            case VIA:
                // Via titles are prefixed by order, for example order 2 gives "2. " followed by
                // the name.
                title = order + ". " + (!TextUtils.isEmpty(name) ? name : ResourceProxy.bundleMessages.getMessage(shaping ? ResourceProxy.string.waypoint_shape : ResourceProxy.string.waypoint_via));
                break;
            case END:
                title = !TextUtils.isEmpty(name) ? name : ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.waypoint_end);
                break;
        }
        return title;
    }

    /**
     * Copies only user-set fields; id, coordinates and computed values stay unchanged.
     */
    void update(Waypoint waypoint) {
        name = waypoint.name;
        shaping = waypoint.shaping;
        weight = waypoint.weight;
    }

    /**
     * Waypoint with name.
     *
     * @param latitude  Lat coordinate
     * @param longitude Lon coordinate
     * @param name      {@link Waypoint#name}
     */
    public Waypoint(double latitude, double longitude, String name) {
        this(latitude, longitude, name, false);
    }

    /**
     * Waypoint with shaping.
     *
     * @param latitude  Lat coordinate
     * @param longitude Lon coordinate
     * @param shaping   {@link Waypoint#shaping}
     */
    public Waypoint(double latitude, double longitude, boolean shaping) {
        this(latitude, longitude, null, shaping);
    }

    /**
     * Waypoint with name and shaping.
     *
     * @param latitude  Lat coordinate
     * @param longitude Lon coordinate
     * @param name      {@link Waypoint#name}
     * @param shaping   {@link Waypoint#shaping}
     */
    public Waypoint(double latitude, double longitude, String name, boolean shaping) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.shaping = shaping;
    }

    /**
     * Keeps the same id, so the copy equals the source.
     */
    private Waypoint(Waypoint waypoint) {
        this.latitude = waypoint.latitude;
        this.longitude = waypoint.longitude;
        this.name = waypoint.name;
        this.shaping = waypoint.shaping;
        this.distance1 = waypoint.distance1;
        this.distance2 = waypoint.distance2;
        this.heading = waypoint.heading;
        this.id = waypoint.id;
        this.order = waypoint.order;
        this.time1 = waypoint.time1;
        this.time2 = waypoint.time2;
        this.totalDistance1 = waypoint.totalDistance1;
        this.totalDistance2 = waypoint.totalDistance2;
        this.totalTime1 = waypoint.totalTime1;
        this.totalTime2 = waypoint.totalTime2;
        this.type = waypoint.type;
        this.weight = waypoint.weight;
    }

    /**
     * Remove icons from description.
     *
     * @param s Description
     * @return Clear description
     */
    public static String clearDescription(String s) {
        if (s == null) {
            return null;
        }
        // Removal includes the adjacent space stored with each marker.
        return s.replace(IC_START, "").replace(IC_VIA_1, "").replace(IC_VIA_2, "").replace(IC_END, "");
    }

    private static long getSafeId() {
        return ORDINAL.getAndIncrement();
    }

    /**
     * Get a copy of this waypoint with same ID.
     */
    public Waypoint copy() {
        return new Waypoint(this);
    }

    /**
     * Equality is by id alone; hashCode is not overridden to match.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof Waypoint && ((Waypoint) other).id == id;
    }

    @Override
    public String toString() {
        return getTitle();
    }

}
