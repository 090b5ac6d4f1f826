/*
 * Base for HUD widgets that show a maneuver. The constructor takes its activity and colours from
 * the owner's session, and setDistance shows a distance as value and unit text in the session's
 * unit system. Both image setters go through loadManeuverImage to the subclass's drawManeuver.
 */
package com.daltelin.navigation;

import android.graphics.drawable.Drawable;

import com.daltelin.core.ColorUtils;
import com.daltelin.core.HudWidget;
import com.daltelin.rest.model.Maneuver;

abstract class ManeuverWidget2 extends HudWidget {

    final HudController owner;

    ManeuverWidget2(HudController owner, int resId) {
        super(owner.session.activityRef.get(), resId);
        this.owner = owner;
        setColor(owner.session.displayColorBackground, owner.session.displayColorText);
    }

    void setDistance(int value) {
        String[] dist = RouteUtils.getDistanceStrings(value, owner.session.unitLibrary.getUnitSystem());
        setText(dist[0], dist[1]);
    }

    Drawable loadManeuverImage(Maneuver maneuver) {
        Integer colorIcon = owner.session.displayColorIconAlt;
        // The dark-background hint can only be true when no alternate icon colour is set; with
        // one, the subclass gets that colour and false.
        boolean darkBackground = colorIcon == null && ColorUtils.isDark(owner.session.displayColorBackground);
        return drawManeuver(maneuver, colorIcon, darkBackground);
    }

    void showPlaceholder() {
        setText("--");
    }

    void setManeuverImage(Maneuver maneuver) {
        Drawable drawable = loadManeuverImage(maneuver);
        setImage(drawable);
    }

    void setDestinationImage() {
        Drawable drawable = loadManeuverImage(Maneuver.DESTINATION);
        setImage(drawable);
    }

    abstract Drawable drawManeuver(Maneuver maneuver, Integer colorIcon, boolean darkBackground);
}
