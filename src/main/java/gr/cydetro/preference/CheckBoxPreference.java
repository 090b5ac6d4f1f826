/*
 * Check box preference that appends the restart string in parentheses to its title when its
 * restart attribute is true.
 */
package gr.cydetro.preference;

import android.content.Context;
import android.util.AttributeSet;

import gr.cydetro.core.IResourceProxy;
import gr.cydetro.core.ResourceProxyImpl;

public class CheckBoxPreference extends android.preference.CheckBoxPreference {

    public CheckBoxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        IResourceProxy resourceProxy = new ResourceProxyImpl(gr.cydetro.preference.ResourceProxy.class, context.getApplicationContext());
        // Reads the unprefixed restart attribute as a resource id. A missing attribute gives 0,
        // which counts as false, so getBoolean is never called with it.
        int restartResId = attrs.getAttributeResourceValue(null, "restart", 0);
        boolean restart = restartResId != 0 ? context.getResources().getBoolean(restartResId) : false;
        setTitle(getTitle() + (restart ? " (" + resourceProxy.getString(ResourceProxy.string.preference_restart) + ")" : ""));
    }
}
