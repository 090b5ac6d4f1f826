/*
 * Runs on the UI thread after WordsToPositionTask resolves a position. It closes open bubbles,
 * shows a marker whose address carries the entered words, and centres the map there. position[0]
 * is latitude and position[1] longitude.
 */
package com.daltelin.routing;

import com.daltelin.map.api.IDefaultMapController;
import com.daltelin.rest.model.Address;

class ShowPositionTask implements Runnable {

    final WordsToPositionTask task;
    final double[] position;

    ShowPositionTask(final WordsToPositionTask task, final double[] position) {
        this.task = task;
        this.position = position;
    }

    @Override
    public void run() {
        task.clickListener.overlay.owner.overlayController.hideBubbles();
        Address address = new Address(position[0], position[1]);
        address.w3w_words = task.words;
        task.clickListener.overlay.showAddress(address);
        // Center map
        IDefaultMapController mapController = task.clickListener.overlay.owner.mapController;
        mapController.setMapCenter(position[0], position[1]);
    }
}
