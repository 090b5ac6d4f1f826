/*
 * Preference that shows its colour as a hex summary and, once the row is bound, paints the summary
 * view with that colour and a contrasting text colour. setColor and onBindView both call
 * updateColors, so the styling applies whichever comes first.
 */
package gr.cydetro.tool;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

public class ColorPreference extends Preference {

    private Integer color = null;
    private TextView summaryView;

    // Constructors
    //
    public ColorPreference(Context context) { super(context); }

    public ColorPreference(Context context, AttributeSet attrs) { super(context, attrs); }

    // Methods
    //
    public void setColor(Integer color) {
        this.color = color;
        updateColors();
    }

    @Override
    protected void onBindView(View view) {
    	super.onBindView(view);
        // The summary view is only known after binding; before that, updateColors sets the summary
        // text only.
        summaryView = (TextView) view.findViewById(android.R.id.summary);
        updateColors();
    }

    private void updateColors() {
        if (color != null) {
            setSummary(ColorUtils.hexString(ColorUtils.alpha(color), ColorUtils.red(color), ColorUtils.green(color), ColorUtils.blue(color)));
            if (summaryView != null) {
                // When disabled, the colour is redrawn with alpha forced to 127, about half
                // opacity, whatever its own alpha was.
                summaryView.setBackgroundColor(isEnabled() ? color : ColorUtils.argb(127, ColorUtils.red(color), ColorUtils.green(color), ColorUtils.blue(color)));
                // 5 dp converted to pixels for the current display density.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
                summaryView.setPadding(padding, 0, padding, 0);
                int contrastColor = ColorUtils.contrastColor(color);
                summaryView.setTextColor(isEnabled() ? contrastColor : ColorUtils.argb(127, ColorUtils.red(contrastColor), ColorUtils.green(contrastColor), ColorUtils.blue(contrastColor)));
            }
        }
    }

}
