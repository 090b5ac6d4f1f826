/*
 * Shows, on the UI thread where openThemeDocument posts it, a single-choice dialog listing the
 * theme paths found in a zip archive. No item starts checked, a pick hands over to
 * ThemeClickListener, and Cancel only closes the dialog. ThemeLoadTask later reads items and uri
 * back from this object.
 */
package com.daltelin.vector.gl;

import android.app.AlertDialog;
import android.net.Uri;

import com.daltelin.core.CoreConstants;

import java.util.List;

class ThemeChoiceDialog implements Runnable {

    final ActivityResultHandler activityResultHandler;
    final List items;
    final Uri uri;

    @Override
    public void run() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activityResultHandler.vectorManager.activity.get());
        builder.setIcon(activityResultHandler.vectorManager.resourceManager.getDrawable(ResourceProxy.svg.vector_ic_map, 0xCC444444,
                !CoreConstants.THEME_LIGHT));
        builder.setTitle(activityResultHandler.vectorManager.resourceProxy.getString(ResourceProxy.string.vector_dialog_theme));
        final int checkedItem = -1;
        // items holds the strings from scanXmlThemes, so the raw List converts to String[] for the
        // builder.
        builder.setSingleChoiceItems((String[]) items.toArray(new String[0]), checkedItem, new ThemeClickListener(this));
        builder.setNegativeButton(activityResultHandler.vectorManager.resourceProxy.getString(ResourceProxy.string.vector_button_cancel), null);
        builder.show();
    }

    ThemeChoiceDialog(ActivityResultHandler activityResultHandler, List items, Uri uri) {
        this.activityResultHandler = activityResultHandler;
        this.items = items;
        this.uri = uri;
    }
}
