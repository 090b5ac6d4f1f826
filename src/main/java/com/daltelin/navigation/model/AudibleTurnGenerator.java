/*
 * Turns distance-to-turn readings into spoken turn commands, at most one per call. Each builder
 * first moves the offset distance back by the ground covered during an optional two-second
 * forecast and the configured delay. It then picks a distance through a private selector (gate,
 * rounded or continue) or a floor check (fast or slow), and returns null when nothing fits. All
 * five builders share lastCommand and lastInstruction, so a command equal to the previous one for
 * the same instruction is dropped, whichever builder made the earlier one; reset clears that
 * memory.
 */
package com.daltelin.navigation.model;

import com.daltelin.unit.UnitSystem;

import java.util.Set;

class AudibleTurnGenerator {

    /**
     * Last command built by any builder, stored even when it was suppressed; compared with equals
     * to drop repeats.
     */
    private AudibleTurnCommand lastCommand;
    /**
     * Instruction paired with lastCommand; a repeat is suppressed only when both the command and
     * the instruction match.
     */
    private RouteInstruction lastInstruction;

    /**
     * Returns the limit of the highest-index announced DistanceGate that lies in the window from
     * the adjusted distance up to the current distance, or Integer.MIN_VALUE when none does.
     * Because the scan starts at the last gate, the later enum constant wins when several limits
     * fall in one window.
     */
    private static int selectDistance(UnitSystem us, int distToNextEventM, int distToNextEventAdjustedM,
                                      Set<String> announcedTypes, boolean useFallback) {
        // Integer.MIN_VALUE marks an unknown current distance; with fallback on, the adjusted
        // distance is returned as is, without any gate check.
        if (distToNextEventM == Integer.MIN_VALUE) {
            return useFallback ? distToNextEventAdjustedM : Integer.MIN_VALUE;
        }

        switch (us) {
            case IMPERIAL:
                // Both ends of the window are scaled by scaleToMeters before they are compared
                // with the imperial gate limits, and the matched limit is multiplied by 0.3048 and
                // rounded to give the returned value.
                int distToNextM = (int) (distToNextEventM * us.scaleToMeters);
                int distToNextAdjustedM = (int) (distToNextEventAdjustedM * us.scaleToMeters);
                for (int i = DistanceGate.values().length - 1; i >= 0; i--) {
                    if (announcedTypes.contains(DistanceGate.values()[i].label)
                            && RouteBuilder.isBetween(distToNextAdjustedM, DistanceGate.values()[i].getLimit(us), distToNextM)) {
                        return Math.round(DistanceGate.values()[i].getLimit(us) * 0.3048F);
                    }
                }
                break;
            case METRIC:
            case NAUTICAL:
                for (int i = DistanceGate.values().length - 1; i >= 0; i--) {
                    // Example: gate limit 200, current 230 and adjusted 190 give 190 ≤ 200 ≤ 230,
                    // so 200 is returned; with a current distance of 195 the gate is skipped.
                    if (announcedTypes.contains(DistanceGate.values()[i].label)
                            && RouteBuilder.isBetween(distToNextEventAdjustedM, DistanceGate.values()[i].getLimit(us), distToNextEventM)) {
                        return DistanceGate.values()[i].getLimit(us);
                    }
                }
                break;
        }

        // Also reached for any unit system not handled by the switch.
        return Integer.MIN_VALUE;
    }

