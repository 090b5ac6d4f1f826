/*
 * Holds one turn announcement: a distance in meters and an optional text, plus a link to a
 * follow-up command that lets commands form a chain read through hasThenCommand and
 * getThenCommand. All constructors and the link setter are package-private, so only code in this
 * package can build and link these objects.
 */
package gr.cydetro.navigation.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import gr.cydetro.core.DefaultCoreUtils;

@SuppressWarnings("unused")
public class AudibleTurnCommand {
    /**
     * This is the only field that can change after construction, and it changes only through
     * setThenCommand.
     */
    @Nullable
    private AudibleTurnCommand thenCommand;
    private final int turnDistanceMeters;
    @Nullable
    private final String turnText;

    AudibleTurnCommand(int turnDistanceMeters) {
        this(turnDistanceMeters, null);
    }

    @Override
    public boolean equals(Object that) {
        // Equality uses only the distance and the text, so two commands with different follow-up
        // links still compare equal.
        return that instanceof AudibleTurnCommand &&
                ((AudibleTurnCommand) that).turnDistanceMeters == this.turnDistanceMeters &&
                DefaultCoreUtils.equals(((AudibleTurnCommand) that).turnText, this.turnText);
    }

    @Nullable
    public AudibleTurnCommand getThenCommand() {
        return thenCommand;
    }

    public int getTurnDistanceMeters() {
        return turnDistanceMeters;
    }

    @Nullable
    public String getTurnText() {
        return turnText;
    }

    public boolean hasThenCommand() {
        return thenCommand != null;
    }

    /**
     * Passing null removes the link, after which hasThenCommand returns false.
     */
    void setThenCommand(@Nullable AudibleTurnCommand thenCommand) {
        this.thenCommand = thenCommand;
    }

    AudibleTurnCommand(@NonNull String turnText) {
        // A text-only command stores Integer.MIN_VALUE as its distance.
        this(Integer.MIN_VALUE, turnText);
    }

    AudibleTurnCommand(int turnDistanceMeters, @Nullable String turnText) {
        this.turnDistanceMeters = turnDistanceMeters;
        this.turnText = turnText;
    }
}
