/*
 * Shows a single zoom button drawn with a search icon that fades in when the map is touched and
 * fades out after the system zoom-controls timeout. The view registers itself as a map touch
 * listener. onTouch shows the button on finger down and, when strictNavigation is set, schedules
 * the hide on release; the hide arrives later as a Handler message.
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
import android.widget.LinearLayout;

import com.daltelin.core.CoreConstants;
import com.daltelin.core.ResourceManager;
import com.daltelin.map.api.ZoomButton;

class ZoomControlsView extends LinearLayout implements View.OnTouchListener {

    private final static long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();

    private final NavigationSession navigation;
    private final ZoomButton zoomButton;
    private final Handler hideHandler;

    ZoomControlsView(final NavigationSession navigation) {
        super(navigation.activityRef.get());
        this.navigation = navigation;

        setFocusable(false);

        // Long clicks are declined by returning false.
        zoomButton = new ZoomButton(getContext()) {
            @Override
            public boolean onLongClick(View obj) {
                return false;
            }
        };

        // Customize the default zoom button view icon
        ResourceManager resourceManager = navigation.routeOverlay;
        Drawable search = resourceManager.getDrawable(ResourceProxy.svg.navigation_ic_search, CoreConstants.THEME_LIGHT ? Color.DKGRAY : Color.WHITE, false);
        Drawable background = resourceManager.getDrawable(ResourceProxy.bitmap.navigation_fab_background, !CoreConstants.THEME_LIGHT ? 0xCCCCCCCC : null, !CoreConstants.THEME_LIGHT);
        // Insets center the icon on the background, with right and bottom taking the remainder: a
        // 57 px background and a 24 px icon give left 16 and right 17.
        int insetLeft = (background.getIntrinsicWidth() - search.getIntrinsicWidth()) / 2;
        int insetRight = background.getIntrinsicWidth() - search.getIntrinsicWidth() - insetLeft;
        int insetTop = (background.getIntrinsicHeight() - search.getIntrinsicHeight()) / 2;
        int insetBottom = background.getIntrinsicHeight() - search.getIntrinsicHeight() - insetTop;
        InsetDrawable searchInset = new InsetDrawable(search, insetLeft, insetTop, insetRight, insetBottom);
        LayerDrawable layers = new LayerDrawable(new Drawable[]{background, searchInset});

        Drawable searchPressed = resourceManager.getDrawable(ResourceProxy.svg.navigation_ic_search, Color.WHITE, false);
        Drawable backgroundPressed = resourceManager.getDrawable(ResourceProxy.bitmap.navigation_fab_background, CoreConstants.PRIMARY_COLOR, false);
        InsetDrawable searchPressedInset = new InsetDrawable(searchPressed, insetLeft, insetTop, insetRight, insetBottom);
        LayerDrawable layersPressed = new LayerDrawable(new Drawable[]{backgroundPressed, searchPressedInset});

        StateListDrawable sld = new StateListDrawable();
        // The pressed state is added first because a StateListDrawable uses the first matching
        // entry; the empty set matches every state and serves as the default.
        sld.addState(new int[]{android.R.attr.state_pressed}, layersPressed);
        sld.addState(new int[]{}, layers);

        zoomButton.setImageDrawable(sld);
        addView(zoomButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Initialize ZoomControls timeout handler
        hideHandler = new Handler(Looper.myLooper()) {
            @Override
            public void handleMessage(Message msg) {
                hideZoom();
            }
        };

        // Handle map touch events to dismiss zoom controls after a timeout
        navigation.mapController.addTouchListener(this);
    }

    /**
     * Visibility changes at once while a 500 ms alpha animation runs from from to to.
     */
    private void animateVisibility(final int visibility, final float from, final float to) {
        AlphaAnimation anim = new AlphaAnimation(from, to);
        anim.setDuration(500);
        startAnimation(anim);
        setVisibility(visibility);
    }

    /**
     * Drops a pending hide and fades the view back in if it is not visible.
     */
    private void cancelHide() {
        hideHandler.removeMessages(0);
        if (getVisibility() != VISIBLE) {
            showZoom();
        }
    }

    @Override
    public boolean hasFocus() {
        return zoomButton.hasFocus();
    }

    private void hideZoom() {
        animateVisibility(INVISIBLE, 1, 0);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Ignore multi-touch gestures
        if (event.getPointerCount() > 1) {
            return false;
        }

        // When speedWarning is false, every touch is ignored and the view's visibility is left
        // unchanged.
        if (!navigation.speedWarning) {
            return false;
        }

        // Down cancels any pending hide and shows the view; up or cancel restart the timer only
        // under strictNavigation, otherwise the view stays as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                cancelHide();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (navigation.strictNavigation) {
                    scheduleHide();
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Consumes every touch on this view so it does not fall through to views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * Calling cancelHide first means a repeated release restarts the full timeout rather than
     * stacking messages.
     */
    private void scheduleHide() {
        cancelHide();
        hideHandler.sendEmptyMessageDelayed(0, zoomTimeout);
    }

    void setOnZoomClickListener(final OnClickListener onClickListener) {
        zoomButton.setOnClickListener(onClickListener);
    }

    private void showZoom() {
        animateVisibility(VISIBLE, 0, 1);
    }
}
