/*
 * Builds the navigation heads-up display by placing the map, the map's own control views and a set
 * of HUD widgets into the session's RelativeLayout. It also sets each widget's starting visibility
 * from session flags and the navigation mode. The constructor creates and adds every view once.
 * Small layout helpers each compute the RelativeLayout rules for one view, choosing a landscape or
 * a portrait placement, and refresh reruns all of them to move existing views without recreating
 * them. Placement rests on a chain of numeric view ids set in the constructor and named in the
 * helpers' rules, so the ids and the rules must change together.
 */
package com.daltelin.navigation;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.daltelin.core.ColorUtils;
import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.Density;
import com.daltelin.core.HudWidget;
import com.daltelin.navigation.model.NavigationMode;

/**
 * Extends NavigationHud and assigns widget fields that this class does not declare (clockWidget,
 * modeWidget, progressBar and the rest), so they come from NavigationHud or its supertypes; only
 * the four container layouts below are declared here.
 */
class HudLayout extends NavigationHud {

    /**
     * Containers built in the constructor and re-placed by the layout helpers. mapButtonRow has id
     * 2, leftColumn id 3 and rightColumn id 4. zoomButtonColumn gets no id because no rule refers
     * to it.
     */
    private LinearLayout leftColumn, rightColumn, mapButtonRow, zoomButtonColumn;

    /**
     * Builds the whole tree in drawing order. A RelativeLayout draws later children over earlier
     * ones, so the map is added first and the black overlay last; changing the order of the
     * addView calls changes what covers what.
     */
    HudLayout(HudController holder) {
        super(holder);

        final NavigationSession session = holder.session;

        // Main layer
        final RelativeLayout.LayoutParams mapParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The map fills the parent and, as the first child, draws beneath every HUD view.
        session.layout.addView(session.mapController.getMapLayout(), mapParams);

        final LinearLayout mapControlsColumn = new LinearLayout(session.activityRef.get());
        // Id 1 lets layoutBottomBar place mapControls ABOVE this column in portrait.
        mapControlsColumn.setId(1);
        mapControlsColumn.setOrientation(LinearLayout.VERTICAL);
        final RelativeLayout.LayoutParams mapControlsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapControlsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mapControlsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        session.layout.addView(mapControlsColumn, mapControlsParams);
        // Each map control is set to GONE before it is moved into the column. GONE views take no
        // space in a LinearLayout, so the column only grows around whatever is later shown.
        session.mapController.getPositionButtons().setVisibility(View.GONE);
        final LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams6.gravity = Gravity.CENTER_HORIZONTAL;
        mapControlsColumn.addView(session.mapController.getPositionButtons(), layoutParams6);
        session.routingLibrary.getWaypointButtons().setVisibility(View.GONE);
        final LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams7.gravity = Gravity.CENTER_HORIZONTAL;
        mapControlsColumn.addView(session.routingLibrary.getWaypointButtons(), layoutParams7);
        session.mapController.getScaleBarView().setVisibility(View.GONE);
        final LinearLayout.LayoutParams scaleBarParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        scaleBarParams.gravity = Gravity.CENTER_HORIZONTAL;
        mapControlsColumn.addView(session.mapController.getScaleBarView(), scaleBarParams);
        // The attribution view joins the column only when the static debugEnabled flag is set;
        // otherwise it is not added by this constructor.
        if (NavigationSession.debugEnabled) {
            session.mapController.getAttributionView().setVisibility(View.GONE);
            final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
            mapControlsColumn.addView(session.mapController.getAttributionView(), layoutParams2);
        }
        session.mapController.getCompassView().setVisibility(View.GONE);
        // The compass's params are set before it is added, so the single-argument addView below
        // keeps them. It goes straight into session.layout rather than into a column.
        layoutCompass();
        session.layout.addView(session.mapController.getCompassView());

        // Hide existing HUDs
        session.mapController.getMyLocationButton().setVisibility(View.GONE);
        // The my-location and zoom views are hidden here and later re-parented into
        // zoomButtonColumn near the end of the constructor.
        session.mapController.getZoomButtons().setVisibility(View.GONE);
        // The three map-button fields are created hidden and get a parent only in
        // layoutMapButtonRow, which orders them by orientation.
        scaleBar = new NavigationMenuButton(session);
        scaleBar.setVisibility(View.GONE);
        compassControls = new NavigationStatusButton(session);
        compassControls.setVisibility(View.GONE);
        myLocationButton = new ZoomControlsView(session);
        myLocationButton.setVisibility(View.GONE);

        // Side bar
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, session.activityRef.get().getResources().getDisplayMetrics());

