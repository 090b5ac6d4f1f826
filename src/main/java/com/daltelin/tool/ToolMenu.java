/*
 * Shows the tool's preferences and info dialogs. The preferences menu either launches a document
 * picker, tagged with the RequestCode ordinal that HudViewBase.onActivityResult expects, or asks
 * before wiping the preferences. Both info dialogs share one builder method: one shows the text it
 * is given, the other first composes app and device details. Each entry point returns without
 * showing anything when the controller's activity is not valid.
 */
package com.daltelin.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.Extension;
import com.daltelin.core.RequestCode;

import java.util.logging.Level;

/**
 * Builds the tool's dialogs: the preferences menu (export, import, reset) and the info dialog.
 * Export and import only start the document pickers; their results come back through
 * HudViewBase.
 */
class ToolMenu {

    /**
     * Supplies the activity, the string resources and the drawables for every dialog.
     */
    private final ToolController controller;

    ToolMenu(ToolController controller) {
        this.controller = controller;
    }

    /**
     * Preferences menu.
     */
    void showMenu() {
        if (!CoreUtils.isActivityValid(controller.activityRef.get())) return;

        // The activity is fetched from the reference again after the validity check.
        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activityRef.get());
        builder.setIcon(controller.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_settings, 0xCC444444, !CoreConstants.THEME_LIGHT));
        builder.setTitle(controller.resources.getString(ResourceProxy.string.tool_dialog_preferences));
        // The item order is the order of the switch below.
        String[] items = {controller.resources.getString(ResourceProxy.string.tool_item_export),
                controller.resources.getString(ResourceProxy.string.tool_item_import),
                controller.resources.getString(ResourceProxy.string.tool_item_reset)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // This ordinal is the request code that HudViewBase maps back to
                        // PREFERENCE_DOCUMENT_CREATE; the extension is passed with a leading dot
                        // here.
                        CoreUtils.startDocumentCreatePicker(controller.activityRef.get(), RequestCode.PREFERENCE_DOCUMENT_CREATE.ordinal(), "." + Extension.XML.rawName);
                        break;
                    case 1:
                        // Uses PREFERENCE_DOCUMENT_OPEN's ordinal, so the result goes to the
                        // import branch; here the extension is passed without a dot.
                        CoreUtils.startDocumentOpenPicker(controller.activityRef.get(), RequestCode.PREFERENCE_DOCUMENT_OPEN.ordinal(), false, Extension.XML.rawName);
                        break;
                    case 2:
                        // Reset goes through a second confirmation dialog instead of clearing at
                        // once.
                        confirmReset();
                        break;
                }
            }
        });
        // A null listener lets the button simply dismiss the dialog.
        builder.setNegativeButton(controller.resources.getString(ResourceProxy.string.tool_button_cancel), null);
        builder.show();
    }

    /**
     * Asks before clearing every shared preference; the activity is then recreated so it shows the
     * defaults.
     */
    private void confirmReset() {
        if (!CoreUtils.isActivityValid(controller.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activityRef.get());
        builder.setTitle(controller.resources.getString(ResourceProxy.string.tool_item_reset));
        builder.setMessage(controller.resources.getString(ResourceProxy.string.tool_message_reset_preferences));
        builder.setPositiveButton(controller.resources.getString(ResourceProxy.string.tool_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears the store that getPreferences selects, the same one export and import
                // use.
                HudViewBase.getPreferences(controller).edit().clear().apply();
                // apply updates the in-memory preferences at once, so the recreated activity
                // already reads the cleared state.
                controller.activityRef.get().recreate();
            }
        });
        builder.setNegativeButton(controller.resources.getString(ResourceProxy.string.tool_button_cancel), null);
        builder.show();
    }

    /**
     * Info dialog with the given text.
     */
    void importTrack(String info) {
        if (!CoreUtils.isActivityValid(controller.activityRef.get())) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(controller.activityRef.get());
        builder.setIcon(controller.resourceManager.getDrawable(ResourceProxy.svg.tool_ic_info, 0xCC444444, !CoreConstants.THEME_LIGHT));
        builder.setTitle(controller.resources.getString(ResourceProxy.string.tool_dialog_info));
        builder.setMessage(info);
        builder.setPositiveButton(controller.resources.getString(ResourceProxy.string.tool_button_ok), null);
        builder.show();
    }

    /**
     * Info dialog with the app's version and the device.
     */
    void saveTrack() {
        Activity activity = controller.activityRef.get();
        if (!CoreUtils.isActivityValid(activity)) return;

        StringBuilder sb = new StringBuilder();
        // The app label comes first and is always present, even if the version lookup below fails.
        sb.append(activity.getApplicationInfo().loadLabel(activity.getPackageManager()));
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // Appends the version name, then the version code in parentheses.
            sb.append(' ').append(packageInfo.versionName).append(" (").append(packageInfo.versionCode).append(')');
        } catch (Exception e) {
            // A failed lookup is only logged, and the text then has no version.
            ToolController.logger.log(Level.SEVERE, e.getMessage(), e);
        }
        sb.append('\n').append(activity.getPackageName());
        // The Android release with its API level, and then the manufacturer and model, each go on
        // their own line.
        sb.append("\nAndroid ").append(Build.VERSION.RELEASE).append(" (API ").append(Build.VERSION.SDK_INT).append(')');
        sb.append('\n').append(Build.MANUFACTURER).append(' ').append(Build.MODEL);
        // Passes the composed text to the shared info dialog.
        importTrack(sb.toString());
    }
}
