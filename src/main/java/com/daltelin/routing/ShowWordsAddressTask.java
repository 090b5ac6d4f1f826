/*
 * UI-thread counterpart of PositionToWordsTask. It reuses that task's coordinates, attaches the
 * looked-up words to a new Address, shows it as a marker with its bubble and centres the map on
 * it.
 */
package com.daltelin.routing;

import com.daltelin.map.api.IDefaultMapController;
import com.daltelin.rest.model.Address;

class ShowWordsAddressTask implements Runnable {

    final PositionToWordsTask task;
    final String words;

    ShowWordsAddressTask(final PositionToWordsTask task, final String words) {
        this.task = task;
        this.words = words;
    }

    @Override
    public void run() {
        task.overlay.owner.overlayController.hideBubbles();
        Address address = new Address(task.latitude, task.longitude);
        address.w3w_words = words;
        task.overlay.showAddress(address);
        // Center map
        IDefaultMapController mapController = task.overlay.owner.mapController;
        mapController.setMapCenter(task.latitude, task.longitude);
    }
}
