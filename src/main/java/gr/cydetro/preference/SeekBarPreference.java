/*
 * Seek bar preference whose summary shows the current value formatted from layout attributes. The
 * default, min and max attributes must be integer resources, while step, div, unit, off, offStr
 * and restart are optional. getCurrentValueText turns a raw value into either an off label or the
 * scaled value with its unit, plus an optional second unit set through setUnit2. The constructor
 * and setUnit2 both rewrite the summary from seekBarCurrentValue.
 */
package gr.cydetro.preference;

import android.content.Context;
import android.util.AttributeSet;

import gr.cydetro.core.DefaultCoreUtils;
import gr.cydetro.core.IResourceProxy;
import gr.cydetro.core.ResourceProxyImpl;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SeekBarPreference extends a_2 {

    private static final DecimalFormat DECIMAL_FORMAT = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));
    private final IResourceProxy resourceProxy;
    /**
     * Integer.MIN_VALUE marks div and off as not set by an attribute.
     */
    private int div = Integer.MIN_VALUE, off = Integer.MIN_VALUE;
    private String offStr;
    private String unit, unit2;
    private boolean unit2Fraction;
    /**
     * Zero, the default, hides the second unit.
     */
    private float unit2Factor;

    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.resourceProxy = new ResourceProxyImpl(ResourceProxy.class, context.getApplicationContext());
        // default, min and max have no fallback: a missing attribute gives id 0, which getInteger
        // rejects. A value already stored in preferencesDefault wins over the default.
        int defaultValue = context.getResources().getInteger(attrs.getAttributeResourceValue(null, "default", 0));
        seekBarCurrentValue = preferencesDefault.getInt(getKey(), defaultValue);
        min = context.getResources().getInteger(attrs.getAttributeResourceValue(null, "min", 0));
        max = context.getResources().getInteger(attrs.getAttributeResourceValue(null, "max", 0));
        int incResId = attrs.getAttributeResourceValue(null, "step", 0);
        if (incResId != 0) {
            increment = context.getResources().getInteger(incResId);
        }
        int divResId = attrs.getAttributeResourceValue(null, "div", 0);
        if (divResId != 0) {
            this.div = context.getResources().getInteger(divResId);
        }
        int unitResId = attrs.getAttributeResourceValue(null, "unit", 0);
        if (unitResId != 0) {
            unit = context.getString(unitResId);
        }
        int offResId = attrs.getAttributeResourceValue(null, "off", 0);
        if (offResId != 0) {
            off = context.getResources().getInteger(offResId);
        }
        int offStrResId = attrs.getAttributeResourceValue(null, "offStr", 0);
        if (offStrResId != 0) {
            offStr = context.getString(offStrResId);
        }
        int restartResId = attrs.getAttributeResourceValue(null, "restart", 0);
        boolean restart = restartResId != 0 ? context.getResources().getBoolean(restartResId) : false;
        setTitle(getTitle() + (restart ? " (" + resourceProxy.getString(ResourceProxy.string.preference_restart) + ")" : ""));
        setSummary(getCurrentValueText(seekBarCurrentValue));
    }

    @Override
    String getCurrentValueText(int value) {
        // A value equal to off shows offStr, or the shared off string when offStr is empty.
        if (value == off) {
            return !DefaultCoreUtils.isEmpty(offStr) ? offStr : resourceProxy.getString(ResourceProxy.string.preference_off);
        }
        // The unit follows the number after a space, except "%", which is attached directly: 50
        // with unit "%" gives "50%".
        String currentValueText = (!DefaultCoreUtils.isEmpty(unit) ? (!"%".equals(unit) ? " " : "") + unit : "");
        // With div set, the value is divided and printed with one decimal under Locale.ROOT, so a
        // dot is used on every device: 25 with div 10 and unit "km" gives "2.5 km".
        currentValueText = (div != Integer.MIN_VALUE ? DECIMAL_FORMAT.format((double) value / (double) div) : value + "") + currentValueText;
        if (unit2Factor != 0) {
            // The second unit is converted from the divided value when div is set, and from the
            // raw value otherwise. It is printed with one decimal when fraction is true, or else
            // rounded to a whole number. For example, 25 with div 10, factor 2 and unit2 "x"
            // appends " (5.0 x)", and 10 without div, factor 0.6 and no fraction appends " (6 x)".
            currentValueText += " (" + ((div != Integer.MIN_VALUE ? DECIMAL_FORMAT.format((double) value / (double) div * unit2Factor) : (unit2Fraction ? DECIMAL_FORMAT.format(value * unit2Factor) : Integer.valueOf(Math.round(value * unit2Factor)))) + " " + unit2 + ")");
        }
        return currentValueText;
    }

    public void setUnit2(float factor, String unit) {
        setUnit2(factor, unit, false);
    }

    /**
     * Stores the second unit and refreshes the summary at once; a factor of 0 turns the second
     * unit off again.
     */
    public void setUnit2(float factor, String unit, boolean fraction) {
        this.unit2Factor = factor;
        this.unit2 = unit;
        this.unit2Fraction = fraction;
        setSummary(getCurrentValueText(seekBarCurrentValue));
    }

}
