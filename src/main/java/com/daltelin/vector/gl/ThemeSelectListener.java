/*
 * Click handler for the theme list: it starts ApplyThemeTask for the clicked index on a new thread
 * and closes the dialog without waiting for the task.
 */
package com.daltelin.vector.gl;

import android.content.DialogInterface;

class ThemeSelectListener implements DialogInterface.OnClickListener {
    final MapDialogs dialogs;
    final String[] themeIds;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        new Thread(new ApplyThemeTask(this, which)).start();
        dialog.dismiss();
    }

    ThemeSelectListener(MapDialogs mapDialogs, String[] themeIds) {
        this.dialogs = mapDialogs;
        this.themeIds = themeIds;
    }
}
