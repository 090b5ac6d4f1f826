/*
 * Seek-bar preference configured from custom XML attributes that name integer or string resources,
 * showing the current value as its summary. The constructor reads the stored value from prefs,
 * falling back to the default resource, then the range, step and display options, and formatValue
 * turns a raw integer into the label using an optional divisor, unit and off value.
 */
package gr.cydetro.tool;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class SeekBarPreference extends SeekBarBase {

    /**
     * Locale.ROOT keeps the decimal separator a dot whatever the device locale, and one decimal
     * place is always shown.
     */
    private static final DecimalFormat valueFormat = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ROOT));

    private final Strings strings;
    /**
     * Integer.MIN_VALUE marks the divisor and the off value as not configured.
     */
    private int divisor = Integer.MIN_VALUE, offValue = Integer.MIN_VALUE;
    private String unit, altUnit, offLabel;
    private boolean useDecimal;
    private float altFactor;

    // Constructors
    //
    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        strings = new AppStrings(context.getApplicationContext());
        Resources resources = context.getResources();

        // default, min and max are read without a zero check, so they must point to integer
        // resources; the other attributes are optional and skipped when absent.
        int defaultResourceId = attrs.getAttributeResourceValue(null, "default", 0);
        value = prefs.getInt(getKey(), resources.getInteger(defaultResourceId));
        int minResourceId = attrs.getAttributeResourceValue(null, "min", 0);
        minValue = resources.getInteger(minResourceId);
        int maxResourceId = attrs.getAttributeResourceValue(null, "max", 0);
        maxValue = resources.getInteger(maxResourceId);
        int stepResourceId = attrs.getAttributeResourceValue(null, "step", 0);
        if (stepResourceId != 0)
            step = resources.getInteger(stepResourceId);
        int divResourceId = attrs.getAttributeResourceValue(null, "div", 0);
        if (divResourceId != 0)
            divisor = resources.getInteger(divResourceId);
        int unitResourceId = attrs.getAttributeResourceValue(null, "unit", 0);
        if (unitResourceId != 0)
            unit = context.getString(unitResourceId);
        int offValueId = attrs.getAttributeResourceValue(null, "off", 0);
        if (offValueId != 0)
            offValue = context.getResources().getInteger(offValueId);
        int offLabelId = attrs.getAttributeResourceValue(null, "offStr", 0);
        if (offLabelId != 0)
            offLabel = context.getString(offLabelId);
        int rr = attrs.getAttributeResourceValue(null, "restart", 0);
        boolean r = (rr == 0) ? false : context.getResources().getBoolean(rr);
        setTitle(getTitle() + (r ? " (" + strings.get(Strings.StringIds.tool_pref_restart) + ")" : ""));   // restart
        
        setSummary(formatValue(value));
    }

    // Methods
    //
    @Override
    String formatValue(int value) {
        // The off value takes priority over any number formatting, using offLabel if set or else
        // the generic off string.
        if (value == offValue) {
            return (!StringUtils.isEmpty(offLabel)) ? offLabel : strings.get(Strings.StringIds.tool_pref_off);   // Off
        } else {
            // A percent sign is attached without a space: 25 with unit % gives 25%, while 25 with
            // divisor 10 and unit km gives 2.5 km.
            String unitString = !StringUtils.isEmpty(unit) ? (("%".equals(unit) ? "" : " ") + unit) : "";
            String label = ((divisor != Integer.MIN_VALUE) ? valueFormat.format((double) value / divisor) : value) + unitString;
            if (altFactor != 0)
                label += " (" + ((divisor != Integer.MIN_VALUE) ? valueFormat.format(((double) value / divisor) * altFactor) : useDecimal ? valueFormat.format(value * altFactor) : Math.round(value * altFactor)) + " " + altUnit + ")";
            return label;
        }
    }

}
