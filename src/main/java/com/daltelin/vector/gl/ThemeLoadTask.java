/*
 * Loads the theme picked from a multi-theme zip, on a background thread. It first takes a
 * persistable read grant on the archive Uri, logging any failure and carrying on. It then calls
 * loadTheme with the path at index; a failed result shows a long toast, and exceptions are only
 * logged.
 */
package com.daltelin.vector.gl;

import android.content.Intent;
import android.widget.Toast;

import com.daltelin.core.CoreUtils;
import com.daltelin.map.api.MapSourceResult;

import java.util.logging.Level;

class ThemeLoadTask implements Runnable {

    final ThemeClickListener clickListener;
    final int index;

    @Override
    public void run() {
        try {
            clickListener.themeChoiceDialog.activityResultHandler.vectorManager.activity.get().getContentResolver().takePersistableUriPermission(clickListener.themeChoiceDialog.uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Exception e) {
            VectorMapController.LOG.log(Level.SEVERE, e.getMessage(), e);
        }
        try {
            final MapSourceResult result = clickListener.themeChoiceDialog.activityResultHandler.loadTheme(clickListener.themeChoiceDialog.uri, (String) clickListener.themeChoiceDialog.items.get(index));

            if (!result.isSuccess())
                CoreUtils.showToastOnUiThread(clickListener.themeChoiceDialog.activityResultHandler.vectorManager.activity.get(), result.getErrorMessage(), Toast.LENGTH_LONG);
        } catch (Exception e) {
            VectorMapController.LOG.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    ThemeLoadTask(ThemeClickListener clickListener, int index) {
        this.clickListener = clickListener;
        this.index = index;
    }
}
