/*
 * Previous, clear and next buttons that step the map through the current route's waypoints.
 * selectClosestWaypoint or selectWaypoint takes a snapshot of all waypoints plus a start index,
 * and the arrows move that index. showCurrentWaypoint then centers or zooms onto the selected
 * waypoint and enables only the arrows that can still move. Clear forgets the snapshot and hides
 * the bar, which also hides itself while the map's position mode is enabled.
 */
package com.daltelin.routing;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltelin.core.CoreConstants;
import com.daltelin.map.api.Position;
import com.daltelin.map.api.PositionAdapter;
import com.daltelin.map.api.ZoomButton;
import com.daltelin.rest.RestUtils;
import com.daltelin.rest.model.Waypoint;

import java.util.List;

class WaypointNavBar extends LinearLayout {

    private final RoutingController routing;
    private final ZoomButton prevButton;
    private final ZoomButton clearButton;
    private final ZoomButton nextButton;
    /**
     * Integer.MIN_VALUE marks no selection; clampIndex turns it into 0 once waypoints are set.
     */
    private int currentIndex = Integer.MIN_VALUE;
    /**
     * Snapshot taken from getAllWaypoints at the last select call; later route changes are not
     * seen until the next select.
     */
    private List<Waypoint> waypoints;
    /**
     * Whether the bar was showing when position mode was switched on, so it can be shown again
     * when the mode is switched off.
     */
    private boolean wasVisible;

