/*
 * Closes the theme dialog on a pick and loads the chosen theme, by its index which, on a new
 * thread so archive reading stays off the UI thread.
 */
package com.daltelin.vector.gl;

import android.content.DialogInterface;

class ThemeClickListener implements DialogInterface.OnClickListener {

    final ThemeChoiceDialog themeChoiceDialog;

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        new Thread(new ThemeLoadTask(this, which)).start();
    }

    ThemeClickListener(ThemeChoiceDialog themeChoiceDialog) {
        this.themeChoiceDialog = themeChoiceDialog;
    }
}
