/*
 * Holds the shared state of the tool screen: a weak reference to the host activity, resource
 * lookups built from ResourceProxy, and a dialog helper and a menu helper that are both handed
 * this controller. showMenu, importTrack and saveTrack only forward to the menu helper, and
 * activity results go to the dialog helper. The folder and track paths are plain fields that the
 * getters and setters read and write.
 */
package com.daltelin.tool;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.daltelin.core.CoreUtils;
import com.daltelin.core.IResourceProxy;
import com.daltelin.core.ResourceManager;
import com.daltelin.core.ResourceProxyImpl;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.logging.Logger;

class ToolController {

    /**
     * The logger is named after the package rather than the class.
     */
    static final Logger logger = Logger.getLogger(ToolController.class.getPackage().getName());

    final IResourceProxy resources;

    final ResourceManager resourceManager;

    /**
     * Weak, so this controller does not keep a finished activity alive; get() can return null
     * after that.
     */
    final WeakReference<Activity> activityRef;

    /**
     * Time of the last press that showed the hint; it stays 0 until the first one.
     */
    private long lastBackPressTime;

    /**
     * Dialogs manager.
     */
    private final HudViewBase dialogs;

    /**
     * Menus manager.
     */
    private final ToolMenu menu;

    String folder;

    /**
     * Track paths.
     */
    List<String> trackPaths;

    ToolController(Activity activity) {
        activityRef = new WeakReference<>(activity);
        resources = new ResourceProxyImpl(ResourceProxy.class, activityRef.get());
        // The second argument is the combined count of bitmap and svg constants.
        resourceManager = new ResourceManager(resources, ResourceProxy.bitmap.values().length + ResourceProxy.svg.values().length);
        // HudViewBase receives this before menu is assigned, so its constructor cannot reach a
        // menu yet.
        dialogs = new HudViewBase(this);
        menu = new ToolMenu(this);
    }

    /**
     * Returns true only when called within 2000 ms of the last press that showed the toast;
     * otherwise it shows the hint, stamps the time and returns false. Example: presses at 10000
     * and 11500 ms give false and then true, while a second press at 13000 instead gives false
     * again and restarts the window.
     */
    boolean confirmExit() {
        // Require a second press within 2 seconds.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            CoreUtils.showToastOnUiThread(activityRef.get(), resources.getString(ResourceProxy.string.tool_message_press_again), Toast.LENGTH_SHORT);
            lastBackPressTime = System.currentTimeMillis();
            return false;
        }
        return true;
    }

    ///////////////////////////////////////////////////////////////////////////
    // Menu ///////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Display main menu.
     */
    void showMenu() {
        menu.showMenu();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Dialogs ////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    /**
     * Load track.
     */
    void importTrack(String path) {
        menu.importTrack(path);
    }

    /**
     * Display save dialog.
     */
    void saveTrack() {
        menu.saveTrack();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Getters/Setters ////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////

    List<String> getTrackPaths() {
        return trackPaths;
    }

    String getFolder() {
        return folder;
    }

    /**
     * Forward activity result to the dialogs manager.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        dialogs.onActivityResult(requestCode, resultCode, data);
    }

    void setTrackPaths(List<String> paths) {
        trackPaths = paths;
    }

    void setFolder(String folder) {
        this.folder = folder;
    }
}
