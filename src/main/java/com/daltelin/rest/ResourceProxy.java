/*
 * Names the localized texts for turn instructions and waypoint roles, and shares a single
 * BundleMessages bound to this interface's class.
 */
package com.daltelin.rest;

import com.daltelin.core.BundleMessages;
import com.daltelin.core.ResString;

public interface ResourceProxy {
    /**
     * The nested enum is named string, so constants read as
     * ResourceProxy.string.instruction_turn_left.
     */
    static enum string implements ResString {
        instruction_beeline,
        instruction_destination,
        instruction_exit_left,
        instruction_exit_right,
        instruction_keep_left,
        instruction_keep_right,
        instruction_merge_left,
        instruction_merge_right,
        instruction_none,
        instruction_roundabout_enter,
        instruction_roundabout_exit,
        instruction_straight,
        instruction_turn_left,
        instruction_turn_right,
        instruction_turn_sharp_left,
        instruction_turn_sharp_right,
        instruction_turn_slight_left,
        instruction_turn_slight_right,
        instruction_uturn,
        instruction_uturn_left,
        instruction_uturn_right,
        instruction_via,
        turn_onto,
        waypoint_end,
        waypoint_shape,
        waypoint_start,
        waypoint_via;
    }

    /**
     * Interface fields are implicitly public, static and final, so one instance is shared by every
     * user and created when the interface is initialized.
     */
    BundleMessages bundleMessages = new BundleMessages(ResourceProxy.class);
}
