/*
 * A checkbox preference whose title gets a localized restart note appended when its XML attributes
 * ask for one.
 */
package com.daltelin.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.daltelin.core.IResourceProxy;
import com.daltelin.core.ResourceProxyImpl;

public class CheckBoxPreference extends android.preference.CheckBoxPreference {

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        IResourceProxy resourceProxy = new ResourceProxyImpl(ResourceProxy.class, context.getApplicationContext());
        // The optional unnamespaced restart attribute names a boolean resource. When it is absent,
        // the id reads as 0 and the note is left off.
        int restartId = attrs.getAttributeResourceValue(null, "restart", 0);
        boolean restart = (restartId != 0) ? context.getResources().getBoolean(restartId) : false; // Default

        // When restart is true, the title becomes "Title (note)", where the note is the resolved
        // restart string.
        setTitle(getTitle() + (restart ? " (" + resourceProxy.getString(ResourceProxy.string.preference_restart) + ")" : ""));
    }
}
