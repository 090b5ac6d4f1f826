/*
 * Holds one spoken turn instruction, either a distance in meters or a text. It also has an
 * optional link to a following command, so commands can form a chain.
 */
package com.daltelin.navigation.model;

import com.daltelin.core.DefaultCoreUtils;

public class AudibleTurnCommand {
    private AudibleTurnCommand thenCommand;
    private final int turnDistanceMeters;
    private final String turnText;

    AudibleTurnCommand(int turnDistanceMeters) {
        this(turnDistanceMeters, null);
    }

    /**
     * Text-only commands use Integer.MIN_VALUE as their distance, which marks that no distance
     * applies.
     */
    AudibleTurnCommand(String turnText) {
        this(Integer.MIN_VALUE, turnText);
    }

    /**
     * @hide
     */
    AudibleTurnCommand(int turnDistanceMeters, String turnText) {
        this.turnDistanceMeters = turnDistanceMeters;
        this.turnText = turnText;
    }

    /**
     * Compares distance and text only, so two commands with different chained follow-ups can still
     * be equal.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AudibleTurnCommand)) {
            return false;
        }
        AudibleTurnCommand cmd = (AudibleTurnCommand) o;
        return cmd.turnDistanceMeters == turnDistanceMeters && DefaultCoreUtils.equals(cmd.turnText, turnText);
    }

    public AudibleTurnCommand getThenCommand() {
        return thenCommand;
    }

    public int getTurnDistanceMeters() {
        return turnDistanceMeters;
    }

    public String getTurnText() {
        return turnText;
    }

    public boolean hasThenCommand() {
        return thenCommand != null;
    }

    /**
     * This setter is package-private and the only way to set the link, so chains are built after
     * construction and only within this package.
     */
    void setThenCommand(AudibleTurnCommand thenCommand) {
        this.thenCommand = thenCommand;
    }
}
