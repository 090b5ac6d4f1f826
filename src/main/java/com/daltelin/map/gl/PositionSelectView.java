/*
 * Shows clear and confirm buttons for picking a map position. Clicking either button dismisses the
 * view, which turns off the large crosshair, repaints the map layout and hides the view. Confirm
 * then reads the host's map position and passes its two values to the position listener, if one is
 * set. Every visibility change is reported to the host as position mode turning on or off.
 */
package com.daltelin.map.gl;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.map.api.PositionListener;
import com.daltelin.map.api.ZoomButton;

class PositionSelectView extends LinearLayout {

    private final MapView2 mapHost;
    /**
     * Optional; when it is null, confirm only dismisses.
     */
    private PositionListener positionListener;
    private final ZoomButton clearButton;
    private final ZoomButton confirmButton;

    PositionSelectView(MapView2 mapHost) {
        super(mapHost.activityRef.get());
        this.mapHost = mapHost;

        // Clear button
        clearButton = new ZoomButton(getContext()) {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        };
        clearButton.setImageDrawable(createButtonDrawable(ResourceProxy.svg.map_ic_clear));
        LayoutParams lp1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(clearButton, lp1);

        // Confirm button
        confirmButton = new ZoomButton(getContext()) {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        };
        confirmButton.setImageDrawable(createButtonDrawable(ResourceProxy.svg.map_ic_check));
        LayoutParams lp2 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(confirmButton, lp2);

        setupClickListeners();
    }

    private void setupClickListeners() {
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the host is told position mode is off before the listener
                // receives the selected position.
                dismiss();

                if (positionListener != null) {
                    // The position is read at click time, so the listener gets the map position as
                    // it stands when confirm is pressed.
                    double[] position = mapHost.getMapPosition();
                    positionListener.onPositionSelected(position[0], position[1]);
                }
            }
        });
    }

    /**
     * Uses the same layering as the location button but on the small background. The icon is inset
     * so it sits centred, with any odd pixel on the right or bottom. A pressed copy uses a white
     * icon on the primary colour and is added before the catch-all empty state, so it wins while
     * pressed.
     */
    private Drawable createButtonDrawable(ResourceProxy.svg icon) {
        Drawable drawable = mapHost.resourceManager.getDrawable(icon, CoreConstants.THEME_LIGHT ? Color.DKGRAY : Color.WHITE, false);
        Drawable background = mapHost.resourceManager.getDrawable(ResourceProxy.bitmap.map_fab_background_small, CoreConstants.THEME_LIGHT ? null : 0xCCCCCCCC, !CoreConstants.THEME_LIGHT);
        int paddingLeft = (background.getIntrinsicWidth() - drawable.getIntrinsicWidth()) / 2;
        int paddingRight = background.getIntrinsicWidth() - drawable.getIntrinsicWidth() - paddingLeft;
        int paddingTop = (background.getIntrinsicHeight() - drawable.getIntrinsicHeight()) / 2;
        int paddingBottom = background.getIntrinsicHeight() - drawable.getIntrinsicHeight() - paddingTop;
        drawable = new InsetDrawable(drawable, paddingLeft, paddingTop, paddingRight, paddingBottom);
        LayerDrawable normalDrawable = new LayerDrawable(new Drawable[]{background, drawable});
        drawable = mapHost.resourceManager.getDrawable(icon, Color.WHITE, false);
        background = mapHost.resourceManager.getDrawable(ResourceProxy.bitmap.map_fab_background_small, CoreConstants.PRIMARY_COLOR, false);
        drawable = new InsetDrawable(drawable, paddingLeft, paddingTop, paddingRight, paddingBottom);
        LayerDrawable pressedDrawable = new LayerDrawable(new Drawable[]{background, drawable});
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateDrawable.addState(new int[]{}, normalDrawable);
        return stateDrawable;
    }

    void dismiss() {
        mapHost.setShowCrosshairLarge(false);
        // Repaints the map layout so the crosshair change shows.
        CoreUtils.invalidateOnUiThread(mapHost.mapLayout);
        setVisibility(View.GONE);
    }

    /**
     * The host is notified on every call, before the view changes, even when the value repeats.
     * Only VISIBLE counts as enabled, so both GONE and INVISIBLE report false.
     */
    @Override
    public void setVisibility(int visibility) {
        mapHost.notifyPositionEnabled(visibility == View.VISIBLE);
        super.setVisibility(visibility);
    }

    /**
     * Set position selected listener.
     *
     * @param positionListener position listener
     */
    void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }
}
