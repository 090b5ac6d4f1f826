/*
 * Draws the map's scale bar in a view sized exactly to the scale bitmap, and fades the view in and
 * out around single-finger touches on the map. A press cancels any pending hide and fades the view
 * back in if it is hidden. A release or cancel, when the map is marked dirty, schedules a hide
 * after the system zoom-controls timeout, sent as a handler message on the constructing thread's
 * looper.
 */
package com.daltelin.map.gl;

import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;

import org.oscim.android.canvas.AndroidCanvas;

class ZoomControlsView extends View implements View.OnTouchListener {

    private static final long ZOOM_HIDE_DELAY = ViewConfiguration.getZoomControlsTimeout();

    private final Handler hideHandler;
    private final MapView2 map;

    ZoomControlsView(MapView2 map) {
        super(map.activityRef.get());
        this.map = map;
        // Binding to Looper.myLooper() means the constructing thread must have a looper, and any
        // message delivered to it triggers hide.
        hideHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message message) {
                hide();
            }
        };
        map.addTouchListener(this);
    }

    private void fade(int visibility, float startAlpha, float endAlpha) {
        AlphaAnimation anim = new AlphaAnimation(startAlpha, endAlpha);
        anim.setDuration(500);
        startAnimation(anim);
        setVisibility(visibility);
    }

    private void cancelHide() {
        hideHandler.removeMessages(0);
        // The view fades in only when it is not already visible, so repeated presses do not
        // restart the animation.
        if (getVisibility() != VISIBLE) {
            show();
        }
    }

    private void scheduleHide() {
        // Clearing the pending message first keeps at most one hide scheduled.
        cancelHide();
        hideHandler.sendEmptyMessageDelayed(0, ZOOM_HIDE_DELAY);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // For multi-touch gestures the listener returns false and leaves the hide timer alone.
        if (motionEvent.getPointerCount() > 1) {
            return false;
        }
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelHide();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (map.dirty) {
                    scheduleHide();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Makes the view disappear.
     */
    private void hide() {
        fade(INVISIBLE, 1f, 0f);
    }

    /**
     * Makes the view appear.
     */
    private void show() {
        fade(VISIBLE, 0f, 1f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        map.scaleBarController.draw(new AndroidCanvas(canvas));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view always takes the scale bitmap's width and
        // height.
        setMeasuredDimension(map.scaleBarController.getScaleBitmap().getWidth(), map.scaleBarController.getScaleBitmap().getHeight());
    }
}