    /**
     * Picks the largest multiple of a distPrecision-sized step that is not above the current
     * distance, and returns it only if the adjusted distance has already reached it. distPrecision
     * must be non-zero because it ends up as an integer divisor.
     */
    private static int selectRoundedDistance(UnitSystem us, int distToNextEventM,
                                             int distToNextEventAdjustedM, int distPrecision,
                                             boolean useFallback) {
        if (distToNextEventM == Integer.MIN_VALUE) {
            // With an unknown current distance, the fallback applies only above 5000.
            return useFallback && distToNextEventAdjustedM > 5000 ? distToNextEventAdjustedM : Integer.MIN_VALUE;
        }
        // Below 5000 nothing is rounded.
        if (distToNextEventM < 5000) return Integer.MIN_VALUE;

        switch (us) {
            case IMPERIAL: {
                int distToNextM = (int) (distToNextEventM * us.scaleToMeters);
                int distToNextAdjM = (int) (distToNextEventAdjustedM * us.scaleToMeters);
                int totalFt = distPrecision * 5280;
                // Integer division floors to a multiple of the step: with distPrecision 1 the step
                // is 5280, and a scaled distance of 12000 gives a gate of 10560.
                int gateFt = distToNextM / totalFt * totalFt;
                if (RouteBuilder.isBetween(distToNextAdjM, gateFt, distToNextM)) {
                    return Math.round(gateFt * 0.3048F);
                }
                break;
            }
            case METRIC: {
                int totalKm = distPrecision * 1000;
                // Example: distPrecision 10 and current 23456 give a step of 10000 and a gate of
                // 20000, which is returned only if the adjusted distance is at most 20000.
                int gateM = distToNextEventM / totalKm * totalKm;
                if (RouteBuilder.isBetween(distToNextEventAdjustedM, gateM, distToNextEventM)) {
                    return gateM;
                }
                break;
            }
            case NAUTICAL: {
                int distToNextNm = distPrecision * 1852;
                // The same flooring, with a step of distPrecision times 1852.
                int gateM = distToNextEventM / distToNextNm * distToNextNm;
                if (RouteBuilder.isBetween(distToNextEventAdjustedM, gateM, distToNextEventM)) {
                    return gateM;
                }
                break;
            }
        }

        return Integer.MIN_VALUE;
    }

    /**
     * Gives a distance for the chained instruction, announced when that value falls in the current
     * window and is not too close to an announced gate. Chained lengths below GATE_1's metric
     * limit give Integer.MIN_VALUE.
     */
    private static int selectContinueDistance(UnitSystem us, int distToNextTurnM,
                                              int distToNextTurnAdjustedM,
                                              int distToNextChainedTurnM,
                                              Set<String> announcedTypes) {
        if (distToNextChainedTurnM < DistanceGate.GATE_1.metricLimit) {
            return Integer.MIN_VALUE;
        }
        // Continue distance is 20 m short of the next instruction's length
        int continueDist = Math.abs(distToNextChainedTurnM - 20);
        // Example: a chained length of 420 gives 400, which is emitted once the window from the
        // adjusted distance to the current distance, say 390 to 410, contains it.
        if (RouteBuilder.isBetween(distToNextTurnAdjustedM, continueDist, distToNextTurnM)) {
            switch (us) {
                case METRIC:
                case NAUTICAL:
                    // Avoid phrases too close to a distance announcement (like 'in 200 meters follow the road for 200 meters')
                    if (isGateBlocked(us, distToNextTurnAdjustedM, announcedTypes, distToNextChainedTurnM, 250)) {
                        return Integer.MIN_VALUE;
                    }
                    break;
                case IMPERIAL:
                    // Avoid phrases too close to a distance announcement (like 'in 200 meters follow the road for 200 meters')
                    int adjTurnFt = (int) (distToNextTurnAdjustedM * us.scaleToMeters);
                    int continueFt = (int) (distToNextChainedTurnM * us.scaleToMeters);
                    int thresholdFt = (int) (250 * us.scaleToMeters);
                    if (isGateBlocked(us, adjTurnFt, announcedTypes, continueFt, thresholdFt)) {
                        return Integer.MIN_VALUE;
                    }
                    break;
            }
            // The unscaled value is returned for every unit system; only the blocking test is
            // scaled.
            return continueDist;
        }
        return Integer.MIN_VALUE;
    }

