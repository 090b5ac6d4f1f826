/*
 * A list preference that appends an optional restart note to its title and shows the selected
 * entry's label as its summary.
 */
package com.daltelin.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.daltelin.core.IResourceProxy;
import com.daltelin.core.ResourceProxyImpl;

public class ListPreference extends android.preference.ListPreference {

    public ListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        IResourceProxy resourceProxy = new ResourceProxyImpl(ResourceProxy.class, context.getApplicationContext());
        int restartId = attrs.getAttributeResourceValue(null, "restart", 0);
        boolean restart = (restartId != 0) ? context.getResources().getBoolean(restartId) : false; // Default

        setTitle(getTitle() + (restart ? " (" + resourceProxy.getString(ResourceProxy.string.preference_restart) + ")" : ""));
    }

    @Override
    public void setSummary(CharSequence summary) {
        // Ignores the text passed in and uses the label of the current entry, so the summary shows
        // the label even when a caller passes the raw value.
        super.setSummary(getEntry());
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // Refreshes the summary after storing, because setSummary reads the entry that matches the
        // new value.
        setSummary(value);
    }
}
