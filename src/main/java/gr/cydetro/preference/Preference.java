/*
 * Plain preference whose title gets " (" plus the restart string plus ")" when its unprefixed
 * restart attribute names a boolean resource that is true. A missing attribute, read as id 0,
 * leaves the title unchanged.
 */
package gr.cydetro.preference;

import android.content.Context;
import android.util.AttributeSet;

import gr.cydetro.core.IResourceProxy;
import gr.cydetro.core.ResourceProxyImpl;

public class Preference extends android.preference.Preference {

    public Preference(Context context, AttributeSet attrs) {
        super(context, attrs);
        IResourceProxy resourceProxy = new ResourceProxyImpl(ResourceProxy.class, context.getApplicationContext());
        int restartResId = attrs.getAttributeResourceValue(null, "restart", 0);
        boolean restart = restartResId != 0 ? context.getResources().getBoolean(restartResId) : false;
        setTitle(getTitle() + (restart ? " (" + resourceProxy.getString(ResourceProxy.string.preference_restart) + ")" : ""));
    }

}