    /**
     * True when some announced gate shorter than the chained length lies within thresholdMeters of
     * the adjusted distance. Example: gate 200, chained 400, adjusted 300 and threshold 250 give
     * |300 − 200| = 100 < 250, so it is blocked. Gates at or above the chained length never block.
     */
    private static boolean isGateBlocked(UnitSystem us, int adjTurnDist, Set<String> announcedTypes,
                                          int chainedDist, int thresholdMeters) {
        for (int i = DistanceGate.values().length - 1; i >= 0; i--) {
            DistanceGate gate = DistanceGate.values()[i];
            if (announcedTypes.contains(gate.label)
                    && gate.getLimit(us) < chainedDist
                    && Math.abs(adjTurnDist - gate.getLimit(us)) < thresholdMeters) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a gate-based turn command, with a chained "then" command for the following turn when
     * one applies. Returns null when no gate matches or when the result repeats the previous
     * command for the same instruction.
     */
    AudibleTurnCommand buildTurnCommand(UnitSystem us, RouteInstruction instruction,
                                        int distToNextTurnM, int distToNextTurnMOffset,
                                        boolean getForecast, float speedMeterPerSec,
                                        long delayMillis,
                                        RouteInstruction nextTurn, boolean preferSimpleTurns,
                                        Set<String> announcedTypes, boolean useFallbackValues) {
        float distToNextTurnOffsetF = distToNextTurnMOffset;
        if (getForecast) {
            // The forecast lead is two seconds of travel. Together with the delay below: offset
            // 300, speed 10 m/s and 1500 ms give 300 − 20 − 15 = 265.
            distToNextTurnOffsetF -= 2 * speedMeterPerSec;
        }
        distToNextTurnOffsetF -= (float)delayMillis / 1000 * speedMeterPerSec;

        // The value is truncated toward zero here; the chaining check below still uses the float
        // value.
        int distToNextTurnAdjustedM = (int) distToNextTurnOffsetF;

        int distToNextGateM = selectDistance(us, distToNextTurnM, distToNextTurnAdjustedM,
                announcedTypes, useFallbackValues);
        if (distToNextGateM == Integer.MIN_VALUE) return null;

        AudibleTurnCommand currentCommand =
                new AudibleTurnCommand(distToNextGateM, instruction.getTurnText(preferSimpleTurns));

        // A "then" part is added only when a next turn is known, the current instruction is under
        // 250 long and the adjusted distance is under 1000.
        if (nextTurn != null && instruction.getLengthMeters() < 250 && distToNextTurnOffsetF < 1000) {
            // Lengths under 80 give Integer.MIN_VALUE as the chained distance, and that value is
            // passed to the command unchanged.
            int distToNextChainedTurnM = keepIfAtLeast80(instruction.getLengthMeters());
            AudibleTurnCommand nextCommand =
                    new AudibleTurnCommand(distToNextChainedTurnM, nextTurn.getTurnText(preferSimpleTurns));
            currentCommand.setThenCommand(nextCommand);
        }

        // A repeat still updates the stored pair before returning null, so the pair always holds
        // the latest command.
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

    /**
     * Emits only the turn text, and only once the adjusted distance is below 80; farther away it
     * returns null.
     */
    AudibleTurnCommand buildFastTurnCommand(RouteInstruction instruction,
                                            int distToNextTurnMOffset, boolean getForecast,
                                            float speedMeterPerSec, long delayMillis,
                                            boolean preferSimpleTurns) {
        float distToNextTurnOffsetF = distToNextTurnMOffset;
        if (getForecast) {
            distToNextTurnOffsetF -= 2 * speedMeterPerSec;
        }
        distToNextTurnOffsetF -= (float)delayMillis / 1000 * speedMeterPerSec;

        // fastSpeedFloor serves only as a test here; the 80 it returns is not stored in the
        // command.
        if (fastSpeedFloor((int) distToNextTurnOffsetF) == Integer.MIN_VALUE) return null;

        AudibleTurnCommand currentCommand =
                new AudibleTurnCommand(instruction.getTurnText(preferSimpleTurns));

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

    /**
     * Builds a command with a distance and no turn text, at a rounded multiple of distPrecision
     * units, through selectRoundedDistance.
     */
    AudibleTurnCommand buildRoundedCommand(UnitSystem us, RouteInstruction instruction,
                                           int distToNextTurnM, int distToNextTurnMOffset,
                                           boolean getForecast, float speedMeterPerSec,
                                           long delayMillis,
                                           int distPrecision, boolean useFallbackValues) {
        float distToNextTurnOffsetF = distToNextTurnMOffset;
        if (getForecast) {
            distToNextTurnOffsetF -= 2 * speedMeterPerSec;
        }
        distToNextTurnOffsetF -= (float)delayMillis / 1000 * speedMeterPerSec;

        int distToNextGateM = selectRoundedDistance(us, distToNextTurnM, (int) distToNextTurnOffsetF,
                distPrecision, useFallbackValues);
        if (distToNextGateM == Integer.MIN_VALUE) return null;

        AudibleTurnCommand currentCommand = new AudibleTurnCommand(distToNextGateM);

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

    /**
     * Works like buildFastTurnCommand but with a threshold of 20.
     */
    AudibleTurnCommand buildSlowTurnCommand(RouteInstruction instruction,
                                            int distToNextTurnMOffset, boolean getForecast,
                                            float speedMeterPerSec, long delayMillis,
                                            boolean preferSimpleTurns) {
        float distToNextTurnOffsetF = distToNextTurnMOffset;
        if (getForecast) {
            distToNextTurnOffsetF -= 2 * speedMeterPerSec;
        }
        distToNextTurnOffsetF -= (float)delayMillis / 1000 * speedMeterPerSec;

        if (slowSpeedFloor((int) distToNextTurnOffsetF) == Integer.MIN_VALUE) return null;

        AudibleTurnCommand currentCommand =
                new AudibleTurnCommand(instruction.getTurnText(preferSimpleTurns));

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

    /**
     * Builds a continue command using nextTurn's length, and returns null when there is no next
     * turn.
     */
    AudibleTurnCommand buildContinueCommand(UnitSystem us, RouteInstruction instruction,
                                            int distToNextTurnM, int distToNextTurnMOffset,
                                            boolean getForecast, float speedMeterPerSec,
                                            long delayMillis,
                                            RouteInstruction nextTurn, boolean preferSimpleTurns,
                                            Set<String> announcedTypes) {
        if (nextTurn == null) return null;

        float distToNextTurnOffsetF = distToNextTurnMOffset;
        if (getForecast) {
            distToNextTurnOffsetF -= 2 * speedMeterPerSec;
        }
        distToNextTurnOffsetF -= (float)delayMillis / 1000 * speedMeterPerSec;

        int distToNextContinueM = selectContinueDistance(us, distToNextTurnM,
                (int) distToNextTurnOffsetF, nextTurn.getLengthMeters(), announcedTypes);
        if (distToNextContinueM == Integer.MIN_VALUE) return null;

        AudibleTurnCommand currentCommand =
                new AudibleTurnCommand(distToNextContinueM,
                        distToNextContinueM > 5000 ? null : instruction.getTurnText(preferSimpleTurns));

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

    /**
     * After this, the next command from any builder is returned, because there is no previous
     * command to match.
     */
    void reset() {
        lastCommand = null;
        lastInstruction = null;
    }

    /**
     * Returns the length, or Integer.MIN_VALUE for lengths under 80.
     */
    private static int keepIfAtLeast80(int distanceMeters) {
        return distanceMeters < 80 ? Integer.MIN_VALUE : distanceMeters;
    }

    /**
     * Returns 80 below 80 and Integer.MIN_VALUE otherwise; callers only test for
     * Integer.MIN_VALUE.
     */
    private static int fastSpeedFloor(int distanceMeters) {
        return distanceMeters < 80 ? 80 : Integer.MIN_VALUE;
    }

    /**
     * Returns 20 below 20 and Integer.MIN_VALUE otherwise; callers only test for
     * Integer.MIN_VALUE.
     */
    private static int slowSpeedFloor(int distanceMeters) {
        return distanceMeters < 20 ? 20 : Integer.MIN_VALUE;
    }
}
