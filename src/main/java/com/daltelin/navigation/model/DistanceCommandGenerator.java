/*
 * Builds DistanceCommand bounds from the distance to a turn after subtracting the travel during
 * the forecast and the delay. A command that repeats the previous one for the same instruction is
 * suppressed, and reset clears that memory.
 */
package com.daltelin.navigation.model;

class DistanceCommandGenerator {

    private DistanceCommand lastCommand;
    private RouteInstruction lastInstruction;

    /**
     * An adjusted distance under 500 gives {MIN_VALUE, 500}; otherwise a first argument over 50
     * gives {50, MIN_VALUE}; otherwise null, which means no command. Example: adjusted 700 with a
     * first argument of 900 gives {50, MIN_VALUE}.
     */
    private static int[] buildDistanceBounds(int generationIndex, int distToTurnAdjusted) {
        if (distToTurnAdjusted < 500) return new int[]{Integer.MIN_VALUE, 500};
        if (generationIndex > 50) return new int[]{50, Integer.MIN_VALUE};
        return null;
    }

    DistanceCommand buildDistanceCommand(RouteInstruction instruction, int distToTurnM,
                                         int distToTurnMOffset, boolean getForecast,
                                         float speedMeterPerSec, long delayMillis) {
        float distToTurnOffsetF = distToTurnMOffset;
        if (getForecast) {
            distToTurnOffsetF -= 2 * speedMeterPerSec;
        }
        distToTurnOffsetF -= (float)delayMillis / 1000 * speedMeterPerSec;

        int[] bounds = buildDistanceBounds(distToTurnM, (int) distToTurnOffsetF);
        if (bounds == null) return null;

        DistanceCommand currentCommand =
                new DistanceCommand(bounds[0], bounds[1]);

        // A repeat still refreshes the stored pair before returning null.
        if (lastCommand != null && lastCommand.equals(currentCommand)
                && lastInstruction != null && lastInstruction.equals(instruction)) {
            lastCommand = currentCommand;
            lastInstruction = instruction;
            return null;
        }
        lastCommand = currentCommand;
        lastInstruction = instruction;
        return currentCommand;
    }

    void reset() {
        lastCommand = null;
        lastInstruction = null;
    }
}
