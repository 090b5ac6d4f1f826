/*
 * Holds one step of a road: its maneuver code (sign and exit), street, segment and cumulative
 * distance and time values, geometry index, type and an optional waypoint. The maneuver is derived
 * lazily from sign and exit on the first getManeuver call and then cached, so changing sign or
 * exit afterwards does not change it. getInstruction turns the maneuver, street and via index into
 * localized text through InstructionText. copy makes a field-by-field duplicate through the
 * private constructor, so the location array and the waypoint are shared with the original, not
 * duplicated.
 */
package gr.cydetro.rest.model;

import gr.cydetro.core.DefaultCoreUtils;

import java.util.Locale;

public class RoadNode {
    public enum Type {
        START,
        VIA,
        OTHER,
        END
    }

    /**
     * Cached result of Maneuver.fromSign. It is null until getManeuver first fills it, and copy
     * carries the cached value over.
     */
    Maneuver maneuver;
    public String instructions;
    /**
     * Starts at Integer.MIN_VALUE, and exit starts at -1; these are the values Maneuver.fromSign
     * receives for a node whose sign and exit were never set.
     */
    public int sign;
    public int exit;
    public String street;

    /**
     * Length of the segment
     */
    public double length;

    /**
     * Total length of the road
     */
    public double totalLength;

    /**
     * Distance from start to just before this segment
     */
    public double totalDistance1;

    /**
     * Distance from start after this segment
     */
    public double totalDistance2;

    /**
     * Expected duration
     */
    public double duration;

    /**
     * Total duration of the road
     */
    public double totalDuration;

    /**
     * Time from start to just before this segment
     */
    public double totalTime1;

    /**
     * Time from start after this segment
     */
    public double totalTime2;
    /**
     * Null by default; a copy references the same array, so writing into it affects both nodes.
     */
    public double[] location;

    /**
     * Index in geometry coordinates
     */
    public int index;
    /**
     * Passed to InstructionText.format for every instruction, whatever the type; -1 when unset.
     */
    public int viaIndex;
    public boolean shaping;
    public String weight;
    public Type type;
    public Waypoint waypoint;

    /**
     * Defaults to type OTHER, so getInstruction skips the via branch until the type is set to VIA.
     */
    public RoadNode() {
        this.maneuver = null;
        this.instructions = "";
        this.sign = Integer.MIN_VALUE;
        this.exit = -1;
        this.street = "";
        this.length = 0d;
        this.totalLength = 0d;
        this.totalDistance1 = 0d;
        this.totalDistance2 = 0d;
        this.duration = 0d;
        this.totalDuration = 0d;
        this.totalTime1 = 0d;
        this.totalTime2 = 0d;
        this.location = null;
        this.index = -1;
        this.viaIndex = -1;
        this.shaping = false;
        this.weight = null;
        this.type = Type.OTHER;
        this.waypoint = null;
    }

    /**
     * Shallow: reference fields such as location and waypoint point to the same objects as in this
     * node.
     */
    RoadNode copy() {
        return new RoadNode(this);
    }

    public String getInstruction() {
        // Includes the street and uses the JVM default locale.
        return getInstruction(true, Locale.getDefault());
    }

    public Maneuver getManeuver() {
        // Computed once; later calls return the cached maneuver even if sign or exit have changed
        // since.
        if(maneuver == null) {
            maneuver = Maneuver.fromSign(sign, exit);
        }
        return maneuver;
    }

    public String getInstruction(boolean includeStreet, Locale locale) {
        /* a via node uses its own instructions if present, otherwise a generated via text */
        if(type == Type.VIA) {
            // Example: a VIA node with empty instructions whose maneuver is VIA returns only the
            // generated via text. If its maneuver is anything else, the result is that text, then
            // ". ", then the text for the maneuver itself.
            String message = DefaultCoreUtils.isEmpty(instructions) ?
                    InstructionText.format(Maneuver.VIA, viaIndex, null, locale) : instructions;
            return getManeuver() == Maneuver.VIA ? message : (message + ". " +
                    InstructionText.format(getManeuver(), viaIndex, includeStreet ? street : null, locale));
        }

        // Every other type formats only the maneuver. The street is passed as null when
        // includeStreet is false.
        return InstructionText.format(getManeuver(), viaIndex, includeStreet ? street : null, locale);
    }

    private RoadNode(RoadNode original) {
        maneuver = original.maneuver;
        instructions = original.instructions;
        sign = original.sign;
        exit = original.exit;
        street = original.street;
        length = original.length;
        totalLength = original.totalLength;
        totalDistance1 = original.totalDistance1;
        totalDistance2 = original.totalDistance2;
        duration = original.duration;
        totalDuration = original.totalDuration;
        totalTime1 = original.totalTime1;
        totalTime2 = original.totalTime2;
        location = original.location;
        index = original.index;
        viaIndex = original.viaIndex;
        shaping = original.shaping;
        weight = original.weight;
        type = original.type;
        waypoint = original.waypoint;
    }
}
