/*
 * Builds a single round location button whose icon changes colour when pressed, and fades the
 * whole view in and out in response to touches on the host map. The constructor assembles the
 * normal and pressed layered drawables, adds the button and registers this view as a touch
 * listener on the host. A touch-down cancels any pending hide and fades the view in. On touch-up
 * or cancel a delayed hide is queued only while the host reports tilting, and the handler then
 * fades the view out. Click and long-click handling is delegated to listeners the host sets.
 */
package com.daltelin.map.gl;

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
import android.widget.LinearLayout;

import com.daltelin.core.CoreConstants;
import com.daltelin.map.api.ZoomButton;

class LocationButtonView extends LinearLayout implements View.OnTouchListener {

    /**
     * Delay before the button fades out after a touch ends, taken from the platform's
     * zoom-controls timeout.
     */
    private static final long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();

    private final MapView2 mapHost;
    private final ZoomButton zoomButton;
    private final LayerDrawable pressedDrawable;
    private final StateListDrawable stateDrawable;
    /**
     * Runs fadeOut for message 0. It is bound to the looper of the thread that constructs the
     * view, so fades happen on that thread.
     */
    private final Handler hideHandler;

    LocationButtonView(final MapView2 mapHost) {
        super(mapHost.activityRef.get());
        this.mapHost = mapHost;
        setFocusable(false);
        zoomButton = new ZoomButton(getContext()) {
            @Override
            public boolean onLongClick(View view) {
                // Manually handled longclick
                return false;
            }
        };
        Drawable drawable;
        drawable = mapHost.resourceManager.getDrawable(ResourceProxy.svg.map_ic_my_location, CoreConstants.THEME_LIGHT ? Color.DKGRAY : Color.WHITE, false);
        Drawable background = mapHost.resourceManager.getDrawable(ResourceProxy.bitmap.map_fab_background, CoreConstants.THEME_LIGHT ? null : 0xCCCCCCCC, !CoreConstants.THEME_LIGHT);
        // Centres the icon over the background: half the spare width goes left and the remainder
        // goes right, so an odd difference lands on the right. For example, background 57 and icon
        // 24 give left 16 and right 17. Heights split the same way.
        int paddingLeft = (background.getIntrinsicWidth() - drawable.getIntrinsicWidth()) / 2;
        int paddingRight = background.getIntrinsicWidth() - drawable.getIntrinsicWidth() - paddingLeft;
        int paddingTop = (background.getIntrinsicHeight() - drawable.getIntrinsicHeight()) / 2;
        int paddingBottom = background.getIntrinsicHeight() - drawable.getIntrinsicHeight() - paddingTop;
        drawable = new InsetDrawable(drawable, paddingLeft, paddingTop, paddingRight, paddingBottom);
        LayerDrawable normalDrawable = new LayerDrawable(new Drawable[]{background, drawable});
        // The pressed variant reuses the insets computed from the normal icon and background, so
        // both states line up only while the pressed resources have the same intrinsic sizes.
        drawable = mapHost.resourceManager.getDrawable(ResourceProxy.svg.map_ic_my_location, Color.WHITE, false);
        background = mapHost.resourceManager.getDrawable(ResourceProxy.bitmap.map_fab_background, CoreConstants.PRIMARY_COLOR, false);
        drawable = new InsetDrawable(drawable, paddingLeft, paddingTop, paddingRight, paddingBottom);
        pressedDrawable = new LayerDrawable(new Drawable[]{background, drawable});
        stateDrawable = new StateListDrawable();
        // The pressed entry must be added before the empty state set, because a StateListDrawable
        // picks the first matching entry and the empty set matches every state.
        stateDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateDrawable.addState(new int[]{}, normalDrawable);
        zoomButton.setImageDrawable(stateDrawable);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(zoomButton, lp);
        hideHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                fadeOut();
            }
        };
        mapHost.addTouchListener(this);
    }

    /**
     * Starts a 500 ms alpha animation and sets the final visibility right away, while the
     * animation still plays over the new visibility.
     */
    private void animateAlpha(int visibility, float from, float to) {
        AlphaAnimation animation1 = new AlphaAnimation(from, to);
        animation1.setDuration(500);
        this.startAnimation(animation1);
        setVisibility(visibility);
    }

    /**
     * Cancels any queued hide so an earlier fade-out cannot fire while the user is touching. It
     * then fades in only if the view is not already visible, so a running animation is not
     * restarted.
     */
    private void showWithTimeout() {
        hideHandler.removeMessages(0);
        if (getVisibility() != View.VISIBLE)
            fadeIn();
    }

    /**
     * Queues a fresh hide after the timeout. Calling showWithTimeout first removes any older
     * message, so only one hide is pending.
     */
    private void resetHideTimer() {
        showWithTimeout();
        hideHandler.sendEmptyMessageDelayed(0, zoomControlsTimeout);
    }

    /**
     * Passing true pins the pressed drawable regardless of touch state. Passing false puts back
     * the state list, so the icon follows presses again.
     */
    void setPressedIcon(boolean pressed) {
        if (pressed)
            zoomButton.setImageDrawable(pressedDrawable);
        else
            zoomButton.setImageDrawable(stateDrawable);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Multi-touch gestures are ignored and left unconsumed.
        if (event.getPointerCount() > 1) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // First/single fast touch
                showWithTimeout();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // When the host is not tilting, no hide is queued here and the view stays shown
                // after the touch ends.
                if (mapHost.tilting) {
                    resetHideTimer();
                }
                break;
            // Other actions, such as moves, are not consumed.
            default:
                return false;
        }
        return true;
    }

    private void fadeOut() {
        animateAlpha(INVISIBLE, 1f, 0f);
    }

    private void fadeIn() {
        animateAlpha(VISIBLE, 0f, 1f);
    }

    boolean triggerLongClick() {
        // Manually handled longclick
        return zoomButton.performLongClick();
    }

    /**
     * Returning true keeps touches in the button area from falling through to the views
     * underneath.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consume touches on the button area
        return true;
    }

    void setClickListener(View.OnClickListener listener) {
        zoomButton.setOnClickListener(listener);
    }

    void setLongClickListener(View.OnLongClickListener listener) {
        zoomButton.setOnLongClickListener(listener);
    }

    /**
     * Focus is reported from the inner button, since the layout itself is made non-focusable in
     * the constructor.
     */
    @Override
    public boolean hasFocus() {
        return zoomButton.hasFocus();
    }
}
