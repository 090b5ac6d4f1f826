/*
 * Base class for the navigation HUD: it keeps references to the HUD widgets and switches their
 * visibility, icons and colours from the state in holder.session. Visibility rules mostly combine
 * a caller's flag with the session's navigationStatus, navigationMode and per-widget session
 * flags. Several methods set the same widget, so whichever runs last decides what is shown.
 * updateForMode, updateForStatus and updateVisibilityFlags each rebuild a group of widgets at
 * once. The per-widget set*Visibility methods change one widget each. Subclasses supply refresh
 * and assign the widget fields.
 */
package com.daltelin.navigation;

import static com.daltelin.navigation.ResourceProxy.svg.navigation_ic_flag;
import static com.daltelin.navigation.ResourceProxy.svg.navigation_ic_place;
import static com.daltelin.navigation.ResourceProxy.svg.navigation_ic_speed;
import static com.daltelin.navigation.ResourceProxy.svg.navigation_ic_straighten;
import static com.daltelin.navigation.ResourceProxy.svg.navigation_ic_terrain;
import static com.daltelin.navigation.ResourceProxy.svg.navigation_ic_time;
import static com.daltelin.navigation.ResourceProxy.svg.navigation_ic_timelapse;
import static com.daltelin.navigation.ResourceProxy.svg.navigation_ic_timer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.daltelin.core.ColorUtils;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.Density;
import com.daltelin.core.HudWidget;
import com.daltelin.navigation.model.NavigationMode;

/** Holds references to the HUD widgets and shared visibility /
 * theming helpers. */
abstract class NavigationHud {
    /**
     * Every method reads session state through this holder at call time, so results follow the
     * latest session values rather than values captured at construction.
     */
    final HudController holder;

    NavigationHud(HudController holder) {
        this.holder = holder;
    }

    /**
     * None of these fields is assigned in this class, and the methods here use them without null
     * checks, so they must all be set before any of them runs.
     */
    PlaybackControlsView mapControls;
    LinearLayout topLayout;
    LinearLayout panelLayout;
    HudWidget timerWidget;
    LinearLayout tipLayout;
    ArrivalInfo routeWidget;
    DistanceInfo modeWidget;
    BatteryWidget batteryWidget;
    NavigationMenuButton scaleBar;
    ZoomControlsView myLocationButton;
    NavigationStatusButton compassControls;
    LinearLayout sidePanelLayout;
    HudWidget altitudeWidget;
    HudWidget timeWidget;
    HudWidget speedWidget;
    SpeedLimitView summaryPanel;
    HudWidget destinationWidget;
    HudWidget elapsedWidget;
    ManeuverWidget clockWidget;
    HudWidget straightWidget;
    HudWidget distanceWidget;
    ImageView compassImage;
    HudWidget remainingWidget;
    ProgressBar progressBar;
    View attributionView;

