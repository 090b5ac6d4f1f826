/*
 * Encodes a latitude and longitude as a plus code on a background thread and copies it to the
 * clipboard as a web link. It then posts a PlusCodeCopyShowTask to the UI thread to place the
 * marker. Any exception is logged and reported with the not-found toast.
 */
package com.daltelin.routing;

import com.daltelin.core.CoreUtils;
import com.google.openlocationcode.OpenLocationCode;

import java.util.logging.Level;

class PlusCodeEncodeTask implements Runnable {

    final PlusCodeOverlay owner;
    final double lat;
    final double lon;

    PlusCodeEncodeTask(PlusCodeOverlay owner, double lat, double lon) {
        this.owner = owner;
        this.lat = lat;
        this.lon = lon;
    }

    @Override
    public void run() {
        try {
            final String code = OpenLocationCode.encode(lat, lon);
            // The clipboard gets the code with a web prefix, while the marker later receives the
            // bare code.
            CoreUtils.copyToClipboard(owner.host.activityRef.get(), "https://plus.codes/" + code);
            // Overlay and map changes must happen on the UI thread, so they are handed to a
            // separate task.
            owner.host.activityRef.get().runOnUiThread(new PlusCodeCopyShowTask(this, code));
        } catch (Exception e) {
            RoutingController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
            // Not found
            CoreUtils.showToastOnUiThread(owner.host.activityRef.get(), owner.host.resources.getString(ResourceProxy.string.routing_message_address_not_found), 1);
        }
    }
}
