/*
 * Builds the localized instruction text for one maneuver. Each maneuver picks a message from
 * ResourceProxy.bundleMessages for the given locale. The numbered roundabout exits and VIA fill a
 * number into a shared pattern with MessageFormat. The phrase then goes through
 * TextUtils.firstBig, and unless the maneuver is VIA, it is wrapped with the street through the
 * turn_onto pattern. RoadNode.getInstruction calls it both for the VIA prefix and for the turn
 * that follows it.
 */
package com.daltelin.rest.model;

import com.daltelin.core.TextUtils;
import com.daltelin.rest.ResourceProxy;

import java.text.MessageFormat;
import java.util.Locale;

final class ManeuverInstructions {

    /**
     * viaIndex is used only by VIA, and street is ignored for VIA. When the chosen message is
     * empty, the empty phrase is returned unchanged.
     */
    static String formatManeuver(Maneuver maneuver, int viaIndex, String street, Locale locale) {
        // Starts empty, so a maneuver that no case matches reaches the empty check below and
        // returns "".
        String phrase = "";
        switch (maneuver) {
            case BEELINE:
                phrase = ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_beeline, locale);
                break;
            case DESTINATION:
                phrase = ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_destination, locale);
                break;
            case EXIT_LEFT:
                phrase = ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_exit_left, locale);
                break;
            case EXIT_RIGHT:
                phrase = ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_exit_right, locale);
                break;
            case KEEP_LEFT:
                phrase = ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_keep_left, locale);
                break;
            case KEEP_RIGHT:
                phrase = ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_keep_right, locale);
                break;
            case MERGE_LEFT:
                phrase = ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_merge_left, locale);
                break;
            case MERGE_RIGHT:
                phrase = ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_merge_right, locale);
                break;
            case NONE:
                phrase = ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_none, locale);
                break;
            case ROUNDABOUT:
                // Plain ROUNDABOUT uses the entry message and carries no exit number.
                phrase = ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_roundabout_enter, locale);
                break;
            case ROUNDABOUT_1:
                // ROUNDABOUT_1 to ROUNDABOUT_9 share one pattern and differ only in the number
                // passed as its first argument. For example, ROUNDABOUT_3 formats the
                // instruction_roundabout_exit message with 3.
                phrase = MessageFormat.format(ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_roundabout_exit, locale), 1);
                break;
            case ROUNDABOUT_2:
                phrase = MessageFormat.format(ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_roundabout_exit, locale), 2);
                break;
            case ROUNDABOUT_3:
                phrase = MessageFormat.format(ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_roundabout_exit, locale), 3);
                break;
            case ROUNDABOUT_4:
                phrase = MessageFormat.format(ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_roundabout_exit, locale), 4);
                break;
            case ROUNDABOUT_5:
                phrase = MessageFormat.format(ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_roundabout_exit, locale), 5);
                break;
            case ROUNDABOUT_6:
                phrase = MessageFormat.format(ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_roundabout_exit, locale), 6);
                break;
            case ROUNDABOUT_7:
                phrase = MessageFormat.format(ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_roundabout_exit, locale), 7);
                break;
            case ROUNDABOUT_8:
                phrase = MessageFormat.format(ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_roundabout_exit, locale), 8);
                break;
            case ROUNDABOUT_9:
                phrase = MessageFormat.format(ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_roundabout_exit, locale), 9);
                break;
            case STRAIGHT:
                phrase = ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_straight, locale);
                break;
            case TURN_LEFT:
                phrase = ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_turn_left, locale);
                break;
            case TURN_RIGHT:
                phrase = ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_turn_right, locale);
                break;
            case TURN_SHARP_LEFT:
                phrase = ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_turn_sharp_left, locale);
                break;
            case TURN_SHARP_RIGHT:
                phrase = ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_turn_sharp_right, locale);
                break;
            case TURN_SLIGHT_LEFT:
                phrase = ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_turn_slight_left, locale);
                break;
            case TURN_SLIGHT_RIGHT:
                phrase = ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_turn_slight_right, locale);
                break;
            // All three U-turn variants produce the same message, so the turn side is not shown in
            // the text.
            case UTURN:
            case UTURN_LEFT:
            case UTURN_RIGHT:
                phrase = ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_uturn, locale);
                break;
            case VIA:
                // MessageFormat formats the integer with the locale's number style, so a large
                // index may gain grouping separators. RoadNode passes its viaIndex here, and that
                // field starts at -1.
                phrase = MessageFormat.format(ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.instruction_via, locale), viaIndex);
                break;
        }
        // Stops before firstBig and the street join, so an empty phrase is never wrapped in the
        // turn_onto pattern.
        if (TextUtils.isEmpty(phrase)) {
            return phrase;
        }
        // Applied before the street join, so it touches only the maneuver phrase and not the
        // turn_onto pattern or the street.
        phrase = TextUtils.firstBig(phrase);
        // turn_onto gets the phrase as argument 0 and the street as argument 1. A null or empty
        // street leaves the phrase alone.
        if (maneuver != Maneuver.VIA && !TextUtils.isEmpty(street)) {
            phrase = MessageFormat.format(ResourceProxy.bundleMessages.getMessage(ResourceProxy.string.turn_onto, locale), phrase, street);
        }
        return phrase;
    }

}