    WaypointNavBar(final RoutingController routing) {
        super(routing.activityRef.get());
        this.routing = routing;

        this.prevButton = new ZoomButton(getContext());
        this.prevButton.setImageDrawable(createButtonDrawable(ResourceProxy.svg.routing_ic_back, true));
        addView(this.prevButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // onLongClick returns false here, so the button leaves a long press on clear unhandled.
        this.clearButton = new ZoomButton(getContext()) {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        };
        this.clearButton.setImageDrawable(createButtonDrawable(ResourceProxy.svg.routing_ic_clear, false));
        addView(this.clearButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        this.nextButton = new ZoomButton(getContext());
        this.nextButton.setImageDrawable(createButtonDrawable(ResourceProxy.svg.routing_ic_forward, true));
        addView(this.nextButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setupListeners();
    }

    private void setupListeners() {
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WaypointNavBar.this.reset();
            }
        });
        this.nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps past either end are clamped, so repeated taps stay on the last or first
                // waypoint.
                WaypointNavBar.this.currentIndex++;
                WaypointNavBar.this.clampIndex();
                showCurrentWaypoint();
            }
        });
        this.nextButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long press on next jumps straight to the last waypoint, and one on previous
                // jumps to the first.
                WaypointNavBar.this.currentIndex = WaypointNavBar.this.waypoints.size() - 1;
                showCurrentWaypoint();
                return true;
            }
        });
        this.prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WaypointNavBar.this.currentIndex--;
                WaypointNavBar.this.clampIndex();
                showCurrentWaypoint();
            }
        });
        this.prevButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                WaypointNavBar.this.currentIndex = 0;
                showCurrentWaypoint();
                return true;
            }
        });

        routing.mapController.addPositionListener(new PositionAdapter() {
            @Override
            public void onPositionEnabled(boolean enabled) {
                // Enabling remembers the current visibility and hides the bar; disabling shows the
                // bar only if it was visible before.
                if (enabled) {
                    WaypointNavBar.this.wasVisible = WaypointNavBar.this.getVisibility() == VISIBLE;
                    WaypointNavBar.this.setVisibility(GONE);
                } else if (WaypointNavBar.this.wasVisible) {
                    WaypointNavBar.this.setVisibility(VISIBLE);
                }
            }
        });
    }

    /**
     * Builds a state drawable for a button with a normal look, a pressed look and, when
     * stateDimmer is set, a half-transparent disabled look. Clear passes false, since only the
     * arrows are ever disabled in this class.
     */
    private Drawable createButtonDrawable(ResourceProxy.svg icon, boolean stateDimmer) {
        Drawable normalIcon = this.routing.iconCache.getDrawable(icon, CoreConstants.THEME_LIGHT ? Color.DKGRAY : Color.WHITE, false);
        Drawable normalBg = this.routing.iconCache.getDrawable(ResourceProxy.bitmap.routing_fab_background_small, CoreConstants.THEME_LIGHT ? null : 0xcccccccc, !CoreConstants.THEME_LIGHT);
        // The icon is inset to sit centered on the background, with an odd leftover pixel going to
        // the right or bottom; for example, a 48px background and a 25px icon give 11 left and 12
        // right.
        int paddingLeft = (normalBg.getIntrinsicWidth() - normalIcon.getIntrinsicWidth()) / 2;
        int paddingRight = (normalBg.getIntrinsicWidth() - normalIcon.getIntrinsicWidth()) - paddingLeft;
        int paddingTop = (normalBg.getIntrinsicHeight() - normalIcon.getIntrinsicHeight()) / 2;
        int paddingBottom = (normalBg.getIntrinsicHeight() - normalIcon.getIntrinsicHeight()) - paddingTop;
        normalIcon = new InsetDrawable(normalIcon, paddingLeft, paddingTop, paddingRight, paddingBottom);
        Drawable normalDrawable = new LayerDrawable(new Drawable[]{normalBg, normalIcon});

        // The pressed look passes Color.WHITE for the icon and PRIMARY_COLOR for the background,
        // whatever the theme.
        Drawable stateIcon = this.routing.iconCache.getDrawable(icon, Color.WHITE, false);
        Drawable stateBg = this.routing.iconCache.getDrawable(ResourceProxy.bitmap.routing_fab_background_small, CoreConstants.PRIMARY_COLOR, false);
        stateIcon = new InsetDrawable(stateIcon, paddingLeft, paddingTop, paddingRight, paddingBottom);
        Drawable stateDrawable = new LayerDrawable(new Drawable[]{stateBg, stateIcon});

        StateListDrawable drawable = new StateListDrawable();
        if (stateDimmer) {
            // A new drawable from the shared constant state is mutated before its alpha is set, so
            // the 0x7f alpha (about 50%) does not also fade the normal drawable.
            Drawable stateDisabledDrawable = normalDrawable.getConstantState().newDrawable().mutate();
            stateDisabledDrawable.setAlpha(0x7f);
            drawable.addState(new int[]{-android.R.attr.state_enabled}, stateDisabledDrawable);
        }
        // StateListDrawable uses the first matching entry, so disabled is checked before pressed,
        // and the empty state set, added last, is the fallback.
        drawable.addState(new int[]{android.R.attr.state_pressed}, stateDrawable);
        drawable.addState(new int[]{}, normalDrawable);

        return drawable;
    }

    void reset() {
        this.currentIndex = Integer.MIN_VALUE;
        this.waypoints = null;
        this.wasVisible = false;
        setVisibility(GONE);
    }

    /**
     * Without a route the bar is reset and hidden; otherwise the waypoint nearest the given point
     * is selected and shown.
     */
    void selectClosestWaypoint(double latitude, double longitude) {
        if (!this.routing.hasRoute()) {
            reset();
            return;
        }
        this.waypoints = this.routing.getAllWaypoints();
        this.currentIndex = RestUtils.closestWaypointIndex(this.waypoints, latitude, longitude, 0);
        clampIndex();
        showCurrentWaypoint();
    }

    void selectWaypoint(Waypoint waypoint) {
        if (!this.routing.hasRoute()) {
            reset();
            return;
        }
        this.waypoints = this.routing.getAllWaypoints();
        // A waypoint not in the list gives -1 from indexOf, which clamping turns into the first
        // waypoint.
        this.currentIndex = this.waypoints.indexOf(waypoint);
        clampIndex();
        showCurrentWaypoint();
    }

    private void clampIndex() {
        // Keeps the index within 0 to size-1; with five waypoints, 7 becomes 4 and -1 becomes 0.
        this.currentIndex = Math.min(Math.max(this.currentIndex, 0), this.waypoints.size() - 1);
    }

    private void showCurrentWaypoint() {
        clampIndex();
        Waypoint waypoint = this.waypoints.get(this.currentIndex);
        // Shaping waypoints use pointZoomLimit and others lineZoomLimit. When the map is zoomed
        // out below that limit, it jumps to the waypoint at that zoom; otherwise it only recenters
        // and keeps the zoom.
        int zoomLimit = waypoint.shaping ? this.routing.pointZoomLimit : this.routing.lineZoomLimit;
        if (this.routing.mapController.getZoomLevel() < zoomLimit) {
            Position pos = this.routing.mapController.getPosition();
            pos.setPosition(waypoint.latitude, waypoint.longitude);
            pos.setZoomLevel(zoomLimit);
            this.routing.mapController.setPosition(pos);
        } else {
            this.routing.mapController.setMapCenter(waypoint.latitude, waypoint.longitude);
        }
        // Next is enabled only before the last waypoint and previous only after the first; these
        // flags drive the dimmed disabled state.
        this.nextButton.setEnabled(this.currentIndex < this.waypoints.size() - 1);
        this.prevButton.setEnabled(this.currentIndex > 0);
    }
}
