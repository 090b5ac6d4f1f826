package com.daltelin.rest.model;

/**
 * Turn maneuver of a road node, identified by the sign of the routing services' instructions
 * (negative signs turn left, positive right). The roundabout exits share the roundabout sign and
 * differ by exit number.
 */
public enum Maneuver {
    NONE(-99),
    BEELINE(99),
    STRAIGHT(0),
    TURN_SLIGHT_LEFT(-1),
    TURN_LEFT(-2),
    TURN_SHARP_LEFT(-3),
    TURN_SLIGHT_RIGHT(1),
    TURN_RIGHT(2),
    TURN_SHARP_RIGHT(3),
    KEEP_LEFT(-7),
    KEEP_RIGHT(7),
    UTURN(-98),
    UTURN_LEFT(-8),
    UTURN_RIGHT(8),
    EXIT_LEFT(-10),
    EXIT_RIGHT(10),
    MERGE_LEFT(-11),
    MERGE_RIGHT(11),
    DESTINATION(4),
    VIA(5),
    ROUNDABOUT(6),
    ROUNDABOUT_1(6),
    ROUNDABOUT_2(6),
    ROUNDABOUT_3(6),
    ROUNDABOUT_4(6),
    ROUNDABOUT_5(6),
    ROUNDABOUT_6(6),
    ROUNDABOUT_7(6),
    ROUNDABOUT_8(6),
    ROUNDABOUT_9(6);

    public final Integer sign;

    Maneuver(int sign) {
        this.sign = sign;
    }

    /**
     * A roundabout with exit 1 to 9 gives its ROUNDABOUT_n, any other exit the plain ROUNDABOUT;
     * an unknown sign gives NONE.
     */
    public static Maneuver fromSign(int sign, int exit) {
        // Every roundabout constant shares sign 6, so this must come before the loop, which would
        // always return the first of them.
        if (sign == ROUNDABOUT.sign) {
            // ROUNDABOUT_1 to ROUNDABOUT_9 follow ROUNDABOUT directly, so ordinal plus exit picks
            // ROUNDABOUT_n; exit 3 gives ROUNDABOUT_3. Reordering the constants breaks this.
            return exit >= 1 && exit <= 9 ? values()[ROUNDABOUT.ordinal() + exit] : ROUNDABOUT;
        }
        // The first constant with a matching sign wins.
        for (Maneuver maneuver : values()) {
            if (maneuver.sign == sign) {
                return maneuver;
            }
        }
        return NONE;
    }
}
