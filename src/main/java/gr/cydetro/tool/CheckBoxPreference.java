/*
 * Check-box preference that appends a translated restart note to its title when its restart
 * attribute points to a true boolean resource.
 */
package gr.cydetro.tool;

import android.content.Context;
import android.util.AttributeSet;

public class CheckBoxPreference extends android.preference.CheckBoxPreference {

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        Strings s = new AppStrings(context.getApplicationContext());
        // A missing attribute gives 0, which leaves r false without a resource lookup.
        int rr = attrs.getAttributeResourceValue(null, "restart", 0);
        boolean r = (rr == 0) ? false : context.getResources().getBoolean(rr);
        setTitle(getTitle() + (r ? " (" + s.get(Strings.StringIds.tool_pref_restart) + ")" : ""));   // restart
    }

}
