/*
 * Shows the next navigation maneuver as an icon on a heads-up widget, drawn in the session's
 * display colors. The owning HudController supplies the session, which provides the widget's
 * context, its colors and the route overlay that renders each icon. Callers use one of three entry
 * points: setManeuver for a route step, showDestination for the arrival icon, or clear to drop the
 * icon and show a placeholder. Only clear touches the text, so the dashes it sets stay in place
 * while icons change, unless the text is set elsewhere.
 */
package com.daltelin.navigation;

import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;

import com.daltelin.core.ColorUtils;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.Density;
import com.daltelin.core.HudWidget;
import com.daltelin.rest.model.Maneuver;

class ManeuverWidget extends HudWidget {

    /**
     * Owner whose session is read at construction and again on every icon lookup, for colors, the
     * activity reference and the route overlay.
     */
    private final HudController parent;

    ManeuverWidget(HudController parent) {
        // The widget's context is whatever the session's activity reference holds at the moment
        // the widget is built.
        super(parent.session.activityRef.get());
        this.parent = parent;
        // Background and text colors come from the session here; getManeuverDrawable reads the
        // background again on each call to decide icon lightness.
        setColor(parent.session.displayColorBackground, parent.session.displayColorText);
        setGravity(Gravity.CENTER);
        // Scaled-pixel units make the text follow the user's font size setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    }

    /**
     * Maps a maneuver to its small SVG icon, rendered by the route overlay at XXXHDPI density into
     * a square of size pixels per side. The maneuver must not be null, because a switch on a null
     * enum throws NullPointerException.
     */
    private Drawable getManeuverDrawable(Maneuver maneuver) {
        // True only when no alternate icon color is set and the background counts as dark;
        // whenever an alternate color is present this is false and the color is passed instead.
        boolean lightIcon = parent.session.displayColorIconAlt == null && ColorUtils.isDark(parent.session.displayColorBackground);
        // 96 times the font scale, truncated: a scale of 1.15 gives 110.4, cast to 110, and a
        // scale of 1.0 gives 96.
        int size = (int) (96 * CoreUtils.getFontScale());
        // Cases differ only in the icon resource; a Maneuver constant without its own case falls
        // through to default and gets the none icon.
        switch (maneuver) {
            case BEELINE:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_beeline_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            // Also reached through showDestination.
            case DESTINATION:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_destination_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case EXIT_LEFT:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_exit_left_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case EXIT_RIGHT:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_exit_right_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case KEEP_LEFT:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_keep_left_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case KEEP_RIGHT:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_keep_right_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case MERGE_LEFT:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_merge_left_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case MERGE_RIGHT:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_merge_right_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case ROUNDABOUT:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            // ROUNDABOUT_1 to ROUNDABOUT_9 each have a numbered icon, while plain ROUNDABOUT uses
            // the unnumbered one.
            case ROUNDABOUT_1:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_1_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case ROUNDABOUT_2:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_2_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case ROUNDABOUT_3:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_3_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case ROUNDABOUT_4:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_4_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case ROUNDABOUT_5:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_5_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case ROUNDABOUT_6:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_6_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case ROUNDABOUT_7:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_7_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case ROUNDABOUT_8:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_8_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case ROUNDABOUT_9:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_roundabout_9_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case STRAIGHT:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_straight_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case TURN_LEFT:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_turn_left_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case TURN_RIGHT:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_turn_right_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case TURN_SHARP_LEFT:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_turn_sharp_left_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case TURN_SHARP_RIGHT:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_turn_sharp_right_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case TURN_SLIGHT_LEFT:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_turn_slight_left_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case TURN_SLIGHT_RIGHT:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_turn_slight_right_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case UTURN:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_uturn_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case UTURN_LEFT:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_uturn_left_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case UTURN_RIGHT:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_uturn_right_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            case VIA:
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_via_small, Density.XXXHDPI, size, size, parent.session.displayColorIconAlt, lightIcon);
            default:
                // The fallback calls the shorter getDrawable overload, so this icon does not
                // receive the alternate color or lightIcon arguments that every named case passes.
                return parent.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_maneuver_none_small, Density.XXXHDPI, size, size);
        }
    }

    /**
     * Removes the icon and shows two dashes as placeholder text.
     */
    void clear() {
        setImage(null);
        setText("--");
    }

    /**
     * Only the image changes; the current text stays as it is.
     */
    void setManeuver(Maneuver maneuver) {
        setImage(getManeuverDrawable(maneuver));
    }

    /**
     * Same as setManeuver(Maneuver.DESTINATION).
     */
    void showDestination() {
        setImage(getManeuverDrawable(Maneuver.DESTINATION));
    }
}