    /**
     * Each control is shown only if its own gate allows it: attribution in debug mode only;
     * compass unless it auto-hides; scale bar view unless it auto-hides. The map's my-location
     * button, compassControls and scaleBar appear unless strictNavigation is on; myLocationButton
     * also needs speedWarning.
     */
    void showControls() {
        if (NavigationSession.debugEnabled) {
            holder.session.mapController.getAttributionView().setVisibility(View.VISIBLE);
        }
        if (!holder.session.mapController.isAutoHideCompass()) {
            holder.session.mapController.getCompassView().setVisibility(View.VISIBLE);
        }
        if (!holder.session.strictNavigation) {
            holder.session.mapController.getMyLocationButton().setVisibility(View.VISIBLE);
        }
        if (!holder.session.mapController.isAutoHideScaleBar()) {
            holder.session.mapController.getScaleBarView().setVisibility(View.VISIBLE);
        }
        if (!holder.session.strictNavigation) {
            compassControls.setVisibility(View.VISIBLE);
        }
        if (holder.session.speedWarning && !holder.session.strictNavigation) {
            myLocationButton.setVisibility(View.VISIBLE);
        }
        if (!holder.session.strictNavigation) {
            scaleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides what showControls shows.
     */
    void hideControls() {
        // Hides every control unconditionally, so a later showControls brings back only the ones
        // whose gates pass at that moment.
        holder.session.mapController.getAttributionView().setVisibility(View.GONE);
        holder.session.mapController.getCompassView().setVisibility(View.GONE);
        holder.session.mapController.getMyLocationButton().setVisibility(View.GONE);
        holder.session.mapController.getScaleBarView().setVisibility(View.GONE);
        compassControls.setVisibility(View.GONE);
        myLocationButton.setVisibility(View.GONE);
        scaleBar.setVisibility(View.GONE);
    }

    /**
     * Returns the HUD to its empty state: playback stops, placeholders and "--" texts replace live
     * values, and the speed limit and clock are cleared.
     */
    void resetLabels() {
        mapControls.setPlaying(false);
        modeWidget.showPlaceholder();
        // This hides routeWidget whatever showSideBar says.
        setAlertVisibility(false);
        routeWidget.showPlaceholder();

        // Icons are chosen again from speechEnabled and keepScreenOn, so they match the current
        // mode even after a mode change.
        updateDestinationImage(holder.session.speechEnabled);
        destinationWidget.setText("--");
        updateTimerImage(holder.session.keepScreenOn);
        timerWidget.setText("--");
        elapsedWidget.setText("--");
        summaryPanel.hideSpeedLimit();
        clockWidget.clear();
        remainingWidget.setText("--");
        altitudeWidget.setText("--");
    }

    /**
     * color is the widget background, colorIcon may be null and colorText is passed through. For
     * every icon below, the last getDrawable argument is true only when colorIcon is null and
     * color is dark. The outline flag always comes from the session, not from the parameters.
     */
    void applyTheme(int color, Integer colorIcon, Integer colorText) {
        batteryWidget.setOutlineEnabled(holder.session.displayColorOutline);
        batteryWidget.setColor(color, colorText);
        // updateBattery reads displayColorIcon and displayColorBackground from the session, not
        // these parameters, so the battery icon only matches the others when the session already
        // holds the same colours.
        batteryWidget.updateBattery();

        modeWidget.setOutlineEnabled(holder.session.displayColorOutline);
        modeWidget.setColor(color, colorText);

        routeWidget.setOutlineEnabled(holder.session.displayColorOutline);
        routeWidget.setColor(color, colorText);

        distanceWidget.setOutlineEnabled(holder.session.displayColorOutline);
        distanceWidget.setColor(color, colorText);
        // Icon size scales with the font: a font scale of 1.15 gives (int) 110.4 = 110 pixels
        // square.
        distanceWidget.setImage(holder.session.routeOverlay.getDrawable(navigation_ic_terrain, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), colorIcon, colorIcon == null && ColorUtils.isDark(color)));

        timeWidget.setOutlineEnabled(holder.session.displayColorOutline);
        timeWidget.setColor(color, colorText);
        timeWidget.setImage(holder.session.routeOverlay.getDrawable(navigation_ic_time, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), colorIcon, colorIcon == null && ColorUtils.isDark(color)));

        destinationWidget.setOutlineEnabled(holder.session.displayColorOutline);
        destinationWidget.setColor(color, colorText);
        // Same place-or-flag rule as updateDestinationImage, but tinted with the parameters
        // instead of the session colours.
        if (holder.session.speechEnabled && holder.session.navigationMode != NavigationMode.STATIC) {
            destinationWidget.setImage(holder.session.routeOverlay.getDrawable(navigation_ic_place, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), colorIcon, colorIcon == null && ColorUtils.isDark(color)));
        } else {
            destinationWidget.setImage(holder.session.routeOverlay.getDrawable(navigation_ic_flag, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), colorIcon, colorIcon == null && ColorUtils.isDark(color)));
        }

        straightWidget.setOutlineEnabled(holder.session.displayColorOutline);
        straightWidget.setColor(color, colorText);
        straightWidget.setImage(holder.session.routeOverlay.getDrawable(navigation_ic_straighten, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), colorIcon, colorIcon == null && ColorUtils.isDark(color)));

        speedWidget.setOutlineEnabled(holder.session.displayColorOutline);
        speedWidget.setColor(color, colorText);
        speedWidget.setImage(holder.session.routeOverlay.getDrawable(navigation_ic_speed, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), colorIcon, colorIcon == null && ColorUtils.isDark(color)));

        elapsedWidget.setOutlineEnabled(holder.session.displayColorOutline);
        elapsedWidget.setColor(color, colorText);
        elapsedWidget.setImage(holder.session.routeOverlay.getDrawable(navigation_ic_timelapse, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), colorIcon, colorIcon == null && ColorUtils.isDark(color)));

        // remainingWidget, altitudeWidget and clockWidget only get colours and outline here; their
        // images are not changed.
        remainingWidget.setOutlineEnabled(holder.session.displayColorOutline);
        remainingWidget.setColor(color, colorText);

        timerWidget.setOutlineEnabled(holder.session.displayColorOutline);
        timerWidget.setColor(color, colorText);
        // Same rule as updateTimerImage: the time icon needs keepScreenOn and a mode other than
        // STATIC, otherwise the timer icon.
        if (holder.session.keepScreenOn && holder.session.navigationMode != NavigationMode.STATIC) {
            timerWidget.setImage(holder.session.routeOverlay.getDrawable(navigation_ic_time, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), colorIcon, colorIcon == null && ColorUtils.isDark(color)));
        } else {
            timerWidget.setImage(holder.session.routeOverlay.getDrawable(navigation_ic_timer, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), colorIcon, colorIcon == null && ColorUtils.isDark(color)));
        }

        altitudeWidget.setOutlineEnabled(holder.session.displayColorOutline);
        altitudeWidget.setColor(color, colorText);

        clockWidget.setOutlineEnabled(holder.session.displayColorOutline);
        clockWidget.setColor(color, colorText);

        // The track button belongs to trackLibrary but is themed with the same colours, so it
        // matches the HUD.
        holder.session.trackLibrary.getTrackButton().setOutlineEnabled(holder.session.displayColorOutline);
        holder.session.trackLibrary.getTrackButton().setColor(color, colorText);
    }

    void setAlertVisibility(boolean visible) {
        // setRouteVisibility also sets routeWidget with a different rule, so the later of the two
        // calls wins.
        routeWidget.setVisibility(visible && holder.session.showSideBar ? View.VISIBLE : View.GONE);
    }

    void setBatteryVisibility(boolean visible) {
        // battery, distance and time share this rule: visible=false always hides. With
        // visible=true, the widget shows while following my location, or while navigation is ON in
        // REAL_TIME mode.
        batteryWidget.setVisibility((holder.session.mapController.isMyLocationFollowEnabled() && visible) || (holder.session.navigationStatus == NavigationStatus.ON && visible && holder.session.navigationMode == NavigationMode.REAL_TIME) ? View.VISIBLE : View.GONE);
    }

    void setClockVisibility(boolean visible) {
        // Shown only while navigation is ON; the mode does not matter.
        clockWidget.setVisibility(holder.session.navigationStatus == NavigationStatus.ON && visible ? View.VISIBLE : View.GONE);
    }

    void setDistanceVisibility(boolean visible) {
        distanceWidget.setVisibility((holder.session.mapController.isMyLocationFollowEnabled() && visible) || (holder.session.navigationStatus == NavigationStatus.ON && visible && holder.session.navigationMode == NavigationMode.REAL_TIME) ? View.VISIBLE : View.GONE);
    }

    void setIndicatorVisibility(boolean visible) {
        // elapsed, altitude and remaining share this rule: ON, visible, and any mode except
        // STATIC.
        elapsedWidget.setVisibility(holder.session.navigationStatus == NavigationStatus.ON && visible && holder.session.navigationMode != NavigationMode.STATIC ? View.VISIBLE : View.GONE);
    }

    void setRouteVisibility(boolean visible) {
        routeWidget.setVisibility(holder.session.navigationStatus == NavigationStatus.ON && visible ? View.VISIBLE : View.GONE);
    }

    void setSpeedVisibility(boolean visible) {
        // Because && binds tighter than ||, SIMULATION shows the speed widget while ON even when
        // visible is false. For example, visible=false, ON, SIMULATION gives VISIBLE.
        speedWidget.setVisibility((holder.session.mapController.isMyLocationFollowEnabled() && visible) || (holder.session.navigationStatus == NavigationStatus.ON && (visible && holder.session.navigationMode == NavigationMode.REAL_TIME || holder.session.navigationMode == NavigationMode.SIMULATION)) ? View.VISIBLE : View.GONE);
    }

    void setSummaryVisibility(boolean visible) {
        altitudeWidget.setVisibility(holder.session.navigationStatus == NavigationStatus.ON && visible && holder.session.navigationMode != NavigationMode.STATIC ? View.VISIBLE : View.GONE);
    }

    void setTimeVisibility(boolean visible) {
        timeWidget.setVisibility((holder.session.mapController.isMyLocationFollowEnabled() && visible) || (holder.session.navigationStatus == NavigationStatus.ON && visible && holder.session.navigationMode == NavigationMode.REAL_TIME) ? View.VISIBLE : View.GONE);
    }

    void setWidgetVisibility(boolean visible) {
        remainingWidget.setVisibility(holder.session.navigationStatus == NavigationStatus.ON && visible && holder.session.navigationMode != NavigationMode.STATIC ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the place icon only when hasName is true and the mode is not STATIC; otherwise the
     * flag. Colours come from the session.
     */
    void updateDestinationImage(boolean hasName) {
        if (hasName && holder.session.navigationMode != NavigationMode.STATIC) {
            destinationWidget.setImage(holder.session.routeOverlay.getDrawable(navigation_ic_place, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), holder.session.displayColorIcon, holder.session.displayColorIcon == null && ColorUtils.isDark(holder.session.displayColorBackground)));
        } else {
            destinationWidget.setImage(holder.session.routeOverlay.getDrawable(navigation_ic_flag, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), holder.session.displayColorIcon, holder.session.displayColorIcon == null && ColorUtils.isDark(holder.session.displayColorBackground)));
        }
    }

    /**
     * Uses the time icon only when enabled and the mode is not STATIC; otherwise the timer icon.
     */
    void updateTimerImage(boolean enabled) {
        if (enabled && holder.session.navigationMode != NavigationMode.STATIC) {
            timerWidget.setImage(holder.session.routeOverlay.getDrawable(navigation_ic_time, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), holder.session.displayColorIcon, holder.session.displayColorIcon == null && ColorUtils.isDark(holder.session.displayColorBackground)));
        } else {
            timerWidget.setImage(holder.session.routeOverlay.getDrawable(navigation_ic_timer, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), holder.session.displayColorIcon, holder.session.displayColorIcon == null && ColorUtils.isDark(holder.session.displayColorBackground)));
        }
    }

    abstract void refresh();

    /** Updates widget visibility for the given navigation mode. */
    void updateForMode(NavigationMode mode) {
        // Visibility here uses the mode parameter and ignores navigationStatus. The two image
        // updates at the end read session.navigationMode instead, so the session must already hold
        // the new mode for the icons to match.
        batteryWidget.setVisibility(holder.session.zoomToDestination && mode == NavigationMode.REAL_TIME ? View.VISIBLE : View.GONE);
        mapControls.setVisibility(mode != NavigationMode.REAL_TIME ? View.VISIBLE : View.GONE);
        // The compass image and summary panel are always hidden on a mode change.
        compassImage.setVisibility(View.GONE);
        summaryPanel.setVisibility(View.GONE);

        distanceWidget.setVisibility(holder.session.followMyLocation && mode == NavigationMode.REAL_TIME ? View.VISIBLE : View.GONE);
        timeWidget.setVisibility(holder.session.showInstructions && mode == NavigationMode.REAL_TIME ? View.VISIBLE : View.GONE);
        // Precedence again: in SIMULATION the speed widget shows whatever showCompass says.
        speedWidget.setVisibility(holder.session.showCompass && mode == NavigationMode.REAL_TIME || mode == NavigationMode.SIMULATION ? View.VISIBLE : View.GONE);
        elapsedWidget.setVisibility(holder.session.showSpeedLimit && mode != NavigationMode.STATIC ? View.VISIBLE : View.GONE);
        remainingWidget.setVisibility(holder.session.showLaneGuidance && mode != NavigationMode.STATIC ? View.VISIBLE : View.GONE);
        altitudeWidget.setVisibility(holder.session.showAltitude && mode != NavigationMode.STATIC ? View.VISIBLE : View.GONE);

        updateTimerImage(holder.session.keepScreenOn);
        updateDestinationImage(holder.session.speechEnabled);
    }

    /** Applies the navigation on/off state to the HUD widgets. */
    void updateForStatus(NavigationStatus status) {
        // Every widget here is hidden when status is OFF, except the track button; the mode comes
        // from the session.
        batteryWidget.setVisibility(status == NavigationStatus.ON && holder.session.zoomToDestination && holder.session.navigationMode == NavigationMode.REAL_TIME ? View.VISIBLE : View.GONE);
        mapControls.setVisibility(status == NavigationStatus.ON && holder.session.navigationMode != NavigationMode.REAL_TIME ? View.VISIBLE : View.GONE);
        modeWidget.setVisibility(status == NavigationStatus.ON ? View.VISIBLE : View.GONE);
        routeWidget.setVisibility(status == NavigationStatus.ON && holder.session.showSideBar ? View.VISIBLE : View.GONE);
        compassImage.setVisibility(View.GONE);
        // compassControls gets the status passed in and updates itself, not just a visibility
        // flag.
        compassControls.updateStatus(status);
        summaryPanel.setVisibility(View.GONE);

        distanceWidget.setVisibility(status == NavigationStatus.ON && holder.session.followMyLocation && holder.session.navigationMode == NavigationMode.REAL_TIME ? View.VISIBLE : View.GONE);
        timeWidget.setVisibility(status == NavigationStatus.ON && holder.session.showInstructions && holder.session.navigationMode == NavigationMode.REAL_TIME ? View.VISIBLE : View.GONE);
        destinationWidget.setVisibility(status == NavigationStatus.ON ? View.VISIBLE : View.GONE);
        // Parenthesised so that ON is required in both cases; SIMULATION still ignores
        // showCompass.
        speedWidget.setVisibility(status == NavigationStatus.ON && (holder.session.showCompass && holder.session.navigationMode == NavigationMode.REAL_TIME || holder.session.navigationMode == NavigationMode.SIMULATION) ? View.VISIBLE : View.GONE);
        elapsedWidget.setVisibility(status == NavigationStatus.ON && holder.session.showSpeedLimit && holder.session.navigationMode != NavigationMode.STATIC ? View.VISIBLE : View.GONE);
        remainingWidget.setVisibility(status == NavigationStatus.ON && holder.session.showLaneGuidance && holder.session.navigationMode != NavigationMode.STATIC ? View.VISIBLE : View.GONE);
        timerWidget.setVisibility(status == NavigationStatus.ON ? View.VISIBLE : View.GONE);
        altitudeWidget.setVisibility(status == NavigationStatus.ON && holder.session.showAltitude && holder.session.navigationMode != NavigationMode.STATIC ? View.VISIBLE : View.GONE);
        clockWidget.setVisibility(status == NavigationStatus.ON && holder.session.showMapTools ? View.VISIBLE : View.GONE);
        // The track button needs a visible track and then shows either with navigation OFF or in
        // REAL_TIME mode; with navigation ON in another mode it hides.
        holder.session.trackLibrary.getTrackButton().setVisibility(holder.session.trackLibrary.isTrackVisible() && (status == NavigationStatus.OFF || holder.session.navigationMode == NavigationMode.REAL_TIME) ? View.VISIBLE : View.GONE);
    }

    /** Shows or hides the flag-driven widgets. */
    void updateVisibilityFlags(boolean visible) {
        // Only battery, distance, time and speed change here, each gated by visible and its own
        // session flag. Mode and status are ignored, so a later updateForStatus or updateForMode
        // can undo this.
        batteryWidget.setVisibility(visible && holder.session.zoomToDestination ? View.VISIBLE : View.GONE);
        distanceWidget.setVisibility(visible && holder.session.followMyLocation ? View.VISIBLE : View.GONE);
        timeWidget.setVisibility(visible && holder.session.showInstructions ? View.VISIBLE : View.GONE);
        speedWidget.setVisibility(visible && holder.session.showCompass ? View.VISIBLE : View.GONE);
    }
}
