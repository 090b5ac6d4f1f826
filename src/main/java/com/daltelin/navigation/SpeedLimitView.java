/*
 * Shows the current speed limit over an SVG background only while the user's speed exceeds it.
 * updateSpeedLimit runs a chain of checks on the shared navigation session (real-time mode,
 * destination marker shown, route state ON_ROUTE, a location with speed, a known maximum speed)
 * and hides the view at the first one that fails. When all pass, it compares the speed against the
 * limit plus a tolerance and shows the limit in the current unit system.
 */
package com.daltelin.navigation;

import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltelin.core.CoreUtils;
import com.daltelin.core.Density;
import com.daltelin.navigation.model.NavigationMode;

class SpeedLimitView extends FrameLayout {

    private final HudController host;
    private final TextView speedText;

    SpeedLimitView(HudController host) {
        super(host.session.activityRef.get());
        this.host = host;

        ImageView background = new ImageView(getContext());
        // The background is rendered at 224 px scaled by the font scale and padded by 5 dp on each
        // side.
        background.setImageDrawable(host.session.routeOverlay.getDrawable(ResourceProxy.svg.navigation_speed_limit, Density.XXXHDPI, (int) (224f * CoreUtils.getFontScale()), (int) (224f * CoreUtils.getFontScale())));
        int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, host.session.activityRef.get().getResources().getDisplayMetrics());
        background.setPadding(p, p, p, p);
        addView(background, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Speed
        speedText = new TextView(getContext());
        speedText.setTextColor(Color.BLACK);
        speedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 23f);
        speedText.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        addView(speedText, params);
    }

    /**
     * Clears the text as well as hiding the view.
     */
    void hideSpeedLimit() {
        speedText.setText(null);
        setVisibility(View.GONE);
    }

    void updateSpeedLimit() {
        NavigationSession navigation = host.session;

        if (navigation.navigationMode != NavigationMode.REAL_TIME) {
            hideSpeedLimit();
            return;
        }

        if (!navigation.showDestinationMarker) {
            hideSpeedLimit();
            return;
        }

        RouteState routeState = navigation.navigationEventHandler.routeState;
        if (routeState != RouteState.ON_ROUTE) {
            hideSpeedLimit();
            return;
        }

        Location location = navigation.mapController.getMyLocation();
        if ((location == null) || !location.hasSpeed()) {
            hideSpeedLimit();
            return;
        }

        Number maxSpeed = navigation.navigationModelLibrary.getNavigatorController().getMaxSpeed();
        if (maxSpeed == null) {
            hideSpeedLimit();
            return;
        }

        // Location speed is in m/s, so ×3.6 gives km/h, and the view appears only above the limit
        // plus repeatDistanceStep. Example: 25 m/s = 90 km/h against a limit of 80 and a step of 5
        // shows the limit, since 90 > 85.
        float kph = location.getSpeed() * 3.6f;
        if (kph > maxSpeed.intValue() + navigation.repeatDistanceStep) {
            // The limit is held in km/h and converted for display: 80 km/h shows 50 in imperial
            // (80 × 0.621 ≈ 49.7, rounded) and 43 in nautical units.
            switch (navigation.unitLibrary.getUnitSystem()) {
                case IMPERIAL:
                    speedText.setText(String.valueOf(Math.round(maxSpeed.intValue() * 0.621371192f)));
                    break;
                case METRIC:
                    speedText.setText(String.valueOf(maxSpeed.intValue()));
                    break;
                case NAUTICAL:
                    speedText.setText(String.valueOf(Math.round(maxSpeed.intValue() * 0.539956803f)));
                    break;
            }
            setVisibility(View.VISIBLE);
        } else {
            hideSpeedLimit();
        }
    }
}
