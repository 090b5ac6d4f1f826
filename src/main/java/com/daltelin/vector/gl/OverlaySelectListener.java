/*
 * Handles OK in the style dialog: it gathers the IDs of the checked overlays and starts
 * ApplyStyleTask on a new thread, which also reads the chosen style from styleView's spinner.
 */
package com.daltelin.vector.gl;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

class OverlaySelectListener implements DialogInterface.OnClickListener {

    final MapDialogs dialogs;
    final StyleView styleView;
    final String[] styleIds;

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The adapter is fetched at click time because StyleView replaces it whenever another
        // style is chosen.
        List<OverlayItem> items = ((OverlayAdapter2) styleView.overlayList.getAdapter()).items;
        List<String> osids = new ArrayList<>();
        for (OverlayItem item : items) {
            if (item.enabled)
                osids.add(item.layer.getId());
        }
        new Thread(new ApplyStyleTask(this, osids)).start();
    }

    OverlaySelectListener(MapDialogs mapDialogs, StyleView styleView, String[] styleIds) {
        this.dialogs = mapDialogs;
        this.styleView = styleView;
        this.styleIds = styleIds;
    }
}
