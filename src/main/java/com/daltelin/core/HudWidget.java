/*
 * A horizontal or vertical strip of three child views (icon, value, unit) that callers fill
 * through the setters. The icon and the unit start hidden, and each becomes visible only while it
 * has content, so an empty tile shows just the value. Colour changes and the outline switch both
 * end in applyOutline, which puts the same black shadow on the value and the unit.
 */
package com.daltelin.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A heads-up display tile: an icon beside a value and its unit.
 */
public class HudWidget extends LinearLayout {

    private final ImageView imageView;
    private final TextView textView;
    private final TextView unitView;
    /**
     * Read by applyOutline; it starts true, but no shadow is set until setColor or
     * setOutlineEnabled runs.
     */
    private boolean outlineEnabled = true;

    public HudWidget(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        imageView = new ImageView(context);
        textView = new TextView(context);
        unitView = new TextView(context);
        addView(imageView);
        addView(textView);
        addView(unitView);
        imageView.setVisibility(GONE);
        unitView.setVisibility(GONE);
    }

    /**
     * @param orientation {@link #HORIZONTAL}: icon beside the value, {@link #VERTICAL}: above it
     */
    public HudWidget(Context context, int orientation) {
        this(context);
        setOrientation(orientation);
    }

    public void setImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
        imageView.setVisibility(drawable != null ? VISIBLE : GONE);
    }

    public void setText(String value) {
        setText(value, null);
    }

    public void setText(String value, String unit) {
        textView.setText(value);
        unitView.setText(unit);
        // A null or empty unit hides the unit view, so setText(value) with no unit leaves no gap
        // beside the value.
        unitView.setVisibility(TextUtils.isEmpty(unit) ? GONE : VISIBLE);
    }

    /**
     * @param textColor null keeps the text colour
     */
    public void setColor(int backgroundColor, Integer textColor) {
        setBackgroundColor(backgroundColor);
        if (textColor != null) {
            textView.setTextColor(textColor);
            unitView.setTextColor(textColor);
        }
        applyOutline();
    }

    /**
     * A dark shadow around the texts, so that they read on any background.
     */
    public void setOutlineEnabled(boolean enabled) {
        outlineEnabled = enabled;
        applyOutline();
    }

    public void setTextSize(int unit, float size) {
        textView.setTextSize(unit, size);
        // The unit is drawn at 60% of the value size: setTextSize(unit, 20) gives the unit 12.
        unitView.setTextSize(unit, size * 0.6f);
    }

    private void applyOutline() {
        // Radius 0 removes the shadow layer.
        float radius = outlineEnabled ? 3 : 0;
        textView.setShadowLayer(radius, 0, 0, Color.BLACK);
        unitView.setShadowLayer(radius, 0, 0, Color.BLACK);
    }
}
