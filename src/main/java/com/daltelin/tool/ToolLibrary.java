/*
 * Gives the host app a small public API over one ToolController, and keeps no state of its own.
 * Several public names differ from the controller methods they reach: dialogPreferences calls
 * showMenu, exitApplication returns confirmExit, and the shared-preferences getters and setters
 * map to track paths and the folder.
 */
package com.daltelin.tool;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

/**
 * Public entry point. Each method forwards to the single ToolController instance built for the
 * given Activity.
 */
public final class ToolLibrary {
    /*******************************************************************************************************************
     * Attributes
     ******************************************************************************************************************/
    private final ToolController toolManager;

    /*******************************************************************************************************************
     * Instantiations
     ******************************************************************************************************************/
    public ToolLibrary(Activity activity) {
        toolManager = new ToolController(activity);
    }

    /*******************************************************************************************************************
     * Methods
     ******************************************************************************************************************/
    public void dialogInfo() {
        // The two dialogInfo overloads reach different methods of ToolController, saveTrack and
        // importTrack.
        toolManager.saveTrack();
    }

    public void dialogInfo(String info) {
        toolManager.importTrack(info);
    }

    public void dialogPreferences() {
        toolManager.showMenu();
    }

    public boolean exitApplication() {
        return toolManager.confirmExit();
    }

    public List<String> getSharedPreferences() {
        // Returns the list from getTrackPaths as the controller gives it; nothing is copied here.
        return toolManager.getTrackPaths();
    }

    public String getSharedPreferencesName() {
        return toolManager.getFolder();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes all three arguments through unchanged.
        toolManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns this so that calls can be chained, as in new
     * ToolLibrary(a).setSharedPreferences(keys).setSharedPreferencesName(name).
     */
    public ToolLibrary setSharedPreferences(List<String> keys) {
        toolManager.setTrackPaths(keys);
        return this;
    }

    public ToolLibrary setSharedPreferencesName(String sharedPreferencesName) {
        // Forwards to setFolder, and getSharedPreferencesName reads the value back through
        // getFolder.
        toolManager.setFolder(sharedPreferencesName);
        return this;
    }
}
