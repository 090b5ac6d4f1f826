/*
 * Decodes the typed plus code on a background thread and checks that the center of its area lies
 * inside the loaded map. If it does, the task posts a PlusCodeShowTask to the UI thread; if it
 * does not, it shows an outside-the-map toast. Any exception, including text the decoder rejects,
 * is logged and shown as a not-found toast.
 */
package com.daltelin.routing;

import com.daltelin.core.CoreUtils;
import com.google.openlocationcode.OpenLocationCode;

import java.util.logging.Level;

class PlusCodeSearchTask implements Runnable {

    final PlusCodeSearchClickListener listener;
    final String text;

    PlusCodeSearchTask(PlusCodeSearchClickListener listener, String text) {
        this.listener = listener;
        this.text = text;
    }

    @Override
    public void run() {
        try {
            // Surrounding whitespace is trimmed before decoding. Text the decoder cannot accept
            // throws, and the catch below handles it.
            final OpenLocationCode.CodeArea codeArea = OpenLocationCode.decode(text.trim());
            // Only the center of the decoded area is tested against the map, not the whole area.
            if (!listener.owner.host.mapController.mapContains(codeArea.getCenterLatitude(), codeArea.getCenterLongitude())) {
                CoreUtils.showToastOnUiThread(listener.owner.host.activityRef.get(), listener.owner.host.resources.getString(ResourceProxy.string.routing_message_address_outside), 1);
                // Stops here, so no marker is added and the map does not move.
                return;
            }

            listener.owner.host.activityRef.get().runOnUiThread(new PlusCodeShowTask(this, codeArea));
        } catch (Exception e) {
            RoutingController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
            // Not found
            CoreUtils.showToastOnUiThread(listener.owner.host.activityRef.get(), listener.owner.host.resources.getString(ResourceProxy.string.routing_message_address_not_found), 1);
        }
    }
}
