/*
 * List preference whose summary shows the entry label of the selected value, with an optional
 * restart note appended to its title.
 */
package gr.cydetro.tool;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ListPreferenceWithSummary extends ListPreference {

    // Constructors
    //
    public ListPreferenceWithSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        Strings s = new AppStrings(context.getApplicationContext());
        int rr = attrs.getAttributeResourceValue(null, "restart", 0);
        boolean r = (rr == 0) ? false : context.getResources().getBoolean(rr);
        setTitle(getTitle() + (r ? " (" + s.get(Strings.StringIds.tool_pref_restart) + ")" : ""));   // restart
    }

    // Methods
    //
    @Override
    public void setValue(String value) {
        super.setValue(value);
        setSummary(value);
    }

    @Override
    public void setSummary(CharSequence summary) {
        // The argument is ignored; getEntry gives the label for the current value, which setValue
        // has already stored through super before calling here.
        super.setSummary(getEntry());
    }

}
