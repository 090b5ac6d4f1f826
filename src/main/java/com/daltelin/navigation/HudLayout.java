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
 * Builds the navigation screen inside session.layout and positions each view by orientation.
 * Sibling views are chained by the numeric ids 1 to 7 (1 map controls column, 2 map button row, 3
 * left column, 4 right column, 5 route HUD, 6 top panel, 7 top HUD), so an id change must be
 * matched in every RelativeLayout rule that names it.
 */
class HudLayout extends NavigationHud {

    HudLayout(HudController holder) {
        super(holder);

        final NavigationSession session = holder.session;

        // Main layer
        final RelativeLayout.LayoutParams mapParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The map goes in first so that every later child of the RelativeLayout draws above it.
        session.layout.addView(session.mapController.getMapLayout(), mapParams);

        final LinearLayout mapControlsColumn = new LinearLayout(session.activityRef.get());
        // Id 1 is the anchor for the bottom bar in portrait, which sits ABOVE this column.
        mapControlsColumn.setId(1);
        mapControlsColumn.setOrientation(LinearLayout.VERTICAL);
        final RelativeLayout.LayoutParams mapControlsParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapControlsParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mapControlsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        session.layout.addView(mapControlsColumn, mapControlsParams);
        // Each borrowed control is hidden before it is moved into this column, so it starts out
        // invisible here.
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
        if (NavigationSession.debugEnabled) {
            session.mapController.getAttributionView().setVisibility(View.GONE);
            final LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
            mapControlsColumn.addView(session.mapController.getAttributionView(), layoutParams2);
        }
        // The compass stays hidden, but its layout rules are applied before it is added so it is
        // placed from the start.
        session.mapController.getCompassView().setVisibility(View.GONE);
        layoutCompass();
        session.layout.addView(session.mapController.getCompassView());

        // Hide existing HUDs
        session.mapController.getMyLocationButton().setVisibility(View.GONE);
        session.mapController.getZoomButtons().setVisibility(View.GONE);
        // The three map buttons are created hidden and are only added to mapButtonRow by
        // layoutMapButtonRow, which fixes their order for the orientation.
        firstMapButton = new NavigationMenuButton(session);
        firstMapButton.setVisibility(View.GONE);
        secondMapButton = new NavigationStatusButton(session);
        secondMapButton.setVisibility(View.GONE);
        thirdMapButton = new ZoomControlsView(session);
        thirdMapButton.setVisibility(View.GONE);

        // Side bar
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, session.activityRef.get().getResources().getDisplayMetrics());

        topPanel = new ManeuverWidget(holder);
        // Id 6 is the top of the chain: the top HUD is laid out BELOW it, the route HUD below
        // that, and the columns below the route HUD in portrait.
        topPanel.setId(6);
        topPanel.setVisibility(session.showMapTools ? View.VISIBLE : View.GONE);
        // layoutTopPanel refers to ids 3 and 4 in landscape. Those columns are added later, and
        // RelativeLayout only resolves the rules at layout time, so the order of addView does not
        // matter here.
        layoutTopPanel();
        session.layout.addView(topPanel);

        topHud = new HudWidget(session.activityRef.get());
        topHud.setId(7);
        topHud.setColor(session.displayColorBackground, session.displayColorText);
        topHud.setGravity(Gravity.CENTER);
        topHud.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        // The top HUD shows only if showTopHud is set and the mode is not STATIC.
        topHud.setVisibility(session.showTopHud && session.navigationMode != NavigationMode.STATIC ? View.VISIBLE : View.GONE);
        layoutTopHud();
        session.layout.addView(topHud);

