/*
 * Runs on the UI thread after a typed code has been decoded. It hides bubbles, adds a marker at
 * the center of the code's area, and centers the map there.
 */
package com.daltelin.routing;

import com.daltelin.rest.model.Address;
import com.google.openlocationcode.OpenLocationCode;

class PlusCodeShowTask implements Runnable {

    final PlusCodeSearchTask searchTask;
    final OpenLocationCode.CodeArea codeArea;

    PlusCodeShowTask(PlusCodeSearchTask searchTask, OpenLocationCode.CodeArea codeArea) {
        this.searchTask = searchTask;
        this.codeArea = codeArea;
    }

    @Override
    public void run() {
        searchTask.listener.owner.host.overlayController.hideBubbles();

        Address address = new Address(codeArea.getCenterLatitude(), codeArea.getCenterLongitude());
        // Stores the text as the user typed it, without the trimming that was applied before
        // decoding.
        address.openlocationcode = searchTask.text;
        searchTask.listener.owner.showAddressOverlay(address);
        // Centers on the same area center that the marker uses.
        searchTask.listener.owner.host.mapController.setMapCenter(codeArea.getCenterLatitude(), codeArea.getCenterLongitude());
    }
}