        // The margin computed just above converts 0 dip to pixels, which is 0 at any density, so
        // every margin set from it in the columns below is zero.
        clockWidget = new ManeuverWidget(holder);
        // Id 6 is the anchor named by altitudeWidget's BELOW rule in layoutTopHud. This widget is
        // shown only when showMapTools is set, regardless of mode.
        clockWidget.setId(6);
        clockWidget.setVisibility(session.showMapTools ? View.VISIBLE : View.GONE);
        layoutTopPanel();
        session.layout.addView(clockWidget);

        altitudeWidget = new HudWidget(session.activityRef.get());
        // Id 7 is the anchor that layoutRouteHud uses to stack remainingWidget below this widget.
        altitudeWidget.setId(7);
        altitudeWidget.setColor(session.displayColorBackground, session.displayColorText);
        altitudeWidget.setGravity(Gravity.CENTER);
        altitudeWidget.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        // The top HUD shows only if showAltitude is set and the mode is not STATIC.
        altitudeWidget.setVisibility(session.showAltitude && session.navigationMode != NavigationMode.STATIC ? View.VISIBLE : View.GONE);
        layoutTopHud();
        session.layout.addView(altitudeWidget);

        remainingWidget = new HudWidget(session.activityRef.get());
        // Id 5 anchors both columns in portrait, the compass in landscape, and compassImage and
        // summaryPanel in both orientations.
        remainingWidget.setId(5);
        remainingWidget.setColor(session.displayColorBackground, session.displayColorText);
        remainingWidget.setGravity(Gravity.CENTER);
        remainingWidget.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        // Visible only when showLaneGuidance is set and the mode is not STATIC.
        remainingWidget.setVisibility(session.showLaneGuidance && session.navigationMode != NavigationMode.STATIC ? View.VISIBLE : View.GONE);
        layoutRouteHud();
        session.layout.addView(remainingWidget);

        leftColumn = new LinearLayout(session.activityRef.get());
        // Id 3 is referenced by the RIGHT_OF rules of the top strips and the compass in landscape,
        // and by the compass's BELOW rule in portrait.
        leftColumn.setId(3);
        leftColumn.setOrientation(LinearLayout.VERTICAL);
        layoutLeftColumn();
        session.layout.addView(leftColumn);

        modeWidget = new DistanceInfo(holder);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Left and top margins come from the 0 dip margin and the right margin is 0, so the left
        // column's items sit flush.
        layoutParams3.setMargins(margin, margin, 0, 0);
        leftColumn.addView(modeWidget, layoutParams3);

