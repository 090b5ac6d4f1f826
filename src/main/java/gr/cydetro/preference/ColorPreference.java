/*
 * Preference that shows a chosen color as its summary: the hex text, with or without alpha as set
 * by the optional alpha boolean attribute, drawn on a background of that color. setColor stores
 * the color and refreshes the row, and onBindView captures the summary TextView so that colors are
 * reapplied each time the row is bound.
 */
package gr.cydetro.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import gr.cydetro.core.ColorUtils;
import gr.cydetro.core.CoreConstants;

public class ColorPreference extends android.preference.Preference {

    private TextView textViewSummary;
    private boolean alpha = true;
    /**
     * Null until setColor is called; update does nothing while it is null.
     */
    private Integer color = null;

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        int alphaResId = attrs.getAttributeResourceValue(null, "alpha", 0);
        if (alphaResId != 0) {
            alpha = context.getResources().getBoolean(alphaResId);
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
        setSummary(alpha ? ColorUtils.hexString(a, r, g, b) : ColorUtils.hexString(r, g, b));
        if (textViewSummary != null) {
            // A disabled row keeps the RGB of the color but uses alpha 127.
            textViewSummary.setBackgroundColor(isEnabled() ? color : ColorUtils.color(127, ColorUtils.r(color), ColorUtils.g(color), ColorUtils.b(color)));
            int textColor = ColorUtils.inverseBW(color);
            // Text starts as inverseBW of the color. It is swapped for its invert when the color
            // is less than half opaque (a below 128) and isDark(color) equals
            // CoreConstants.THEME_LIGHT.
            if (a < 128 && CoreConstants.THEME_LIGHT == ColorUtils.isDark(color)) {
                textColor = ColorUtils.invert(ColorUtils.inverseBW(color));
            }
            textColor = !isEnabled() ? ColorUtils.color(127, ColorUtils.r(textColor), ColorUtils.g(textColor), ColorUtils.b(textColor)) : textColor;
            textViewSummary.setTextColor(textColor);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        textViewSummary = (TextView) view.findViewById(android.R.id.summary);
        update();
    }

    public void setColor(Integer color) {
        this.color = color;
        update();
    }

}
