/*
 * A seek bar dialog preference configured from XML attributes that name resources, and shown with
 * its current value as summary text. The constructor reads the default, range, step, divisor, unit
 * and off value, seeds the current value from stored preferences, and sets the summary. setUnit2
 * can later add a converted second unit and refreshes the summary. getCurrentValueText turns an
 * int into text using the off rule, an optional division to one decimal, and an optional
 * conversion.
 */
package com.daltelin.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.daltelin.core.IResourceProxy;
import com.daltelin.core.ResourceProxyImpl;
import com.daltelin.core.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SeekBarPreference extends SeekBarDialogPreference {

    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));

    private final IResourceProxy resourceProxy;
    /**
     * Integer.MIN_VALUE marks div and off as not configured.
     */
    private int div = Integer.MIN_VALUE;
    private int off = Integer.MIN_VALUE;
    private String offStr;
    private String unit;
    private String unit2;
    /**
     * Zero means no second unit is shown.
     */
    private float unit2Factor;
    private boolean unit2Fraction;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        resourceProxy = new ResourceProxyImpl(ResourceProxy.class, context.getApplicationContext());

        // Standard params
        int defaultId = attrs.getAttributeResourceValue(null, "default", 0);
        // The default, min and max attributes are read without a fallback. The step, div, unit,
        // off and offStr attributes below are read only when present.
        int defaultValue = context.getResources().getInteger(defaultId);
        // A value saved under this preference's key takes precedence over the XML default.
        seekBarCurrentValue = preferencesDefault.getInt(getKey(), defaultValue);
        int minId = attrs.getAttributeResourceValue(null, "min", 0);
        min = context.getResources().getInteger(minId);
        int maxId = attrs.getAttributeResourceValue(null, "max", 0);
        max = context.getResources().getInteger(maxId);

        // Additional params
        int incId = attrs.getAttributeResourceValue(null, "step", 0);
        if (incId != 0) {
            increment = context.getResources().getInteger(incId);
        }
        int divId = attrs.getAttributeResourceValue(null, "div", 0);
        if (divId != 0) {
            div = context.getResources().getInteger(divId);
        }
        int unitId = attrs.getAttributeResourceValue(null, "unit", 0);
        if (unitId != 0) {
            unit = context.getString(unitId);
        }
        int offId = attrs.getAttributeResourceValue(null, "off", 0);
        if (offId != 0) {
            off = context.getResources().getInteger(offId);
        }
        int offStrId = attrs.getAttributeResourceValue(null, "offStr", 0);
        if (offStrId != 0) {
            offStr = context.getString(offStrId);
        }
        int restartId = attrs.getAttributeResourceValue(null, "restart", 0);
        boolean restart = (restartId != 0) ? context.getResources().getBoolean(restartId) : false; // Default

        setTitle(getTitle() + (restart ? " (" + resourceProxy.getString(ResourceProxy.string.preference_restart) + ")" : ""));
        setSummary(getCurrentValueText(seekBarCurrentValue));
    }

    @Override
    String getCurrentValueText(int value) {
        // The off value is shown as a label instead of a number: the custom offStr if set,
        // otherwise the shared off string.
        if (value == off) {
            return !TextUtils.isEmpty(offStr) ? offStr : resourceProxy.getString(ResourceProxy.string.preference_off);
        }
        // A percent unit attaches without a space, as in 50%; other units get one, as in 50 m.
        String unitText = TextUtils.isEmpty(unit) ? "" : (("%".equals(unit) ? "" : " ") + unit);
        String valueText = value + unitText;
        if (div != Integer.MIN_VALUE)
            valueText = DECIMAL_FORMAT.format((double) value / div) + unitText;
        if (unit2Factor != 0) {
            if (div != Integer.MIN_VALUE)
                valueText += " (" + DECIMAL_FORMAT.format((double) value / div * unit2Factor) + " " + unit2 + ")";
            else
                valueText += " (" + (unit2Fraction ? DECIMAL_FORMAT.format(value * unit2Factor) : Math.round(value * unit2Factor)) + " " + unit2 + ")";
        }
        return valueText;
    }

    /**
     * Variant that shows the converted value rounded to a whole number.
     */
    public void setUnit2(float factor, String label) {
        setUnit2(factor, label, false);
    }

    public void setUnit2(float factor, String label, boolean fraction) {
        unit2Factor = factor;
        unit2 = label;
        unit2Fraction = fraction;
        // Refreshes the summary at once so the second unit appears without waiting for a value
        // change.
        setSummary(getCurrentValueText(seekBarCurrentValue));
    }
}
