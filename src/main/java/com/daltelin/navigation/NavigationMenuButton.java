/*
 * A floating menu button made of a LinearLayout that wraps a ZoomButton, drawn as a round
 * background with a centered menu icon, with a primary-color background and white icon while
 * pressed. The button listens to touches on the map: a touch down fades it back in, and in strict
 * navigation a touch up or cancel schedules a fade-out after the platform zoom-controls timeout.
 * Click listeners set on this layout are passed to the inner button.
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

class NavigationMenuButton extends LinearLayout implements View.OnTouchListener {

    /**
     * The platform zoom-controls timeout serves as the auto-hide delay.
     */
    private static final long autoHideTimeout = ViewConfiguration.getZoomControlsTimeout();

    private final NavigationSession controller;
    private final ZoomButton zoomButton;
    private final Handler hideHandler;

    NavigationMenuButton(NavigationSession controller) {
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
        Drawable iconDrawable = controller.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_menu, CoreConstants.THEME_LIGHT ? Color.DKGRAY : Color.WHITE, false);
        Drawable bgDrawable = controller.routeOverlay.getDrawable(ResourceProxy.bitmap.navigation_fab_background, CoreConstants.THEME_LIGHT ? null : 0xcccccccc, !CoreConstants.THEME_LIGHT);
        // These insets center the icon in the background, and any odd pixel goes to the right or
        // bottom; a 56-pixel background with a 25-pixel icon gives 15 on the left and 16 on the
        // right.
        int marginLeft = (bgDrawable.getIntrinsicWidth() - iconDrawable.getIntrinsicWidth()) / 2;
        int marginRight = bgDrawable.getIntrinsicWidth() - iconDrawable.getIntrinsicWidth() - marginLeft;
        int marginTop = (bgDrawable.getIntrinsicHeight() - iconDrawable.getIntrinsicHeight()) / 2;
        int marginBottom = bgDrawable.getIntrinsicHeight() - iconDrawable.getIntrinsicHeight() - marginTop;
        iconDrawable = new InsetDrawable(iconDrawable, marginLeft, marginTop, marginRight, marginBottom);
        LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{bgDrawable, iconDrawable});
        Drawable iconDrawablePressed = controller.routeOverlay.getDrawable(ResourceProxy.svg.navigation_ic_menu, Color.WHITE, false);
        Drawable bgDrawablePressed = controller.routeOverlay.getDrawable(ResourceProxy.bitmap.navigation_fab_background, CoreConstants.PRIMARY_COLOR, false);
        iconDrawablePressed = new InsetDrawable(iconDrawablePressed, marginLeft, marginTop, marginRight, marginBottom);
        LayerDrawable layerDrawablePressed = new LayerDrawable(new Drawable[]{bgDrawablePressed, iconDrawablePressed});
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The pressed state must be added before the empty state set, because StateListDrawable
        // uses the first match and an empty set matches every state.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, layerDrawablePressed);
        stateListDrawable.addState(new int[]{}, layerDrawable);
        zoomButton.setImageDrawable(stateListDrawable);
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
        // Registering on the map makes map touches, not only touches on this button, drive the
        // show and hide cycle.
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

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Multi-touch gestures such as pinch zoom are ignored and reported as not handled.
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
     * @param onClickListener the OnClickListener that will be called when this button is clicked
     */
    void setClickListener(View.OnClickListener onClickListener) {
        this.zoomButton.setOnClickListener(onClickListener);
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

    /**
     * The listener is routed to the inner button, because that is the view that receives clicks.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        setClickListener(l);
    }

}
