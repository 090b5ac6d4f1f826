/*
 * Immutable pair of distances in meters, one to the previous turn and one to the next, delivered
 * to DistanceListener.
 */
package com.daltelin.navigation.model;

public class DistanceCommand {
    private final int prevTurnDistanceMeters;
    private final int nextTurnDistanceMeters;

    /**
     * @hide
     */
    DistanceCommand(int prevTurnDistanceMeters, int nextTurnDistanceMeters) {
        this.prevTurnDistanceMeters = prevTurnDistanceMeters;
        this.nextTurnDistanceMeters = nextTurnDistanceMeters;
    }

    /**
     * Equal only when both distances match exactly.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof DistanceCommand)) {
            return false;
        }
        DistanceCommand c = (DistanceCommand) o;
        return c.prevTurnDistanceMeters == prevTurnDistanceMeters && c.nextTurnDistanceMeters == nextTurnDistanceMeters;
    }

    /**
     * Returns the distance to next turn, in meters.
     */
    public int getNextTurnDistanceMeters() {
        return nextTurnDistanceMeters;
    }

    /**
     * Returns the distance to previous turn, in meters.
     */
    public int getPrevTurnDistanceMeters() {
        return prevTurnDistanceMeters;
    }
}
