/*
 * Multi-select list preference whose summary lists the labels of the checked entries joined by ",
 * ", or the preference_off string when none is checked. setValues recomputes the summary, and any
 * text passed to setSummary is ignored.
 */
package gr.cydetro.preference;

import android.content.Context;
import android.preference.MultiSelectListPreference;
import android.util.AttributeSet;

import com.daltelin.core.IResourceProxy;
import com.daltelin.core.ResourceProxyImpl;
import com.daltelin.preference.ResourceProxy;

import java.util.Set;

public class MultiSelectListPreferenceWithSummary extends MultiSelectListPreference {

    private final IResourceProxy resourceProxy;

    public MultiSelectListPreferenceWithSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        resourceProxy = new ResourceProxyImpl(ResourceProxy.class, context.getApplicationContext());
    }

    /**
     * Returns one flag per entry value, in entry-value order, telling whether getValues contains
     * that value.
     */
    private boolean[] getSelectedItems() {
        CharSequence[] stringArray = getEntryValues();
        int length = stringArray.length;
        Set<String> checkedItems = getValues();
        boolean[] strArray = new boolean[length];
        for (int i = 0; i < length; i++) {
            strArray[i] = checkedItems.contains(stringArray[i].toString());
        }
        return strArray;
    }

    @Override
    public void setSummary(CharSequence summary) {
        StringBuilder selectedText = new StringBuilder();
        boolean[] selectedItems = getSelectedItems();
        // Entries are indexed with flags built from getEntryValues, so both arrays must have the
        // same length. Labels follow entry order: values {"c","a"} over entries A, B, C give "A,
        // C".
        for (int i = 0; i < getEntries().length; i++) {
            CharSequence item = getEntries()[i];
            if (selectedItems[i]) {
                if (selectedText.length() > 0) {
                    selectedText.append(", ");
                }
                selectedText.append(item);
            }
        }
        super.setSummary(selectedText.length() > 0 ? selectedText.toString() : resourceProxy.getString(ResourceProxy.string.preference_off));
    }

    @Override
    public void setValues(Set<String> values) {
        super.setValues(values);
        setSummary(values.toString());
    }

}
