/*
 * List preference whose summary always shows the label of the selected entry. Its title can carry
 * the restart note.
 */
package gr.cydetro.preference;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.daltelin.core.IResourceProxy;
import com.daltelin.core.ResourceProxyImpl;
import com.daltelin.preference.ResourceProxy;

public class ListPreferenceWithSummary extends ListPreference {

    public ListPreferenceWithSummary(Context context, AttributeSet attrs) {
        super(context, attrs);
        IResourceProxy resourceProxy = new ResourceProxyImpl(ResourceProxy.class, context.getApplicationContext());
        int restartResId = attrs.getAttributeResourceValue(null, "restart", 0);
        boolean restart = restartResId != 0 ? context.getResources().getBoolean(restartResId) : false;
        setTitle(getTitle() + (restart ? " (" + resourceProxy.getString(ResourceProxy.string.preference_restart) + ")" : ""));
    }

    @Override
    public void setSummary(CharSequence summary) {
        // The summary passed in is ignored. getEntry gives the label of the current value, so
        // setValue calls setSummary only to refresh it after the value changes.
        super.setSummary(getEntry());
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        setSummary((CharSequence)value);
    }

}
