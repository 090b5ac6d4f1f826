/*
 * Applies a theme picked in the theme dialog on a background thread: it replaces the theme in a
 * copy of the current map source, then processes the copy and clears the map.
 */
package com.daltelin.vector.gl;

import com.daltelin.map.gl.model.MapSource;

class ApplyThemeTask implements Runnable {
    final ThemeSelectListener listener;
    final int index;

    @Override
    public void run() {
        MapSource mapSource = new MapSource(listener.dialogs.controller.mapLibrary.getMapSource());
        mapSource.theme = listener.themeIds[index];
        // Style and overlay IDs were chosen from the old theme's style menu, so they are dropped
        // along with any theme file.
        mapSource.themeFile = null;
        mapSource.style = null;
        mapSource.overlays = null;
        listener.dialogs.controller.mapLibrary.processMapSource(mapSource);
        listener.dialogs.controller.mapLibrary.clearMap();
    }

    ApplyThemeTask(ThemeSelectListener themeSelectListener, int value) {
        this.listener = themeSelectListener;
        this.index = value;
    }
}
