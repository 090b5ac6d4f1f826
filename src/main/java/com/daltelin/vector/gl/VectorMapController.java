/*
 * Entry point for the vector map menus: it owns the map library, resources and a MapDialogs
 * instance, opens document pickers and forwards activity results to ActivityResultHandler. Request
 * codes are ordinals of RequestCode, so the handler receives the same numbers the pickers were
 * started with, and reordering that enum changes them.
 */
package com.daltelin.vector.gl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.Extension;
import com.daltelin.core.IResourceProxy;
import com.daltelin.core.RequestCode;
import com.daltelin.core.ResourceManager;
import com.daltelin.core.ResourceProxyImpl;
import com.daltelin.map.gl.MapLibrary;

import java.lang.ref.WeakReference;
import java.util.logging.Logger;

class VectorMapController {

    static final Logger LOG = Logger.getLogger(VectorMapController.class.getPackage().getName());

    /**
     * Held weakly so the controller doesn't keep the activity alive; get() returns null once the
     * activity has been collected.
     */
    final WeakReference<Activity> activity;
    final MapLibrary mapLibrary;
    final IResourceProxy resourceProxy;
    final ResourceManager resourceManager;
    private final ActivityResultHandler activityResultHandler;
    private final MapDialogs dialogs;

    VectorMapController(Activity activity, MapLibrary mapLibrary) {
        this.activity = new WeakReference<>(activity);
        this.mapLibrary = mapLibrary;
        // resourceProxy must exist before resourceManager, which takes it.
        this.resourceProxy = new ResourceProxyImpl(ResourceProxy.class, this.activity.get());
        // Given the combined number of bitmap and svg resource constants in ResourceProxy.
        this.resourceManager = new ResourceManager(resourceProxy, ResourceProxy.bitmap.values().length + ResourceProxy.svg.values().length);
        this.activityResultHandler = new ActivityResultHandler(this);
        this.dialogs = new MapDialogs(this);
    }

    /**
     * Without a map file source the open picker starts at once; otherwise a menu chooses between
     * opening a map file and adding one, each with its own request code.
     */
    void showMapMenu() {
        if (!mapLibrary.hasMapFileTileSource()) {
            CoreUtils.startDocumentOpenPicker(activity.get(), RequestCode.MAP_DOCUMENT_OPEN.ordinal(), true, Extension.MAP.rawName);
            return;
        }
        if (!CoreUtils.isActivityValid(activity.get()))
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity.get());
        builder.setIcon(resourceManager.getDrawable(ResourceProxy.svg.vector_ic_map, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(resourceProxy.getString(ResourceProxy.string.vector_dialog_map));
        builder.setItems(new String[]{resourceProxy.getString(ResourceProxy.string.vector_item_open),
                        resourceProxy.getString(ResourceProxy.string.vector_item_add)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 opens with MAP_DOCUMENT_OPEN and item 1 adds with
                        // MAP_DOCUMENT_ADD, matching the order of the item labels above.
                        switch (which) {
                            case 0:
                                CoreUtils.startDocumentOpenPicker(activity.get(), RequestCode.MAP_DOCUMENT_OPEN.ordinal(), true, Extension.MAP.rawName);
                                break;
                            case 1:
                                CoreUtils.startDocumentOpenPicker(activity.get(), RequestCode.MAP_DOCUMENT_ADD.ordinal(), true, Extension.MAP.rawName);
                                break;
                        }
                    }
                });
        builder.setNegativeButton(resourceProxy.getString(ResourceProxy.string.vector_button_cancel), null);
        builder.show();
    }

    void showMapLanguageDialog() {
        dialogs.showMapLanguageDialog();
    }

    void showOnlineMapDialog() {
        dialogs.showOnlineMapDialog();
    }

    void showStyleDialog() {
        dialogs.showStyleDialog();
    }

    void showThemeDialog() {
        dialogs.showThemeDialog();
    }

    /**
     * Theme files are picked as zip documents, and only while a vector tile source is shown.
     */
    void showThemeOpenPicker() {
        if (!mapLibrary.hasVectorTileSource())
            return;
        CoreUtils.startDocumentOpenPicker(activity.get(), RequestCode.THEME_DOCUMENT_OPEN.ordinal(), false, Extension.ZIP.rawName);
    }

    /**
     * Must be called from the activity's own onActivityResult so that picker results reach the
     * handler.
     */
    void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        activityResultHandler.handleResult(requestCode, resultCode, resultData);
    }
}
