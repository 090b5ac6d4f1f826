/*
 * Builds the track module's alert dialogs on top of a TrackController: the start menu, the menu
 * shown while recording, the completion notice and the save-options dialog. showTrackDialog picks
 * a menu from the controller's enabled flag, and asks for location permission before showing the
 * start menu. Each dialog first checks that the activity behind the weak reference is still valid,
 * then draws the same tinted location icon and reads all text through the controller's resource
 * proxy. Menu choices call back into the controller or its track view, and the save button goes
 * through SaveClickListener.
 */
package com.daltelin.track;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.widget.ArrayAdapter;

import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.FileUtils;
import com.daltelin.core.PermissionUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.Level;

class TrackDialogs {

    /**
     * Supplies the activity, the resources, the track view and the listener notifications to every
     * dialog.
     */
    final TrackController manager;

    TrackDialogs(TrackController trackController) {
        manager = trackController;
    }

    /**
     * Display menu to manage track.
     */
    private void showTrackMenu() {
        // Returns without a dialog when the activity is gone or no longer valid, since the builder
        // needs a live context.
        if (!CoreUtils.isActivityValid(manager.activityRef.get())) {
            return;
        }
        final AlertDialog.Builder b = new AlertDialog.Builder(manager.activityRef.get());
        // Uses the same fixed tint and the same theme flag as every other dialog here; the flag is
        // true when the light theme is off.
        b.setIcon(manager.resourceManager.getDrawable(ResourceProxy.svg.track_ic_my_location, 0xCC444444, !CoreConstants.THEME_LIGHT));
        b.setTitle(manager.resourceProxy.getString(ResourceProxy.string.track_dialog_track));
        // When a distance has been recorded, the menu adds save and clear. Without one, only start
        // and import appear, so positions 2 and 3 can be picked only when they exist.
        final String[] items = manager.trackView.hasDistance() ?
                new String[]{manager.resourceProxy.getString(ResourceProxy.string.track_item_start), manager.resourceProxy.getString(ResourceProxy.string.track_item_import), manager.resourceProxy.getString(ResourceProxy.string.track_item_save), manager.resourceProxy.getString(ResourceProxy.string.track_item_clear)} :
                new String[]{manager.resourceProxy.getString(ResourceProxy.string.track_item_start), manager.resourceProxy.getString(ResourceProxy.string.track_item_import)};
        b.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The cases follow the order of the items array: 0 starts, 1 imports, 2 saves, and
                // 3 clears after a confirmation.
                switch (which) {
                    case 0:
                        manager.enable();
                        break;
                    case 1:
                        // Import is handed to the controller's notifyTrackImported, and nothing is
                        // read here.
                        manager.notifyTrackImported();
                        break;
                    case 2:
                        manager.notifyTrackSaved();
                        break;
                    case 3: {
                        // Clearing opens a second dialog. Only OK calls clearTracks, and cancel
                        // simply closes it.
                        AlertDialog.Builder b2 = new AlertDialog.Builder(manager.activityRef.get());
                        b2.setIcon(manager.resourceManager.getDrawable(ResourceProxy.svg.track_ic_my_location, 0xCC444444, !CoreConstants.THEME_LIGHT));
                        b2.setTitle(manager.resourceProxy.getString(ResourceProxy.string.track_dialog_track));
                        b2.setMessage(manager.resourceProxy.getString(ResourceProxy.string.track_message_clear));
                        b2.setPositiveButton(manager.resourceProxy.getString(ResourceProxy.string.track_button_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                manager.trackView.clearTracks();
                            }
                        });
                        // A null listener lets the button just dismiss the dialog.
                        b2.setNegativeButton(manager.resourceProxy.getString(ResourceProxy.string.track_button_cancel), null);
                        b2.show();
                    }
                    break;
                }
            }
        });
        b.setNegativeButton(manager.resourceProxy.getString(ResourceProxy.string.track_button_cancel), null);
        b.show();
    }

    /**
     * Display menu when recording.
     */
    private void showRecordingMenu() {
        if (!CoreUtils.isActivityValid(manager.activityRef.get())) {
            return;
        }
        final AlertDialog.Builder b = new AlertDialog.Builder(manager.activityRef.get());
        b.setIcon(manager.resourceManager.getDrawable(ResourceProxy.svg.track_ic_my_location, 0xCC444444, !CoreConstants.THEME_LIGHT));
        b.setTitle(manager.resourceProxy.getString(ResourceProxy.string.track_dialog_track));
        // While recording, stop is always offered; new segment and save appear only once a
        // distance exists.
        final String[] items = manager.trackView.hasDistance() ?
                new String[]{manager.resourceProxy.getString(ResourceProxy.string.track_item_stop), manager.resourceProxy.getString(ResourceProxy.string.track_item_segment), manager.resourceProxy.getString(ResourceProxy.string.track_item_save)} :
                new String[]{manager.resourceProxy.getString(ResourceProxy.string.track_item_stop)};
        b.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        manager.disable();
                        break;
                    case 1:
                        manager.trackView.startSegment(true);
                        break;
                    case 2:
                        manager.notifyTrackSaved();
                        break;
                }
            }
        });
        b.setNegativeButton(manager.resourceProxy.getString(ResourceProxy.string.track_button_cancel), null);
        b.show();
    }

    /**
     * Display dialog after track gets completed.
     *
     * @param message Dialog title.
     */
    void showCompletedDialog(String message) {
        if (!CoreUtils.isActivityValid(manager.activityRef.get())) {
            return;
        }
        final AlertDialog.Builder b = new AlertDialog.Builder(manager.activityRef.get());
        b.setIcon(manager.resourceManager.getDrawable(ResourceProxy.svg.track_ic_my_location, 0xCC444444, !CoreConstants.THEME_LIGHT));
        // The caller's message becomes the title, and the body text is fixed.
        b.setTitle(message);
        b.setMessage(manager.resourceProxy.getString(ResourceProxy.string.track_message_complete));
        b.setPositiveButton(manager.resourceProxy.getString(ResourceProxy.string.track_button_ok), null);
        b.show();
    }

    /**
     * Display dialog to enter save options.
     *
     * @param uri File to save to, or {@code null} to enter a file name.
     */
    void showSaveDialog(final Uri uri) {
        if (!CoreUtils.isActivityValid(manager.activityRef.get())) {
            return;
        }
        final AlertDialog.Builder b = new AlertDialog.Builder(manager.activityRef.get());
        b.setIcon(manager.resourceManager.getDrawable(ResourceProxy.svg.track_ic_my_location, 0xCC444444, !CoreConstants.THEME_LIGHT));
        b.setTitle(manager.resourceProxy.getString(ResourceProxy.string.track_item_save));
        // A fresh options view is built for each dialog and read back by SaveClickListener when OK
        // is pressed.
        final TrackOptionsView view = new TrackOptionsView(manager);
        // With a URI the target is already chosen, so the name field is read-only and shows that
        // file's base name.
        view.nameField.setEnabled(uri == null);
        if (uri != null) {
            view.nameField.setText(FileUtils.getBaseName(CoreUtils.getFileNameFromUri(manager.activityRef.get(), uri)));
        } else {
            // The default name is the current time as a four-digit year, month, day, an
            // underscore, then hours, minutes and seconds. Locale.ROOT keeps the digits and format
            // the same under any user locale.
            String name = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date());
            // A name stored by an earlier save takes precedence over the timestamp.
            view.nameField.setText((TrackOptionsView.lastFileName != null) ? TrackOptionsView.lastFileName : name);
            view.nameField.setSelectAllOnFocus(true);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(manager.activityRef.get(), android.R.layout.simple_spinner_item, TrackFormat.getDescriptions());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        view.formatSpinner.setAdapter(adapter);
        // Preselects the last format used, relying on spinner positions matching the enum
        // ordinals.
        view.formatSpinner.setSelection(TrackOptionsView.defaultFormat.ordinal());
        b.setView(view);
        // OK hands control to SaveClickListener, which checks the name and starts the export.
        b.setPositiveButton(manager.resourceProxy.getString(ResourceProxy.string.track_button_ok), new SaveClickListener(this, view, uri));
        b.setNegativeButton(manager.resourceProxy.getString(ResourceProxy.string.track_button_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling with a URI deletes the document at that URI, so an abandoned save
                // leaves no file behind. A failure is only logged.
                if (uri != null) {
                    try {
                        DocumentsContract.deleteDocument(manager.activityRef.get().getContentResolver(), uri);
                    } catch (Exception ex) {
                        TrackController.LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
                    }
                }
            }
        });
        // The back key or an outside touch does not fire the negative button, so the same deletion
        // is also registered as a cancel listener. Without a URI there is nothing to remove.
        if (uri != null) {
            b.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    try {
                        DocumentsContract.deleteDocument(manager.activityRef.get().getContentResolver(), uri);
                    } catch (Exception ex) {
                        TrackController.LOGGER.log(Level.SEVERE, ex.getMessage(), ex);
                    }
                }
            });
        }
        b.show();
    }

    /**
     * Display track dialog.
     */
    void showTrackDialog() {
        // The recording menu needs no permission check. The start menu first asks for location
        // permission and shows nothing when requestPermissionLocation returns false.
        if (manager.enabled) {
            showRecordingMenu();
        } else {
            if (!PermissionUtils.requestPermissionLocation(manager.activityRef.get())) {
                return;
            }
            showTrackMenu();
        }
    }
}
