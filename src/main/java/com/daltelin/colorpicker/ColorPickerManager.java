/*
 * Holds what the picker's dialog and view share: a weak reference to the activity, a resource
 * proxy over the ResourceProxy enums, a resource manager built on that proxy, and the one dialog
 * that showDialog delegates to.
 */
package com.daltelin.colorpicker;

import android.app.Activity;

import com.daltelin.core.IResourceProxy;
import com.daltelin.core.ResourceManager;
import com.daltelin.core.ResourceProxyImpl;

import java.lang.ref.WeakReference;

class ColorPickerManager {

    final WeakReference<Activity> activityRef;
    final IResourceProxy resourceProxy;
    final ResourceManager resourceManager;
    private final ColorPickerDialog dialog;

    ColorPickerManager(Activity activity) {
        activityRef = new WeakReference<>(activity);
        resourceProxy = new ResourceProxyImpl(ResourceProxy.class, activityRef.get());
        // The second argument is the total number of bitmap and svg entries, here 0 + 1 = 1.
        resourceManager = new ResourceManager(resourceProxy, ResourceProxy.bitmap.values().length + ResourceProxy.svg.values().length);
        dialog = new ColorPickerDialog(this);
    }

    void showDialog(String title, int color, boolean alpha, ColorListener action) {
        dialog.show(title, color, alpha, action);
    }
}
