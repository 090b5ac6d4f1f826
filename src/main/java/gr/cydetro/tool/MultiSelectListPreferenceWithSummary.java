/*
 * Shows the labels of the selected entries as the preference summary, joined by commas, or an
 * "off" string from the resource proxy when none are selected. setValues stores the set first,
 * then calls setSummary, which ignores its argument and rebuilds the text from the stored values.
 */
package gr.cydetro.tool;

import android.content.Context;
import android.preference.MultiSelectListPreference;
import android.util.AttributeSet;

import java.util.Set;

public class MultiSelectListPreferenceWithSummary extends MultiSelectListPreference {

    private final ResourceProxy resources;

    public MultiSelectListPreferenceWithSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.resources = new AppResourceProxy(context.getApplicationContext());
    }

    /**
     * Entry i counts as checked when its value string is in the stored set; entries and entry
     * values are taken as parallel arrays.
     */
    private boolean[] getCheckedStates() {
        CharSequence[] values = getEntryValues();
        int numberOfValues = values.length;
        Set<String> selectedValues = getValues();
        boolean[] checked = new boolean[numberOfValues];
        for (int i = 0; i < numberOfValues; ++i) {
            checked[i] = selectedValues.contains(values[i].toString());
        }
        return checked;
    }

    // The given summary is ignored; it is built from the selected entries instead.
    @Override
    public void setSummary(CharSequence summary) {
        StringBuilder b = new StringBuilder();
        boolean[] checked = getCheckedStates();
        for (int i = 0; i < getEntries().length; ++i) {
            CharSequence entry = getEntries()[i];
            if (checked[i]) {
                // A comma goes only between items: with entries A, B, C and A and C selected, the
                // summary is "A, C".
                if (b.length() > 0) {
                    b.append(", ");
                }
                b.append(entry);
            }
        }
        super.setSummary(b.length() > 0 ? b.toString() :
                resources.getString(ResourceProxy.StringIds.tool_pref_off));
    }

    @Override
    public void setValues(Set<String> values) {
        super.setValues(values);
        // This runs after super.setValues so the rebuilt summary reads the new values.
        setSummary(values.toString());
    }
}
