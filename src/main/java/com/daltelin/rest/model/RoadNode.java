package com.daltelin.rest.model;

import com.daltelin.core.TextUtils;

import java.util.Locale;

/**
 * Routing node.
 */
public class RoadNode {

    public enum Type {

        /**
         * Start node.
         */
        START,

        /**
         * Via node.
         */
        VIA,

        /**
         * Other node.
         */
        OTHER,

        /**
         * Final node.
         */
        END

    }

    /**
     * Node maneuver
     */
    Maneuver maneuver = null;

    /**
     * Node exit
     */
    public int exit = -1;

    /**
     * Node instructions
     */
    public String instructions = "";

    /**
     * Node location
     */
    public double[] location = null;

    /**
     * Node street
     */
    public String street = "";

    /**
     * Node sign
     */
    public int sign = Maneuver.NONE.sign;

    /**
     * Node duration
     */
    public double duration = 0;

    /**
     * Total node duration
     */
    public double totalDuration = 0;

    /**
     * Node index
     */
    public int index = -1;

    /**
     * Node length
     */
    public double length = 0;

    /**
     * Total node length
     */
    public double totalLength = 0;

    /**
     * Node type
     */
    public Type type = Type.OTHER;

    /**
     * Node via index
     */
    public int viaIndex = -1;

    /**
     * Node waypoint
     */
    public Waypoint waypoint = null;

    public RoadNode() {
    }

    /**
     * Get instruction details. Default locale.
     */
    public String getInstruction() {
        return getInstruction(true, Locale.getDefault());
    }

    /**
     * Get Maneuver.
     */
    public Maneuver getManeuver() {
        // Built lazily from sign and exit and then cached; later changes to sign or exit are not
        // picked up once this has run.
        if (maneuver == null) {
            maneuver = Maneuver.fromSign(sign, exit);
        }
        return maneuver;
    }

    /**
     * Get instruction details.
     *
     * @param withStreet Whether to include street
     */
    public String getInstruction(boolean withStreet, Locale locale) {
        if (type == Type.VIA) {
            // Explicit instructions win over the generated "via" text for via nodes.
            String viaInstructions = !TextUtils.isEmpty(instructions) ? instructions : ManeuverInstructions.formatManeuver(Maneuver.VIA, viaIndex, null, locale);
            // When the maneuver is itself VIA, appending it again would repeat the via text, so
            // only the via part is returned.
            if (getManeuver() == Maneuver.VIA) {
                return viaInstructions;
            } else {
                return viaInstructions + ". " + ManeuverInstructions.formatManeuver(getManeuver(), viaIndex, withStreet ? street : null, locale);
            }
        }
        return ManeuverInstructions.formatManeuver(getManeuver(), viaIndex, withStreet ? street : null, locale);
    }

    /**
     * Node waypoint weight
     */
    public String getWeight() {
        return waypoint != null ? waypoint.weight : null;
    }

    /**
     * Node waypoint is shaping.
     */
    public boolean isShaping() {
        return waypoint != null && waypoint.shaping;
    }

    /**
     * Copies fields by reference: location array and waypoint stay shared with the source node.
     */
    private RoadNode(RoadNode node) {
        this.maneuver = node.maneuver;
        this.instructions = node.instructions;
        this.sign = node.sign;
        this.exit = node.exit;
        this.street = node.street;
        this.length = node.length;
        this.totalLength = node.totalLength;
        this.duration = node.duration;
        this.totalDuration = node.totalDuration;
        this.location = node.location;
        this.index = node.index;
        this.viaIndex = node.viaIndex;
        this.type = node.type;
        this.waypoint = node.waypoint;
    }

    /**
     * Get a shallow copy of this node.
     */
    public RoadNode copy() {
        return new RoadNode(this);
    }

}
