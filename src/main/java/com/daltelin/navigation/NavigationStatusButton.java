/*
 * A floating navigation-status button built like the menu button, with the same map-driven fade-in
 * and strict-navigation auto-hide. It has three looks: off (a state list with a normal look and a
 * primary-color pressed look), on, and pause. updateStatus picks a look based on the session's
 * navigation mode; real-time mode shows all three, and other modes show only on or off. Callers
 * can click it programmatically and attach click and long-click listeners, and all of these go to
 * the inner ZoomButton.
 */
package com.daltelin.navigation;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.daltelin.core.CoreConstants;
import com.daltelin.map.api.ZoomButton;
import com.daltelin.navigation.model.NavigationMode;

class NavigationStatusButton extends LinearLayout implements View.OnTouchListener {

    /**
     * The platform zoom-controls timeout serves as the auto-hide delay.
     */
    private static final long autoHideTimeout = ViewConfiguration.getZoomControlsTimeout();

    private final NavigationSession controller;
    private final StateListDrawable offDrawable;
    private final LayerDrawable onDrawable;
    private final LayerDrawable pauseDrawable;
    private final ZoomButton zoomButton;
    private final Handler hideHandler;

    NavigationStatusButton(NavigationSession controller) {
        super(controller.activityRef.get());
        this.controller = controller;
        setFocusable(false);
        // Returning false from onLongClick reports a long press as not handled.
        zoomButton = new ZoomButton(getContext()) {

            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        };
        // Normal state
        Drawable iconDrawable = controller.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_directions, CoreConstants.THEME_LIGHT ? Color.DKGRAY : Color.WHITE, false);
        Drawable bgDrawable = controller.routeOverlay.getDrawable(ResourceProxy.bitmap.navigation_fab_background, CoreConstants.THEME_LIGHT ? null : 0xcccccccc, !CoreConstants.THEME_LIGHT);
        // These insets center the icon in the background, and any odd pixel goes to the right or
        // bottom; they are reused unchanged for the on and pause icons.
        int marginLeft = (bgDrawable.getIntrinsicWidth() - iconDrawable.getIntrinsicWidth()) / 2;
        int marginRight = bgDrawable.getIntrinsicWidth() - iconDrawable.getIntrinsicWidth() - marginLeft;
        int marginTop = (bgDrawable.getIntrinsicHeight() - iconDrawable.getIntrinsicHeight()) / 2;
        int marginBottom = bgDrawable.getIntrinsicHeight() - iconDrawable.getIntrinsicHeight() - marginTop;
        iconDrawable = new InsetDrawable(iconDrawable, marginLeft, marginTop, marginRight, marginBottom);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bgDrawable, iconDrawable});
        // PRESSED + ON state
        iconDrawable = controller.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_directions, Color.WHITE, false);
        // This primary-color background instance is shared by onDrawable and pauseDrawable.
        bgDrawable = controller.routeOverlay.getDrawable(ResourceProxy.bitmap.navigation_fab_background, CoreConstants.PRIMARY_COLOR, false);
        iconDrawable = new InsetDrawable(iconDrawable, marginLeft, marginTop, marginRight, marginBottom);
        // onDrawable is both the on look and the pressed look inside offDrawable.
        onDrawable = new LayerDrawable(new Drawable[]{bgDrawable, iconDrawable});
        // PAUSE state
        iconDrawable = controller.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_directions_off, Color.WHITE, false);
        iconDrawable = new InsetDrawable(iconDrawable, marginLeft, marginTop, marginRight, marginBottom);
        pauseDrawable = new LayerDrawable(new Drawable[]{bgDrawable, iconDrawable});
        // OFF drawable
        offDrawable = new StateListDrawable();
        // The pressed state must come before the empty state set, because StateListDrawable uses
        // the first match.
        offDrawable.addState(new int[]{android.R.attr.state_pressed}, onDrawable);
        offDrawable.addState(new int[]{}, layerDrawable);
        // Start with the OFF drawable
        zoomButton.setImageDrawable(offDrawable);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(zoomButton, layoutParams);

        // The handler runs on the looper of the constructing thread, and any message it receives
        // hides the button.
        hideHandler = new Handler(Looper.myLooper()) {

            @Override
            public void handleMessage(Message message) {
                hide();
            }
        };
        // Map touches, not only touches on this button, drive the show and hide cycle.
        controller.mapController.addTouchListener(this);
    }

    /**
     * Visibility changes at once, and the 500 ms alpha animation is only visual.
     */
    private void animateVisibility(int endVisibility, float startAlpha, float endAlpha) {
        Animation animation = new AlphaAnimation(startAlpha, endAlpha);
        animation.setDuration(500);
        startAnimation(animation);
        setVisibility(endVisibility);
    }

    private void cancelHide() {
        hideHandler.removeMessages(0);
        if (getVisibility() != View.VISIBLE) {
            show();
        }
    }

    /**
     * Calling cancelHide first leaves at most one pending hide and makes sure the button is
     * visible while the timer runs.
     */
    private void scheduleHide() {
        cancelHide();
        hideHandler.sendEmptyMessageDelayed(0, autoHideTimeout);
    }

    /**
     * Only real-time mode shows the pause look; a status not covered by the switch leaves the
     * image unchanged.
     */
    void updateStatus(NavigationStatus status) {
        if (controller.navigationMode == NavigationMode.REAL_TIME) {
            switch (status) {
                case ON:
                    zoomButton.setImageDrawable(onDrawable);
                    break;
                case PAUSE:
                    zoomButton.setImageDrawable(pauseDrawable);
                    break;
                case OFF:
                    zoomButton.setImageDrawable(offDrawable);
                    break;
                default:
                    break;
            }
        } else {
            // Outside real-time mode, PAUSE and any status other than ON show the off look.
            if (status == NavigationStatus.ON) {
                zoomButton.setImageDrawable(onDrawable);
            } else {
                zoomButton.setImageDrawable(offDrawable);
            }
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Multi-touch gestures are ignored and reported as not handled.
        if (motionEvent.getPointerCount() > 1) {
            return false;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelHide();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Outside strict navigation the button stays visible once shown.
                if (controller.strictNavigation) {
                    scheduleHide();
                }
                return true;
            default:
                return false;
        }
    }

    private void hide() {
        animateVisibility(View.INVISIBLE, 1, 0);
    }

    private void show() {
        animateVisibility(View.VISIBLE, 0, 1);
    }

    /**
     * Performs a click on this button
     */
    boolean clickButton() {
        // performClick returns true only if a click listener was attached and called.
        return zoomButton.performClick();
    }

    /**
     * @param onClickListener the OnClickListener that will be called when this button is clicked
     */
    void setClickListener(View.OnClickListener onClickListener) {
        this.zoomButton.setOnClickListener(onClickListener);
    }

    /**
     * @param onLongClickListener the OnLongClickListener that will be called when this button is long-clicked
     */
    void setLongClickListener(View.OnLongClickListener onLongClickListener) {
        this.zoomButton.setOnLongClickListener(onLongClickListener);
    }

    @Override
    public boolean hasFocus() {
        return zoomButton.hasFocus();
    }

    /**
     * Consuming every touch on the layout keeps touches from passing through it to the map
     * beneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
