/*
 * A preference that shows a color as its hex summary and paints the summary view's background with
 * that color, with a text color picked for contrast. The color can arrive before or after the view
 * is bound, so both setColor and onBindView call update, which does nothing while no color is set.
 */
package com.daltelin.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.daltelin.core.ColorUtils;
import com.daltelin.core.CoreConstants;

public class ColorPreference extends android.preference.Preference {

    private TextView textViewSummary;
    /**
     * Whether the hex summary includes the alpha channel. An optional alpha boolean resource
     * attribute can turn it off.
     */
    private boolean alpha = true;
    private Integer color = null;

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        int alphaId = attrs.getAttributeResourceValue(null, "alpha", 0);
        if (alphaId != 0) {
            alpha = context.getResources().getBoolean(alphaId);
        }
    }

    private void update() {
        if (color == null) {
            return;
        }
        int a = ColorUtils.a(color);
        int r = ColorUtils.r(color);
        int g = ColorUtils.g(color);
        int b = ColorUtils.b(color);
        // With alpha on, the summary is built from four components (a, r, g, b); with alpha off,
        // from three.
        setSummary(alpha ? ColorUtils.hexString(a, r, g, b) : ColorUtils.hexString(r, g, b));
        if (textViewSummary != null) {
            // A disabled preference shows its color at alpha 127 so it looks dimmed.
            textViewSummary.setBackgroundColor(isEnabled() ? color : ColorUtils.color(127, ColorUtils.r(color), ColorUtils.g(color), ColorUtils.b(color)));
            // Transparent background
            int summary = (a < 128 && CoreConstants.THEME_LIGHT == ColorUtils.isDark(color)) ? ColorUtils.invert(ColorUtils.inverseBW(color)) : ColorUtils.inverseBW(color);
            // The text color starts as inverseBW of the color. When alpha is below 128 and isDark
            // matches THEME_LIGHT, that result is inverted once more. A disabled preference dims
            // the text to alpha 127 as well.
            textViewSummary.setTextColor(isEnabled() ? summary : ColorUtils.color(127, ColorUtils.r(summary), ColorUtils.g(summary), ColorUtils.b(summary)));
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        // Caches the summary view so later setColor calls can restyle it without another bind.
        textViewSummary = (TextView) view.findViewById(android.R.id.summary);
        update();
    }

    /**
     * @param color The color.
     */
    public void setColor(Integer color) {
        this.color = color;
        update();
    }
}
