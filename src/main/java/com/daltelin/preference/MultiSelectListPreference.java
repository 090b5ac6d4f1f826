/*
 * A multi-select list preference whose summary lists the labels of the selected entries, separated
 * by commas, or a localized off string when none is selected.
 */
package com.daltelin.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.daltelin.core.IResourceProxy;
import com.daltelin.core.ResourceProxyImpl;

import java.util.Set;

public class MultiSelectListPreference extends android.preference.MultiSelectListPreference {

    private final IResourceProxy resourceProxy;

    public MultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        resourceProxy = new ResourceProxyImpl(ResourceProxy.class, context.getApplicationContext());
    }

    /**
     * Marks each entry value as selected when the stored set contains its string form. The result
     * lines up with the entry values by index.
     */
    private boolean[] getSelectedItems() {
        CharSequence[] entries = getEntryValues();
        int count = entries.length;
        Set<String> values = getValues();
        boolean[] result = new boolean[count];

        for (int i = 0; i < count; i++) {
            result[i] = values.contains(entries[i].toString());
        }

        return result;
    }

    @Override
    public void setSummary(CharSequence summary) {
        StringBuilder sb = new StringBuilder();
        boolean[] selectedItems = getSelectedItems();
        // Labels and entry values are paired by index. For example, entries {A, B, C} with the
        // values for B and C stored give "B, C".
        for (int i = 0; i < getEntries().length; i++) {
            CharSequence item = getEntries()[i];
            if (selectedItems[i]) {
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(item);
            }
        }
        // An empty selection falls back to the localized off string.
        super.setSummary(sb.length() > 0 ? sb.toString() : resourceProxy.getString(ResourceProxy.string.preference_off));
    }

    @Override
    public void setValues(Set<String> values) {
        super.setValues(values);
        // setSummary ignores its argument here; the call only rebuilds the summary from the newly
        // stored values.
        setSummary(values.toString());
    }
}