        routeHud = new HudWidget(session.activityRef.get());
        // Id 5 is the anchor that the portrait columns, the compass, the route missed icon and the
        // alert panel are placed BELOW.
        routeHud.setId(5);
        routeHud.setColor(session.displayColorBackground, session.displayColorText);
        routeHud.setGravity(Gravity.CENTER);
        routeHud.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20.0F);
        // The route HUD shows only if showLaneGuidance is set and the mode is not STATIC.
        routeHud.setVisibility(session.showLaneGuidance && session.navigationMode != NavigationMode.STATIC ? View.VISIBLE : View.GONE);
        layoutRouteHud();
        session.layout.addView(routeHud);

        leftColumn = new LinearLayout(session.activityRef.get());
        // Id 3 lets the top panel and the HUDs in landscape sit RIGHT_OF the left column, and the
        // compass sit BELOW it in portrait.
        leftColumn.setId(3);
        leftColumn.setOrientation(LinearLayout.VERTICAL);
        layoutLeftColumn();
        session.layout.addView(leftColumn);

        distanceWidget2 = new DistanceInfo(holder);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left column widgets take a left and top margin only. The right column mirrors this
        // with a right and top margin.
        layoutParams3.setMargins(margin, margin, 0, 0);
        leftColumn.addView(distanceWidget2, layoutParams3);

        arrivalWidget = new ArrivalInfo(holder);
        arrivalWidget.setVisibility(session.showSideBar ? View.VISIBLE : View.GONE);
        LinearLayout.LayoutParams arrivalParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        arrivalParams.setMargins(margin, margin, 0, 0);
        leftColumn.addView(arrivalWidget, arrivalParams);

        rightColumn = new LinearLayout(session.activityRef.get());
        // Id 4 lets the centre views in landscape sit LEFT_OF the right column.
        rightColumn.setId(4);
        rightColumn.setOrientation(LinearLayout.VERTICAL);
        layoutRightColumn();
        session.layout.addView(rightColumn);

        routeDistanceHud = new HudWidget(session.activityRef.get());
        routeDistanceHud.setColor(session.displayColorBackground, session.displayColorText);
        // The icon is picked by speechEnabled outside STATIC, place when true and flag otherwise.
        // It is 96 px scaled by font scale, so a scale of 1.3 gives (int) 124.8 = 124 px. The last
        // argument is true only when no icon colour is set and the background is dark.
        routeDistanceHud.setImage(session.speechEnabled && session.navigationMode != NavigationMode.STATIC ?
                session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_place, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), session.displayColorIcon,
                        session.displayColorIcon == null && ColorUtils.isDark(session.displayColorBackground)) :
                session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_flag, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), session.displayColorIcon,
                        session.displayColorIcon == null && ColorUtils.isDark(session.displayColorBackground)));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, margin, 0);
        rightColumn.addView(routeDistanceHud, layoutParams);

        timeHud = new HudWidget(session.activityRef.get());
        timeHud.setColor(session.displayColorBackground, session.displayColorText);
        // The clock icon is used when keepScreenOn is set outside STATIC, and the timer icon
        // otherwise.
        timeHud.setImage(session.keepScreenOn && session.navigationMode != NavigationMode.STATIC ?
                session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_time, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), session.displayColorIcon,
                        session.displayColorIcon == null && ColorUtils.isDark(session.displayColorBackground)) :
                session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_timer, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), session.displayColorIcon,
                        session.displayColorIcon == null && ColorUtils.isDark(session.displayColorBackground)));
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, margin, 0);
        rightColumn.addView(timeHud, layoutParams);

        speedHud = new HudWidget(session.activityRef.get());
        speedHud.setColor(session.displayColorBackground, session.displayColorText);
        speedHud.setImage(session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_speed, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), session.displayColorIcon,
                session.displayColorIcon == null && ColorUtils.isDark(session.displayColorBackground)));
        // Because && binds tighter than ||, this reads (showCompass && REAL_TIME) || SIMULATION.
        // In SIMULATION mode the speed HUD is shown whatever showCompass says.
        speedHud.setVisibility(session.showCompass && session.navigationMode == NavigationMode.REAL_TIME || session.navigationMode == NavigationMode.SIMULATION ? View.VISIBLE : View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, margin, 0);
        rightColumn.addView(speedHud, layoutParams);

        timelapseHud = new HudWidget(session.activityRef.get());
        timelapseHud.setColor(session.displayColorBackground, session.displayColorText);
        timelapseHud.setImage(session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_timelapse, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), session.displayColorIcon,
                session.displayColorIcon == null && ColorUtils.isDark(session.displayColorBackground)));
        timelapseHud.setVisibility(session.showSpeedLimit && session.navigationMode != NavigationMode.STATIC ? View.VISIBLE : View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, margin, 0);
        rightColumn.addView(timelapseHud, layoutParams);

        terrainHud = new HudWidget(session.activityRef.get());
        terrainHud.setColor(session.displayColorBackground, session.displayColorText);
        terrainHud.setImage(session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_terrain, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), session.displayColorIcon,
                session.displayColorIcon == null && ColorUtils.isDark(session.displayColorBackground)));
        // The terrain HUD shows only in REAL_TIME mode with followMyLocation set.
        terrainHud.setVisibility(session.followMyLocation && session.navigationMode == NavigationMode.REAL_TIME ? View.VISIBLE : View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, margin, 0);
        rightColumn.addView(terrainHud, layoutParams);

        // The track button belongs to trackLibrary. It takes this screen's colours and is added
        // hidden into the right column, so it is the same instance the library controls.
        final HudWidget trackWidget = session.trackLibrary.getTrackButton();
        trackWidget.setColor(session.displayColorBackground, session.displayColorText);
        session.trackLibrary.getTrackButton().setVisibility(View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, margin, 0);
        rightColumn.addView(session.trackLibrary.getTrackButton(), layoutParams);

        straightenHud = new HudWidget(session.activityRef.get());
        straightenHud.setColor(session.displayColorBackground, session.displayColorText);
        straightenHud.setImage(session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_straighten, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), session.displayColorIcon,
                session.displayColorIcon == null && ColorUtils.isDark(session.displayColorBackground)));
        // The straighten HUD always starts hidden.
        straightenHud.setVisibility(View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, margin, 0);
        rightColumn.addView(straightenHud, layoutParams);

        arrivalTimeHud = new HudWidget(session.activityRef.get());
        arrivalTimeHud.setColor(session.displayColorBackground, session.displayColorText);
        arrivalTimeHud.setImage(session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_time, Density.XXXHDPI, (int) (96 * CoreUtils.getFontScale()), (int) (96 * CoreUtils.getFontScale()), session.displayColorIcon,
                session.displayColorIcon == null && ColorUtils.isDark(session.displayColorBackground)));
        // The arrival time HUD shows only in REAL_TIME mode with showInstructions set.
        arrivalTimeHud.setVisibility(session.showInstructions && session.navigationMode == NavigationMode.REAL_TIME ? View.VISIBLE : View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, margin, 0);
        rightColumn.addView(arrivalTimeHud, layoutParams);

        infoHud = new BatteryWidget(holder);
        // The battery widget shows only in REAL_TIME mode with zoomToDestination set.
        infoHud.setVisibility(session.zoomToDestination && session.navigationMode == NavigationMode.REAL_TIME ? View.VISIBLE : View.GONE);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, margin, margin, 0);
        rightColumn.addView(infoHud, layoutParams);

        // Bottom bar
        bottomBar = new PlaybackControlsView(holder);
        // Playback controls are hidden in REAL_TIME and shown in every other mode.
        bottomBar.setVisibility(session.navigationMode == NavigationMode.REAL_TIME ? View.GONE : View.VISIBLE);
        layoutBottomBar();
        session.layout.addView(bottomBar);

        // Misc
        routeMissedIcon = new ImageView(session.activityRef.get());
        routeMissedIcon.setImageDrawable(session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_route_missed));
        // 5 dip is converted to pixels for this display, so at a density of 2.0 it gives 10 px.
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, session.activityRef.get().getResources().getDisplayMetrics());
        routeMissedIcon.setPadding(padding, padding, padding, padding);
        routeMissedIcon.setVisibility(View.GONE);
        final RelativeLayout.LayoutParams routeMissedParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The route missed icon and the alert panel share the same spot, centred below the route
        // HUD.
        routeMissedParams.addRule(RelativeLayout.BELOW, routeHud.getId());
        routeMissedParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        session.layout.addView(routeMissedIcon, routeMissedParams);

        alertPanel = new SpeedLimitView(holder);
        alertPanel.setVisibility(View.GONE);
        final RelativeLayout.LayoutParams alertPanelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        alertPanelParams.addRule(RelativeLayout.BELOW, routeHud.getId());
        alertPanelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        session.layout.addView(alertPanel, alertPanelParams);

        // Map buttons
        mapButtonRow = new LinearLayout(session.activityRef.get());
        // Id 2 is the anchor for the bottom bar in landscape.
        mapButtonRow.setId(2);
        layoutMapButtonRow();
        final RelativeLayout.LayoutParams mapButtonRowParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mapButtonRowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mapButtonRowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        session.layout.addView(mapButtonRow, mapButtonRowParams);

        zoomButtonColumn = new LinearLayout(session.activityRef.get());
        layoutZoomButtonColumn();
        // The zoom buttons go in before the my location button. The orientation set in
        // layoutZoomButtonColumn decides whether they stack or sit side by side.
        zoomButtonColumn.addView(session.mapController.getZoomButtons(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        zoomButtonColumn.addView(session.mapController.getMyLocationButton(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        final RelativeLayout.LayoutParams zoomButtonColumnParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        zoomButtonColumnParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        zoomButtonColumnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        session.layout.addView(zoomButtonColumn, zoomButtonColumnParams);

        // Indeterminate progress indicator, hidden by default
        loadingIndicator = new ProgressBar(session.activityRef.get(), null, CoreConstants.THEME_LIGHT ? android.R.attr.progressBarStyleInverse : android.R.attr.progressBarStyle);
        loadingIndicator.getIndeterminateDrawable().setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.SRC_IN));
        loadingIndicator.setVisibility(View.GONE);
        final RelativeLayout.LayoutParams loadingIndicatorParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        loadingIndicatorParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        session.layout.addView(loadingIndicator, loadingIndicatorParams);

        // Black overlay
        blackOverlay = new View(session.activityRef.get());
        blackOverlay.setBackgroundColor(Color.BLACK);
        blackOverlay.setVisibility(View.GONE);
        session.layout.addView(blackOverlay, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // This runs last because it may touch any of the views created above.
        updateForStatus(session.navigationEventHandler.isNavigating() ? NavigationStatus.ON : NavigationStatus.OFF);
    }

    /**
     * In landscape the top panel spans between the left and right columns. In portrait it is full
     * width from the left edge.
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
        topPanel.setLayoutParams(layoutParams);
    }

    /**
     * The top HUD stays under the top panel (id 6). It spans between the columns in landscape and
     * is full width in portrait.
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
        topHud.setLayoutParams(layoutParams6);
    }

    /**
     * In landscape the compass sits under the route HUD and right of the left column. In portrait
     * it sits under the left column. Compass types 1, 2 and 4 get a 5 dip top and left inset, and
     * all others get none.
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
     * In landscape the bar sits above the map button row on the left. In portrait it sits centred
     * above the map controls column.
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
        bottomBar.setLayoutParams(layoutParams4);
    }

    /**
     * The buttons are removed first because adding a view that already has a parent throws. In
     * landscape the order is first, second, third in a row. In portrait it is a column with third
     * on top and first at the bottom.
     */
    private void layoutMapButtonRow() {
        mapButtonRow.removeAllViews();
        final LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (CoreUtils.isOrientationLandscape(holder.session.activityRef.get())) {
            mapButtonRow.setOrientation(LinearLayout.HORIZONTAL);
            mapButtonRow.addView(firstMapButton, layoutParams5);
            mapButtonRow.addView(secondMapButton, layoutParams5);
            mapButtonRow.addView(thirdMapButton, layoutParams5);
        } else {
            mapButtonRow.setOrientation(LinearLayout.VERTICAL);
            mapButtonRow.addView(thirdMapButton, layoutParams5);
            mapButtonRow.addView(secondMapButton, layoutParams5);
            mapButtonRow.addView(firstMapButton, layoutParams5);
        }
    }

    /**
     * The map controller lays out its zoom buttons first, and then the column switches to a row in
     * landscape.
     */
    private void layoutZoomButtonColumn() {
        holder.session.mapController.layoutZoomButtons();
        zoomButtonColumn.setOrientation(CoreUtils.isOrientationLandscape(holder.session.activityRef.get()) ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
    }

    /**
     * In landscape the column is pinned to the top left. In portrait it starts below the route
     * HUD.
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
     * This mirrors layoutLeftColumn on the right edge.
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
     * The route HUD sits under the top HUD (id 7) and spans between the columns in landscape.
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
        routeHud.setLayoutParams(layoutParams1);
    }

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
