/*
 * Handles the save dialog's OK button. It reads the entered name and the chosen options from a
 * TrackOptionsView, stores them in that class's static fields so that later save dialogs reuse
 * them, and starts the export on a new thread through SaveRunnable.
 */
package com.daltelin.track;

import android.content.DialogInterface;
import android.net.Uri;

import com.daltelin.core.TextUtils;

class SaveClickListener implements DialogInterface.OnClickListener {

    final TrackDialogs dialogs;

    final TrackOptionsView view;

    final Uri uri;

    SaveClickListener(TrackDialogs dialogs, TrackOptionsView view, Uri uri) {
        this.dialogs = dialogs;
        this.view = view;
        this.uri = uri;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = view.nameField.getText().toString();
        // An empty name ends the click with nothing stored and nothing saved.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        TrackOptionsView.lastFileName = name;
        // The spinner position is mapped to a format by ordinal. This works because the spinner is
        // filled from TrackFormat.getDescriptions, which keeps declaration order.
        TrackOptionsView.defaultFormat = TrackFormat.values()[view.formatSpinner.getSelectedItemPosition()];
        TrackOptionsView.withAccuracy = view.accuracyCheck.isChecked();
        TrackOptionsView.withElevation = view.elevationCheck.isChecked();
        TrackOptionsView.withSpeed = view.speedCheck.isChecked();
        TrackOptionsView.withTime = view.timeCheck.isChecked();
        // The export runs off the UI thread, so a slow write does not block the dialog callback.
        new Thread(new SaveRunnable(this, name)).start();
    }
}
