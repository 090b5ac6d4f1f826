/*
 * Holds two distances in meters, one to the previous turn point and one to the next, and is
 * delivered to a DistanceListener. Both values are fixed at construction. The constructor is
 * package-private, so only this package creates instances.
 */
package gr.cydetro.navigation.model;

@SuppressWarnings("unused")
public class DistanceCommand {
    private final int prevTurnDistanceMeters;
    private final int nextTurnDistanceMeters;

    /**
     * Two commands are equal when both distances match, because the class holds no other state.
     */
    @Override
    public boolean equals(Object that) {
        return that instanceof DistanceCommand &&
                ((DistanceCommand) that).prevTurnDistanceMeters == this.prevTurnDistanceMeters &&
                ((DistanceCommand) that).nextTurnDistanceMeters == this.nextTurnDistanceMeters;
    }

    public int getNextTurnDistanceMeters() {
        return nextTurnDistanceMeters;
    }

    public int getPrevTurnDistanceMeters() {
        return prevTurnDistanceMeters;
    }

    DistanceCommand(int prevTurnDistanceMeters, int nextTurnDistanceMeters) {
        this.prevTurnDistanceMeters = prevTurnDistanceMeters;
        this.nextTurnDistanceMeters = nextTurnDistanceMeters;
    }
}
