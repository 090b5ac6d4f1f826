/*
 * Shows the small arrival-style maneuver icon: each Maneuver value maps to its "_small" SVG
 * through the session's route overlay. The icon is drawn at 96 px scaled by the font scale, at a
 * fixed XXXHDPI density, with the caller's color and reverse flag. NONE, and any value without its
 * own case, gets the none icon drawn without color or reverse. The placeholder state shows no
 * image at all.
 */
package com.daltelin.navigation;

import android.graphics.drawable.Drawable;
import android.view.Gravity;

import com.daltelin.core.CoreUtils;
import com.daltelin.core.Density;
import com.daltelin.rest.model.Maneuver;

/**
 * Second-level maneuver widget; the parent class supplies owner, setImage and the placeholder
 * behaviour used here.
 */
class ArrivalInfo extends ManeuverWidget2 {

    /**
     * Passes 0 as the parent's second constructor argument, where DistanceInfo passes 1. Centers
     * the widget's content.
     */
    ArrivalInfo(HudController hud) {
        super(hud, 0);
        setGravity(Gravity.CENTER);
    }

    /**
     * Picks the small SVG that matches the maneuver and asks routeOverlay for a square drawable of
     * it. Each case differs only in the resource it picks; size, density, color and reverse are
     * the same for all of them.
     */
    @Override
    Drawable drawManeuver(Maneuver maneuver, Integer color, boolean reverse) {
        // Density is fixed here and does not follow the device, so the pixel size below alone sets
        // the icon's scale.
        final Density density = Density.XXXHDPI;
        // The cast truncates: a font scale of 1.0 gives 96 px, 1.25 gives 120 px, and 1.3 gives
        // 124.8, which becomes 124 px.
        final int size = (int) (96 * CoreUtils.getFontScale());
        switch (maneuver) {
            case BEELINE:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_beeline_small, density, size, size, color, reverse);
            case DESTINATION:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_destination_small, density, size, size, color, reverse);
            case EXIT_LEFT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_exit_left_small, density, size, size, color, reverse);
            case EXIT_RIGHT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_exit_right_small, density, size, size, color, reverse);
            case KEEP_LEFT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_keep_left_small, density, size, size, color, reverse);
            case KEEP_RIGHT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_keep_right_small, density, size, size, color, reverse);
            case MERGE_LEFT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_merge_left_small, density, size, size, color, reverse);
            case MERGE_RIGHT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_merge_right_small, density, size, size, color, reverse);
            case ROUNDABOUT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_small, density, size, size, color, reverse);
            case ROUNDABOUT_1:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_1_small, density, size, size, color, reverse);
            case ROUNDABOUT_2:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_2_small, density, size, size, color, reverse);
            case ROUNDABOUT_3:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_3_small, density, size, size, color, reverse);
            case ROUNDABOUT_4:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_4_small, density, size, size, color, reverse);
            case ROUNDABOUT_5:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_5_small, density, size, size, color, reverse);
            case ROUNDABOUT_6:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_6_small, density, size, size, color, reverse);
            case ROUNDABOUT_7:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_7_small, density, size, size, color, reverse);
            case ROUNDABOUT_8:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_8_small, density, size, size, color, reverse);
            case ROUNDABOUT_9:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_9_small, density, size, size, color, reverse);
            case STRAIGHT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_straight_small, density, size, size, color, reverse);
            case TURN_LEFT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_turn_left_small, density, size, size, color, reverse);
            case TURN_RIGHT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_turn_right_small, density, size, size, color, reverse);
            case TURN_SHARP_LEFT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_turn_sharp_left_small, density, size, size, color, reverse);
            case TURN_SHARP_RIGHT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_turn_sharp_right_small, density, size, size, color, reverse);
            case TURN_SLIGHT_LEFT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_turn_slight_left_small, density, size, size, color, reverse);
            case TURN_SLIGHT_RIGHT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_turn_slight_right_small, density, size, size, color, reverse);
            case UTURN:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_uturn_small, density, size, size, color, reverse);
            case UTURN_LEFT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_uturn_left_small, density, size, size, color, reverse);
            case UTURN_RIGHT:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_uturn_right_small, density, size, size, color, reverse);
            case VIA:
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_via_small, density, size, size, color, reverse);
            // NONE falls through to default, so any Maneuver constant without a case above also
            // ends up here rather than throwing.
            case NONE:
            default:
                // Uses the getDrawable overload without color and reverse, so the none icon
                // ignores the colors passed in.
                return owner.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_none_small, density, size, size);
        }
    }

    /**
     * Runs the parent's placeholder step first, then removes the image. DistanceInfo shows the
     * NONE icon here instead.
     */
    @Override
    void showPlaceholder() {
        super.showPlaceholder();
        setImage(null);
    }
}
