/*
 * Builds the map's zoom control: a numeric label drawn as a white outline under a darker filled
 * copy, plus zoom-in and zoom-out buttons whose images are state lists built by drawable. The
 * constructor creates all children once and then calls layout, which places them in a row for
 * landscape or a column for portrait and can be called again later. show and hide fade the whole
 * control, and updateText must be called to refresh the label. The enable, listener and speed
 * setters forward to the two buttons.
 */
package gr.cydetro.map.gl;

import android.R;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import gr.cydetro.core.CoreConstants;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class ZoomButtons extends LinearLayout {

    /**
     * Locale.ROOT keeps the decimal separator a dot whatever the device language. With the DOWN
     * rounding set below, 12.97 shows as 12.9 rather than 13.0.
     */
    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));

    static {
        DECIMAL_FORMAT.setRoundingMode(RoundingMode.DOWN);
    }

    private final q mapManager;
    private final FrameLayout frameLayout;
    /**
     * Outline layer of the label: it carries the same text as textView but is drawn with a stroked
     * paint, so it forms a white border around the glyphs.
     */
    private final TextView textViewShadow;
    private final TextView textView;
    private final ZoomButton zoomInButton;
    private final ZoomButton zoomOutButton;

    ZoomButtons(q mapManager) {
        super(mapManager.a.get());

        this.mapManager = mapManager;
        setFocusable(false);

        frameLayout = new FrameLayout(getContext());

        textViewShadow = new TextView(getContext());
        // Stroke width is 2 dp converted to pixels, e.g. 4 px on a screen with density 2.0.
        textViewShadow.getPaint().setStrokeWidth(getContext().getResources().getDisplayMetrics().density * 2.0f);
        textViewShadow.getPaint().setStyle(Paint.Style.STROKE);
        textViewShadow.setTextColor(-1);
        // Unit 2 is scaled pixels, so the size follows the user's font scale. Both layers must use
        // the same size and typeface for the outline to line up with the fill.
        textViewShadow.setTextSize(2, 12.0f);
        textViewShadow.setTypeface(Typeface.DEFAULT_BOLD);
        // Added before textView so the frame draws it first, underneath the filled text.
        frameLayout.addView(textViewShadow, new FrameLayout.LayoutParams(-2, -2));

        textView = new TextView(getContext());
        // Same color as the light-theme icon tint used in drawable.
        textView.setTextColor(-12303292);
        textView.setTextSize(2, 12.0f);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        frameLayout.addView(textView, new FrameLayout.LayoutParams(-2, -2));

        zoomInButton = new ZoomButton(getContext());
        zoomInButton.setImageDrawable(drawable(ResourceProxy.svg.map_ic_add));

        zoomOutButton = new ZoomButton(getContext());
        zoomOutButton.setImageDrawable(drawable(ResourceProxy.svg.map_ic_remove));

        layout();
    }

    /**
     * Builds a StateListDrawable for one button with three images. Normal is the background with
     * the icon centered on top. Disabled is a half-transparent copy of normal. Pressed is a
     * background tinted with the primary color under a white icon. Icon and background tints
     * depend on CoreConstants.THEME_LIGHT.
     */
    private Drawable drawable(ResourceProxy.svg svg) {
        final Drawable iconDrawable = mapManager.d.getDrawable(svg, Integer.valueOf(CoreConstants.THEME_LIGHT ? -12303292 : -1), false);

        final Drawable fabBackgroundDrawable = mapManager.d.getDrawable(ResourceProxy.bitmap.map_fab_background, CoreConstants.THEME_LIGHT ? null : Integer.valueOf(-858993460), !CoreConstants.THEME_LIGHT);

        // Insets center the icon over the background, and right and bottom take the remainder so
        // each pair sums exactly to the size difference. For example, a background of 56 and an
        // icon of 25 give left 15 and right 16.
        final int left = (fabBackgroundDrawable.getIntrinsicWidth() - iconDrawable.getIntrinsicWidth()) / 2;
        final int right = fabBackgroundDrawable.getIntrinsicWidth() - iconDrawable.getIntrinsicWidth() - left;
        final int top = (fabBackgroundDrawable.getIntrinsicHeight() - iconDrawable.getIntrinsicHeight()) / 2;
        final int bottom = fabBackgroundDrawable.getIntrinsicHeight() - iconDrawable.getIntrinsicHeight() - top;

        final InsetDrawable insetDrawable = new InsetDrawable(iconDrawable, left, top, right, bottom);

        final LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{fabBackgroundDrawable, insetDrawable});

        // The copy is mutated so that setAlpha affects only this drawable and not layerDrawable,
        // which shares the same constant state.
        final Drawable disabledDrawable = layerDrawable.getConstantState().newDrawable().mutate();
        // 127 of 255 is about half opacity.
        disabledDrawable.setAlpha(127);

        final Drawable iconPressedDrawable = mapManager.d.getDrawable(svg, Integer.valueOf(-1), false);

        final Drawable fabPressedBackgroundDrawable = mapManager.d.getDrawable(ResourceProxy.bitmap.map_fab_background, Integer.valueOf(CoreConstants.PRIMARY_COLOR), false);

        // The pressed icon reuses the insets measured from the normal icon.
        final InsetDrawable insetPressedDrawable = new InsetDrawable(iconPressedDrawable, left, top, right, bottom);

        final LayerDrawable layerPressedDrawable = new LayerDrawable(new Drawable[]{fabPressedBackgroundDrawable, insetPressedDrawable});

        final StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable uses the first matching entry, so disabled is listed before pressed
        // and the empty-state fallback must come last. As a result, a disabled button keeps its
        // faded image even while touched.
        stateListDrawable.addState(new int[]{-R.attr.state_enabled}, disabledDrawable);
        stateListDrawable.addState(new int[]{R.attr.state_pressed}, layerPressedDrawable);
        stateListDrawable.addState(new int[0], layerDrawable);

        return stateListDrawable;
    }

    /**
     * Starts a 500 ms alpha animation on the whole control and sets the final visibility right
     * away.
     */
    private void fade(int visibility, float from, float to) {
        final AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setDuration(500L);
        startAnimation(alphaAnimation);
        setVisibility(visibility);
    }

    /**
     * The container itself is not focusable, so it reports focus when either button holds it.
     */
    @Override
    public boolean hasFocus() {
        return zoomInButton.hasFocus() || zoomOutButton.hasFocus();
    }

    void hide() {
        fade(View.INVISIBLE, 1.0f, 0.0f);
    }

    /**
     * Removing all children first lets this run again, for example after the orientation changes.
     * Re-adding a view that still has a parent would throw IllegalStateException.
     */
    public void layout() {
        removeAllViews();

        if (MapUtils.isOrientationLandscape(mapManager.a.get())) {
            // Landscape: the label sits at the left, centered vertically, followed by zoom out and
            // then zoom in.
            setOrientation(HORIZONTAL);

            final LinearLayout.LayoutParams frameLayoutLinearLayoutParams = new LinearLayout.LayoutParams(-2, -2);
            frameLayoutLinearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            addView(frameLayout, frameLayoutLinearLayoutParams);

            final LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(-2, -2);
            addView(zoomOutButton, linearLayoutParams);
            addView(zoomInButton, linearLayoutParams);
        } else {
            // Portrait: the label sits on top, centered horizontally, with zoom in above zoom out.
            setOrientation(VERTICAL);

            final LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(-2, -2);
            linearLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            addView(frameLayout, linearLayoutParams);

            final LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(-2, -2);
            addView(zoomInButton, linearLayoutParams2);
            addView(zoomOutButton, linearLayoutParams2);
        }
    }

    /**
     * Unlike INVISIBLE, GONE also frees the label's space in the layout.
     */
    void setTextEnabled(boolean enabled) {
        frameLayout.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    void setZoomInClickListener(OnClickListener listener) {
        zoomInButton.setOnClickListener(listener);
    }

    void setZoomInEnabled(boolean enabled) {
        zoomInButton.setEnabled(enabled);
    }

    void setZoomOutClickListener(OnClickListener listener) {
        zoomOutButton.setOnClickListener(listener);
    }

    void setZoomOutEnabled(boolean enabled) {
        zoomOutButton.setEnabled(enabled);
    }

    /**
     * Both buttons receive the same value.
     */
    void setZoomSpeed(long zoomSpeed) {
        zoomInButton.setZoomSpeed(zoomSpeed);
        zoomOutButton.setZoomSpeed(zoomSpeed);
    }

    void show() {
        fade(View.VISIBLE, 0.0f, 1.0f);
    }

    void updateText() {
        // The number is padded with a space on each side. Both layers get the same string so the
        // outline stays aligned with the fill.
        final String text = " " + DECIMAL_FORMAT.format(mapManager.V0()) + " ";
        textView.setText(text);
        textViewShadow.setText(text);
    }

    /**
     * Returning true consumes every touch that reaches the container itself, such as in the gaps
     * around the buttons, so those touches are not passed on to views beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        return true;
    }
}
