/*
 * Runs on the UI thread once a location has been encoded. It hides open bubbles, shows the point
 * as an address marker that carries the code, and centers the map on the coordinates that were
 * encoded.
 */
package com.daltelin.routing;

import com.daltelin.rest.model.Address;

class PlusCodeCopyShowTask implements Runnable {

    final PlusCodeEncodeTask encodeTask;
    final String code;

    PlusCodeCopyShowTask(PlusCodeEncodeTask encodeTask, String code) {
        this.encodeTask = encodeTask;
        this.code = code;
    }

    @Override
    public void run() {
        encodeTask.owner.host.overlayController.hideBubbles();

        Address address = new Address(encodeTask.lat, encodeTask.lon);
        address.openlocationcode = code;
        encodeTask.owner.showAddressOverlay(address);
        // Centers on the encoded latitude and longitude, not on the center of the code's area.
        encodeTask.owner.host.mapController.setMapCenter(encodeTask.lat, encodeTask.lon);
    }
}