        routeWidget = new ArrivalInfo(holder);
        // routeWidget's visibility depends only on showSideBar, not on the navigation mode.
        routeWidget.setVisibility(session.showSideBar ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams arrivalParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrivalParams.setMargins(margin, margin, 0, 0);
        leftColumn.addView(routeWidget, arrivalParams);

        rightColumn = new LinearLayout(session.activityRef.get());
        // Id 4 is referenced by the LEFT_OF rules that keep the top strips clear of this column in
        // landscape.
        rightColumn.setId(4);
        rightColumn.setOrientation(LinearLayout.VERTICAL);
        layoutRightColumn();
        session.layout.addView(rightColumn);

        destinationWidget = new HudWidget(session.activityRef.get());
        destinationWidget.setColor(session.displayColorBackground, session.displayColorText);
        // Uses the place icon when speechEnabled is set outside STATIC, otherwise the flag icon.
        // Both branches request a square of 96 times the font scale, e.g. a scale of 1.15 gives
        // 110.4, which the int cast truncates to 110. The last argument is true only when no
        // displayColorIcon is set and the background colour is dark.
        destinationWidget.setImage(session.speechEnabled && session.navigationMode != NavigationMode.STATIC ?
                session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_place, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), session.displayColorIcon,
                        session.displayColorIcon == null && ColorUtils.isDark(session.displayColorBackground)) :
                session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_flag, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), session.displayColorIcon,
                        session.displayColorIcon == null && ColorUtils.isDark(session.displayColorBackground)));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Mirrors the left column: top and right margins come from the 0 dip margin, and the left
        // margin is 0.
        layoutParams.setMargins(0, margin, margin, 0);
        rightColumn.addView(destinationWidget, layoutParams);

        timerWidget = new HudWidget(session.activityRef.get());
        timerWidget.setColor(session.displayColorBackground, session.displayColorText);
        // Uses the time icon when keepScreenOn is set outside STATIC, otherwise the timer icon,
        // with the same size and colour arguments as the widget above.
        timerWidget.setImage(session.keepScreenOn && session.navigationMode != NavigationMode.STATIC ?
                session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_time, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), session.displayColorIcon,
                        session.displayColorIcon == null && ColorUtils.isDark(session.displayColorBackground)) :
                session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_timer, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), session.displayColorIcon,
                        session.displayColorIcon == null && ColorUtils.isDark(session.displayColorBackground)));
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, margin, 0);
        rightColumn.addView(timerWidget, layoutParams);

        speedWidget = new HudWidget(session.activityRef.get());
        speedWidget.setColor(session.displayColorBackground, session.displayColorText);
        speedWidget.setImage(session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_speed, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), session.displayColorIcon,
                session.displayColorIcon == null && ColorUtils.isDark(session.displayColorBackground)));
        // && binds tighter than ||, so this reads (showCompass && REAL_TIME) || SIMULATION. For
        // example, in SIMULATION the widget shows even with showCompass false; in REAL_TIME it
        // shows only with showCompass true; in any other mode it is hidden.
        speedWidget.setVisibility(session.showCompass && session.navigationMode == NavigationMode.REAL_TIME || session.navigationMode == NavigationMode.SIMULATION ? View.VISIBLE : View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, margin, 0);
        rightColumn.addView(speedWidget, layoutParams);

        elapsedWidget = new HudWidget(session.activityRef.get());
        elapsedWidget.setColor(session.displayColorBackground, session.displayColorText);
        elapsedWidget.setImage(session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_timelapse, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), session.displayColorIcon,
                session.displayColorIcon == null && ColorUtils.isDark(session.displayColorBackground)));
        // Visible only when showSpeedLimit is set and the mode is not STATIC.
        elapsedWidget.setVisibility(session.showSpeedLimit && session.navigationMode != NavigationMode.STATIC ? View.VISIBLE : View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, margin, 0);
        rightColumn.addView(elapsedWidget, layoutParams);

        distanceWidget = new HudWidget(session.activityRef.get());
        distanceWidget.setColor(session.displayColorBackground, session.displayColorText);
        distanceWidget.setImage(session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_terrain, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), session.displayColorIcon,
                session.displayColorIcon == null && ColorUtils.isDark(session.displayColorBackground)));
        // Visible only when followMyLocation is set and the mode is REAL_TIME.
        distanceWidget.setVisibility(session.followMyLocation && session.navigationMode == NavigationMode.REAL_TIME ? View.VISIBLE : View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, margin, 0);
        rightColumn.addView(distanceWidget, layoutParams);

        // The track button comes from trackLibrary. It is recoloured, hidden and then re-parented
        // into the right column, so it must not already have a parent here, or addView throws
        // IllegalStateException.
        final HudWidget trackWidget = session.trackLibrary.getTrackButton();
        trackWidget.setColor(session.displayColorBackground, session.displayColorText);
        session.trackLibrary.getTrackButton().setVisibility(View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, margin, 0);
        rightColumn.addView(session.trackLibrary.getTrackButton(), layoutParams);

        straightWidget = new HudWidget(session.activityRef.get());
        straightWidget.setColor(session.displayColorBackground, session.displayColorText);
        straightWidget.setImage(session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_straighten, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), session.displayColorIcon,
                session.displayColorIcon == null && ColorUtils.isDark(session.displayColorBackground)));
        // straightWidget is always hidden when built.
        straightWidget.setVisibility(View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, margin, 0);
        rightColumn.addView(straightWidget, layoutParams);

        timeWidget = new HudWidget(session.activityRef.get());
        timeWidget.setColor(session.displayColorBackground, session.displayColorText);
        timeWidget.setImage(session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_time, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), session.displayColorIcon,
                session.displayColorIcon == null && ColorUtils.isDark(session.displayColorBackground)));
        // Visible only when showInstructions is set and the mode is REAL_TIME.
        timeWidget.setVisibility(session.showInstructions && session.navigationMode == NavigationMode.REAL_TIME ? View.VISIBLE : View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, margin, 0);
        rightColumn.addView(timeWidget, layoutParams);

        batteryWidget = new BatteryWidget(holder);
        // Visible only when zoomToDestination is set and the mode is REAL_TIME.
        batteryWidget.setVisibility(session.zoomToDestination && session.navigationMode == NavigationMode.REAL_TIME ? View.VISIBLE : View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, margin, 0);
        rightColumn.addView(batteryWidget, layoutParams);

        // Bottom bar
        mapControls = new PlaybackControlsView(holder);
        // Hidden in REAL_TIME and shown in every other mode. layoutBottomBar anchors it above id 2
        // in landscape or above id 1 in portrait.
        mapControls.setVisibility(session.navigationMode == NavigationMode.REAL_TIME ? View.GONE : View.VISIBLE);
        layoutBottomBar();
        session.layout.addView(mapControls);

        // Misc
        compassImage = new ImageView(session.activityRef.get());
        // Holds the route-missed drawable and starts hidden.
        compassImage.setImageDrawable(session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_route_missed));
        // 5 dip in pixels, e.g. 15 pixels on a display with a density factor of 3.0.
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, session.activityRef.get().getResources().getDisplayMetrics());
        compassImage.setPadding(padding, padding, padding, padding);
        compassImage.setVisibility(View.GONE);
        final RelativeLayout.LayoutParams routeMissedParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placed below remainingWidget (id 5) and centred horizontally. summaryPanel below gets
        // the same two rules, so both occupy the same spot and the later-added panel draws over
        // the image when both are shown.
        routeMissedParams.addRule(RelativeLayout.BELOW, remainingWidget.getId());
        routeMissedParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        session.layout.addView(compassImage, routeMissedParams);

        summaryPanel = new SpeedLimitView(holder);
        summaryPanel.setVisibility(View.GONE);
        final RelativeLayout.LayoutParams alertPanelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertPanelParams.addRule(RelativeLayout.BELOW, remainingWidget.getId());
        alertPanelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        session.layout.addView(summaryPanel, alertPanelParams);

        // Map buttons
        mapButtonRow = new LinearLayout(session.activityRef.get());
        // Id 2 is the anchor that layoutBottomBar uses in landscape to sit mapControls above this
        // row.
        mapButtonRow.setId(2);
        // layoutMapButtonRow fills and orders the row's children, while the RelativeLayout params
        // below pin the row to the bottom-left corner.
        layoutMapButtonRow();
        final RelativeLayout.LayoutParams mapButtonRowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapButtonRowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mapButtonRowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        session.layout.addView(mapButtonRow, mapButtonRowParams);

        zoomButtonColumn = new LinearLayout(session.activityRef.get());
        // Sets the orientation first; the zoom and my-location views added next must have no other
        // parent at this point.
        layoutZoomButtonColumn();
        zoomButtonColumn.addView(session.mapController.getZoomButtons(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        zoomButtonColumn.addView(session.mapController.getMyLocationButton(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final RelativeLayout.LayoutParams zoomButtonColumnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        zoomButtonColumnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        zoomButtonColumnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        session.layout.addView(zoomButtonColumn, zoomButtonColumnParams);

        // Indeterminate progress indicator, hidden by default
        progressBar = new ProgressBar(session.activityRef.get(), null, CoreConstants.THEME_LIGHT ? android.R.attr.progressBarStyleInverse : android.R.attr.progressBarStyle);
        // Tints the spinner gray with SRC_IN, which keeps the drawable's alpha shape and replaces
        // its colours. The style above picks the inverse variant when THEME_LIGHT is set.
        progressBar.getIndeterminateDrawable().setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN));
        progressBar.setVisibility(View.GONE);
        final RelativeLayout.LayoutParams loadingIndicatorParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingIndicatorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        session.layout.addView(progressBar, loadingIndicatorParams);

        // Black overlay
        attributionView = new View(session.activityRef.get());
        // A full-size black view added last, so when made visible it covers the map and every HUD
        // view.
        attributionView.setBackgroundColor(Color.BLACK);
        attributionView.setVisibility(View.GONE);
        session.layout.addView(attributionView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Runs only after every field is assigned and added. It passes ON when
        // navigationEventHandler reports that navigation is in progress and OFF otherwise.
        updateForStatus(session.navigationEventHandler.isNavigating() ? NavigationStatus.ON : NavigationStatus.OFF);
    }

    /**
     * In landscape, RIGHT_OF 3 and LEFT_OF 4 stretch the MATCH_PARENT width between the two
     * columns at the top. In portrait it starts at the left edge along the top. The margin is 0
     * dip, so all margins are zero.
     */
    private void layoutTopPanel() {
        final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (CoreUtils.isOrientationLandscape(holder.session.activityRef.get())) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.RIGHT_OF, 3);
            layoutParams.addRule(RelativeLayout.LEFT_OF, 4);
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, holder.session.activityRef.get().getResources().getDisplayMetrics());
        layoutParams.setMargins(margin, margin, margin, 0);
        clockWidget.setLayoutParams(layoutParams);
    }

    /**
     * Same horizontal rules as layoutTopPanel, but always BELOW id 6 (clockWidget) instead of at
     * the top, so the two strips stack.
     */
    private void layoutTopHud() {
        final RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (CoreUtils.isOrientationLandscape(holder.session.activityRef.get())) {
            layoutParams6.addRule(RelativeLayout.BELOW, 6);
            layoutParams6.addRule(RelativeLayout.RIGHT_OF, 3);
            layoutParams6.addRule(RelativeLayout.LEFT_OF, 4);
        } else {
            layoutParams6.addRule(RelativeLayout.BELOW, 6);
            layoutParams6.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, holder.session.activityRef.get().getResources().getDisplayMetrics());
        layoutParams6.setMargins(margin, margin, margin, 0);
        altitudeWidget.setLayoutParams(layoutParams6);
    }

    /**
     * In landscape the compass sits below id 5 and right of the left column. In portrait it sits
     * below the left column at the left edge, and that column itself sits below id 5. Compass
     * types 1, 2 and 4 get a 5 dip top and left margin; every other type gets none.
     */
    private void layoutCompass() {
        final RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (CoreUtils.isOrientationLandscape(holder.session.activityRef.get())) {
            layoutParams3.addRule(RelativeLayout.BELOW, 5);
            layoutParams3.addRule(RelativeLayout.RIGHT_OF, 3);
        } else {
            layoutParams3.addRule(RelativeLayout.BELOW, 3);
            layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        int margin;
        switch (holder.session.mapController.getCompassType()) {
            case COMPASS_1:
            case COMPASS_2:
            case COMPASS_4:
                margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, holder.session.activityRef.get().getResources().getDisplayMetrics());
                break;
            default:
                margin = 0;
                break;
        }
        layoutParams3.setMargins(margin, margin, 0, 0);
        holder.session.mapController.getCompassView().setLayoutParams(layoutParams3);
    }

    /**
     * In landscape mapControls sits above the map-button row (id 2) at the left edge, with a left
     * margin from 0 dip, i.e. zero. In portrait it sits above the bottom map-controls column (id
     * 1), centred.
     */
    private void layoutBottomBar() {
        final RelativeLayout.LayoutParams layoutParams4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (CoreUtils.isOrientationLandscape(holder.session.activityRef.get())) {
            layoutParams4.addRule(RelativeLayout.ABOVE, 2);
            layoutParams4.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, holder.session.activityRef.get().getResources().getDisplayMetrics());
            layoutParams4.setMargins(margin, 0, 0, 0);
        } else {
            layoutParams4.addRule(RelativeLayout.ABOVE, 1);
            layoutParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        mapControls.setLayoutParams(layoutParams4);
    }

    /**
     * Removes all children first. Re-adding a child that still has a parent throws
     * IllegalStateException, so this clearing lets refresh call the method again. Landscape lays
     * out scaleBar, compassControls and myLocationButton left to right; portrait stacks them top
     * to bottom in reverse.
     */
    private void layoutMapButtonRow() {
        mapButtonRow.removeAllViews();
        final LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (CoreUtils.isOrientationLandscape(holder.session.activityRef.get())) {
            mapButtonRow.setOrientation(LinearLayout.HORIZONTAL);
            mapButtonRow.addView(scaleBar, layoutParams5);
            mapButtonRow.addView(compassControls, layoutParams5);
            mapButtonRow.addView(myLocationButton, layoutParams5);
        } else {
            mapButtonRow.setOrientation(LinearLayout.VERTICAL);
            mapButtonRow.addView(myLocationButton, layoutParams5);
            mapButtonRow.addView(compassControls, layoutParams5);
            mapButtonRow.addView(scaleBar, layoutParams5);
        }
    }

    /**
     * Lets mapController rearrange its zoom buttons, then lays out the column horizontally in
     * landscape and vertically in portrait.
     */
    private void layoutZoomButtonColumn() {
        holder.session.mapController.layoutZoomButtons();
        zoomButtonColumn.setOrientation(CoreUtils.isOrientationLandscape(holder.session.activityRef.get()) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    /**
     * In landscape the column starts at the top-left corner. In portrait it starts below id 5, at
     * the left edge.
     */
    private void layoutLeftColumn() {
        final RelativeLayout.LayoutParams layoutParams22 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (CoreUtils.isOrientationLandscape(holder.session.activityRef.get())) {
            layoutParams22.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams22.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            layoutParams22.addRule(RelativeLayout.BELOW, 5);
            layoutParams22.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        leftColumn.setLayoutParams(layoutParams22);
    }

    /**
     * In landscape the column starts at the top-right corner. In portrait it starts below id 5, at
     * the right edge, level with the left column.
     */
    private void layoutRightColumn() {
        final RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (CoreUtils.isOrientationLandscape(holder.session.activityRef.get())) {
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        } else {
            layoutParams2.addRule(RelativeLayout.BELOW, 5);
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        rightColumn.setLayoutParams(layoutParams2);
    }

    /**
     * Same horizontal rules as the other top strips, but BELOW id 7 (altitudeWidget). This closes
     * the chain of clockWidget, then altitudeWidget, then remainingWidget.
     */
    private void layoutRouteHud() {
        final RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (CoreUtils.isOrientationLandscape(holder.session.activityRef.get())) {
            layoutParams1.addRule(RelativeLayout.BELOW, 7);
            layoutParams1.addRule(RelativeLayout.RIGHT_OF, 3);
            layoutParams1.addRule(RelativeLayout.LEFT_OF, 4);
        } else {
            layoutParams1.addRule(RelativeLayout.BELOW, 7);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, holder.session.activityRef.get().getResources().getDisplayMetrics());
        layoutParams1.setMargins(margin, margin, margin, 0);
        remainingWidget.setLayoutParams(layoutParams1);
    }

    /**
     * Reapplies every orientation-dependent placement to the existing views without recreating
     * them. Each helper reads the current orientation from the activity, so calling this after a
     * rotation moves the views to match. Visibility and the views' order in session.layout are
     * left unchanged.
     */
    @Override
    void refresh() {
        layoutCompass();
        layoutMapButtonRow();
        layoutZoomButtonColumn();
        layoutBottomBar();
        layoutLeftColumn();
        layoutRightColumn();
        layoutRouteHud();
        layoutTopPanel();
        layoutTopHud();
    }
}
