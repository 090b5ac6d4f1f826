/*
 * A plain preference whose title gets a localized restart note appended when its XML attributes
 * ask for one.
 */
package com.daltelin.preference;

import android.content.Context;
import android.util.AttributeSet;

import com.daltelin.core.IResourceProxy;
import com.daltelin.core.ResourceProxyImpl;

public class Preference extends android.preference.Preference {

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);

        IResourceProxy resourceProxy = new ResourceProxyImpl(ResourceProxy.class, context.getApplicationContext());
        // The optional restart attribute names a boolean resource; when it is absent, no note is
        // added.
        int restartId = attrs.getAttributeResourceValue(null, "restart", 0);
        boolean restart = (restartId != 0) ? context.getResources().getBoolean(restartId) : false; // Default

        setTitle(getTitle() + (restart ? " (" + resourceProxy.getString(ResourceProxy.string.preference_restart) + ")" : ""));
    }
}
