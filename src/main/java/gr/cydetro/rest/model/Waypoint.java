/*
 * A route point with coordinates, name, shaping flag, leg distances and times on the arrival side
 * (1) and the departure side (2), and their cumulative totals. Each new instance takes the next id
 * from a static counter; equals compares ids only, and copy keeps the id, so a copy equals its
 * original. getDescription1 and getDescription2 format the leg values and the totals depending on
 * type. getTitle builds a display name from type, order, name and localized fallback strings, and
 * update copies name, shaping and weight from another waypoint.
 */
package gr.cydetro.rest.model;

import gr.cydetro.core.DefaultCoreUtils;
import gr.cydetro.rest.ResourceProxy;
import gr.cydetro.unit.UnitSystem;

import java.util.concurrent.atomic.AtomicLong;

public class Waypoint {
    public enum Type {
        START,
        VIA,
        END
    }

    /**
     * One counter shared by all instances; getAndIncrement keeps ids distinct across threads and
     * starts at 0.
     */
    private final static AtomicLong ORDINAL = new AtomicLong();

    public double latitude;
    public double longitude;
    public String name;
    public boolean shaping;
    public double distance1;
    public double distance2;
    /**
     * NaN marks an unknown heading; no constructor except the copy constructor sets it.
     */
    public double heading = Double.NaN;
    /**
     * This initializer runs before every constructor body, the copy constructor included, which
     * then overwrites the id with the original's, so a copy still uses up one counter value.
     */
    public long id = getSafeId();
    public int order;
    public double time1;
    public double time2;
    public double totalDistance1;
    public double totalDistance2;
    public double totalTime1;

    private static long getSafeId() {
        return ORDINAL.getAndIncrement();
    }

    public double totalTime2;
    /**
     * Null by default, since no public constructor sets it; getTitle and toString then return
     * null.
     */
    public Type type;
    public String weight;

    public Waypoint(double latitude, double longitude) {
        this(latitude, longitude, null, false);
    }

    public Waypoint(double latitude, double longitude, String name) {
        this(latitude, longitude, name, false);
    }

    public Waypoint(double latitude, double longitude, boolean shaping) {
        this(latitude, longitude, null, shaping);
    }

    /**
     * Leaves type, weight, heading and id at their defaults.
     */
    public Waypoint(double latitude, double longitude, String name, boolean shaping) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.shaping = shaping;
        this.distance1 = 0d;
        this.distance2 = 0d;
        this.order = 0;
        this.time1 = 0d;
        this.time2 = 0d;
        this.totalDistance1 = 0d;
        this.totalDistance2 = 0d;
        this.totalTime1 = 0d;
        this.totalTime2 = 0d;
    }

    private Waypoint(Waypoint original) {
        this.latitude = original.latitude;
        this.longitude = original.longitude;
        this.name = original.name;
        this.shaping = original.shaping;
        this.distance1 = original.distance1;
        this.distance2 = original.distance2;
        this.heading = original.heading;
        this.id = original.id;
        this.order = original.order;
        this.time1 = original.time1;
        this.time2 = original.time2;
        this.totalDistance1 = original.totalDistance1;
        this.totalDistance2 = original.totalDistance2;
        this.totalTime1 = original.totalTime1;
        this.totalTime2 = original.totalTime2;
        this.type = original.type;
        this.weight = original.weight;
    }

    public Waypoint copy() {
        return new Waypoint(this);
    }

    @Override
    public boolean equals(Object object) {
        // Coordinates, name and type are not compared: two waypoints are equal exactly when their
        // ids match.
        return object instanceof Waypoint && ((Waypoint)object).id == this.id;
    }

    /**
     * START gives only "distance2, time2", END only "distance1, time1", and VIA "distance1, time1
     * - distance2, time2". A null type matches neither check, so both parts are written.
     */
    public String getDescription1(UnitSystem units) {
        /* all values zero means there is nothing to describe */
        if(distance1 == 0d && distance2 == 0d && time1 == 0d && time2 == 0d)
            return null;

        // Shaping via points get no description even when they have values.
        if(type == Type.VIA && shaping)
            return null;

        StringBuilder sb = new StringBuilder();
        if(type != Type.START) {
            sb.append(Formats.distance(distance1, units));
            sb.append(", ");
            sb.append(Formats.time(time1));
        }

        if(type != Type.END) {
            // The separator is added only when the arrival part was written, so START output
            // starts directly with the departure part.
            if(sb.length() > 0)
                sb.append(" - ");
            sb.append(Formats.distance(distance2, units));
            sb.append(", ");
            sb.append(Formats.time(time2));
        }

        return sb.toString();
    }

    /**
     * Same layout as getDescription1, but using the cumulative totals.
     */
    public String getDescription2(UnitSystem units) {
        /* all totals zero means there is nothing to describe */
        if(totalDistance1 == 0d && totalDistance2 == 0d && totalTime1 == 0d && totalTime2 == 0d)
            return null;

        if(type == Type.VIA && shaping)
            return null;

        StringBuilder sb = new StringBuilder();
        if(type != Type.START) {
            sb.append(Formats.distance(totalDistance1, units));
            sb.append(", ");
            sb.append(Formats.time(totalTime1));
        }

        if(type != Type.END) {
            if(sb.length() > 0)
                sb.append(" - ");

            sb.append(Formats.distance(totalDistance2, units));
            sb.append(", ");
            sb.append(Formats.time(totalTime2));
        }

        return sb.toString();
    }

    /**
     * A via title is prefixed by its order, e.g. "2. Name"; a null type gives null.
     */
    public String getTitle() {
        // Example: a VIA with order 2, an empty name and shaping true gives "2. " followed by the
        // localized shape text; with a name "Cafe" it gives "2. Cafe".
        String title = null;
        if (type == null) {
            return title;
        }
        switch(type) {
            case START:
                title = DefaultCoreUtils.isEmpty(name) ? ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.waypoint_start) : name;
                break;

            case VIA:
                title = (order + ". " + (DefaultCoreUtils.isEmpty(name) ?
                        ResourceProxy.bundleMessages.getMessage(shaping ? ResourceProxy.string.waypoint_shape : ResourceProxy.string.waypoint_via) : name));
                break;

            case END:
                title = DefaultCoreUtils.isEmpty(name) ? ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.waypoint_end) : name;
                break;
        }
        return title;
    }

    @Override
    public String toString() {
        return getTitle();
    }

    /**
     * Only name, shaping and weight are copied; coordinates, id, type, order and all distances and
     * times stay as they were.
     */
    void update(Waypoint source) {
        this.name = source.name;
        this.shaping = source.shaping;
        this.weight = source.weight;
    }
}
