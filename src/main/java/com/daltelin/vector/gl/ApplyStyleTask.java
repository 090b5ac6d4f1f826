/*
 * Applies the style dialog's result off the UI thread: it copies the current map source, sets the
 * chosen style and the enabled overlay IDs, then processes the copy and clears the map.
 */
package com.daltelin.vector.gl;

import com.daltelin.map.gl.model.MapSource;

import java.util.List;

class ApplyStyleTask implements Runnable {

    final OverlaySelectListener listener;
    final List overlayIds;

    @Override
    public void run() {
        MapSource mapSource = new MapSource(listener.dialogs.controller.mapLibrary.getMapSource());
        // The spinner position can index styleIds because the spinner's labels and styleIds are
        // filled in the same loop over visible layers.
        mapSource.style = listener.styleIds[listener.styleView.spinner.getSelectedItemPosition()];
        mapSource.overlays = (String[]) overlayIds.toArray(new String[0]);
        listener.dialogs.controller.mapLibrary.processMapSource(mapSource);
        listener.dialogs.controller.mapLibrary.clearMap();
    }

    ApplyStyleTask(OverlaySelectListener overlaySelectListener, List list) {
        this.listener = overlaySelectListener;
        this.overlayIds = list;
    }
}
