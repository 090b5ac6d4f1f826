/*
 * Builds a zoom control strip from a zoom-level label and zoom-in and zoom-out buttons. The strip
 * is horizontal in landscape and vertical otherwise. The label is two stacked text views: a bold
 * white outlined copy drawn beneath a dark gray copy, both refreshed by updateText from the map
 * manager's zoom. Each button image is a state-list drawable built from resource drawables for the
 * normal, pressed and disabled states. Callers attach click listeners and enabled flags through
 * the setters, call layout again to rebuild the arrangement for the current orientation, and
 * toggle visibility with the show and hide fades.
 */
package com.daltelin.map.gl;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.map.api.ZoomButton;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ZoomButtons extends LinearLayout {

    /**
     * Root-locale symbols keep a dot as the decimal separator whatever the device locale.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));

    static {
        // Truncating toward zero means the label never rounds up: a zoom of 12.96 shows as 12.9,
        // not 13.0.
        DECIMAL_FORMAT.setRoundingMode(RoundingMode.DOWN);
    }

    private final MapView2 mapManager;
    private final FrameLayout frameLayout;
    private final ZoomButton zoomInButton;
    private final ZoomButton zoomOutButton;
    private final TextView textView;
    private final TextView textViewShadow;

    ZoomButtons(MapView2 mapManager) {
        super(mapManager.activityRef.get());
        this.mapManager = mapManager;

        setFocusable(false);

        frameLayout = new FrameLayout(getContext());
        textViewShadow = new TextView(getContext());
        // The outline width scales with screen density, so it is 2 pixels at density 1 and 6
        // pixels at density 3.
        textViewShadow.getPaint().setStrokeWidth(2f * getContext().getResources().getDisplayMetrics().density);
        textViewShadow.getPaint().setStyle(Paint.Style.STROKE);
        textViewShadow.setTextColor(0xffffffff);
        textViewShadow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textViewShadow.setTypeface(Typeface.DEFAULT_BOLD);
        // This view is added before the dark text view, so the frame draws the white outline
        // underneath and it shows as a halo around the label.
        frameLayout.addView(textViewShadow, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(getContext());
        textView.setTextColor(Color.DKGRAY);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        frameLayout.addView(textView, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        zoomInButton = new ZoomButton(getContext());
        zoomInButton.setImageDrawable(drawable(ResourceProxy.svg.map_ic_add));
        zoomOutButton = new ZoomButton(getContext());
        zoomOutButton.setImageDrawable(drawable(ResourceProxy.svg.map_ic_remove));

        // Children are arranged only once all views exist, because layout adds them to this
        // container.
        layout();
    }

    private Drawable drawable(ResourceProxy.svg id) {
        // In the light theme the icon is dark gray on an untinted background; otherwise a white
        // icon sits on a background given a fixed color.
        Drawable shapeDrawable = mapManager.resourceManager.getDrawable(id, CoreConstants.THEME_LIGHT ? Color.DKGRAY : Color.WHITE, false);
        Drawable background = mapManager.resourceManager.getDrawable(ResourceProxy.bitmap.map_fab_background, CoreConstants.THEME_LIGHT ? null : 0xcccccccc, !CoreConstants.THEME_LIGHT);

        // These insets center the icon inside the background, and an odd remainder goes to the
        // right or bottom. For example, a background 56 wide with an icon 25 wide gives a left
        // inset of 15 and a right inset of 16.
        int insetLeft = (background.getIntrinsicWidth() - shapeDrawable.getIntrinsicWidth()) / 2;
        int insetRight = background.getIntrinsicWidth() - shapeDrawable.getIntrinsicWidth() - insetLeft;
        int insetTop = (background.getIntrinsicHeight() - shapeDrawable.getIntrinsicHeight()) / 2;
        int insetBottom = background.getIntrinsicHeight() - shapeDrawable.getIntrinsicHeight() - insetTop;
        InsetDrawable inset = new InsetDrawable(shapeDrawable, insetLeft, insetTop, insetRight, insetBottom);

        LayerDrawable normal = new LayerDrawable(new Drawable[]{background, inset});
        // The disabled image is a separate mutated copy, so setting its alpha to 127 of 255 does
        // not also fade the normal drawable.
        Drawable disabled = normal.getConstantState().newDrawable().mutate();
        disabled.setAlpha(127);
        LayerDrawable pressed;

        // The pressed layer reuses the insets computed from the first fetch of the icon and the
        // background.
        shapeDrawable = mapManager.resourceManager.getDrawable(id, Color.WHITE, false);
        background = mapManager.resourceManager.getDrawable(ResourceProxy.bitmap.map_fab_background, CoreConstants.PRIMARY_COLOR, false);
        inset = new InsetDrawable(shapeDrawable, insetLeft, insetTop, insetRight, insetBottom);
        pressed = new LayerDrawable(new Drawable[]{background, inset});

        StateListDrawable stateListDrawable = new StateListDrawable();
        // A state list takes the first entry that matches, so a disabled button shows the disabled
        // image even while pressed, and the empty state set catches every remaining case.
        stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, disabled);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressed);
        stateListDrawable.addState(new int[]{}, normal);

        return stateListDrawable;
    }

    /**
     * The visibility is set at once and the half-second alpha animation plays the visual
     * transition over it.
     */
    private void fade(int visibility, float startAlpha, float endAlpha) {
        AlphaAnimation anim = new AlphaAnimation(startAlpha, endAlpha);
        anim.setDuration(500);
        startAnimation(anim);
        setVisibility(visibility);
    }

    public void layout() {
        // All children are removed first because re-adding views that already have this parent
        // would throw.
        removeAllViews();
        if (CoreUtils.isOrientationLandscape(mapManager.activityRef.get())) {
            setOrientation(HORIZONTAL);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            addView(frameLayout, params);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // In landscape zoom-out sits left of zoom-in; in portrait zoom-in sits above zoom-out.
            addView(zoomOutButton, params);
            addView(zoomInButton, params);
        } else {
            setOrientation(VERTICAL);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            addView(frameLayout, params);
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            addView(zoomInButton, params);
            addView(zoomOutButton, params);
        }
    }

    void setZoomSpeed(long ms) {
        zoomInButton.setZoomSpeed(ms);
        zoomOutButton.setZoomSpeed(ms);
    }

    void updateText() {
        // Both views get the identical padded text so the outline lines up exactly; a zoom of 7.25
        // becomes " 7.2 ".
        String text = " " + DECIMAL_FORMAT.format(mapManager.getZoom()) + " ";
        textView.setText(text);
        textViewShadow.setText(text);
    }

    @Override
    public boolean hasFocus() {
        // Focus is reported from the two buttons, since the layout itself is made unfocusable.
        return zoomInButton.hasFocus() || zoomOutButton.hasFocus();
    }

    void hide() {
        fade(INVISIBLE, 1f, 0f);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Every touch on the strip, including the gaps between buttons, is consumed here so it
        // does not reach parent views.
        return true;
    }

    void setTextEnabled(boolean on) {
        // GONE instead of INVISIBLE lets the buttons close up the space the label used.
        frameLayout.setVisibility(on ? VISIBLE : GONE);
    }

    void setZoomInClickListener(OnClickListener onClickListener) {
        zoomInButton.setOnClickListener(onClickListener);
    }

    void setZoomInEnabled(boolean on) {
        // A disabled button switches to the half-transparent disabled image from the state list.
        zoomInButton.setEnabled(on);
    }

    void setZoomOutClickListener(OnClickListener onClickListener) {
        zoomOutButton.setOnClickListener(onClickListener);
    }

    void setZoomOutEnabled(boolean on) {
        zoomOutButton.setEnabled(on);
    }

    void show() {
        fade(VISIBLE, 0f, 1f);
    }
}
