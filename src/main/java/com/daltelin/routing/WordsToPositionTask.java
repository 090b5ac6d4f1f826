/*
 * Background job that resolves a dot-separated three-word address to coordinates. If the point
 * lies within the map, it is shown through ShowPositionTask on the UI thread; otherwise an
 * "outside" toast appears. Errors of any kind end in a not-found toast.
 */
package com.daltelin.routing;

import android.widget.Toast;

import com.daltelin.core.CoreUtils;
import com.daltelin.w3w.model.What3Words;

import java.util.Locale;
import java.util.logging.Level;

@SuppressWarnings("WeakerAccess")
class WordsToPositionTask implements Runnable {

    final WordsInputClickListener clickListener;
    final String words;

    WordsToPositionTask(final WordsInputClickListener clickListener, final String words) {
        this.clickListener = clickListener;
        this.words = words;
    }

    @Override
    public void run() {
        try {
            // Trims surrounding spaces, then splits on literal dots; for example, " a.b.c " gives
            // [a, b, c]. Empty input yields a single empty element, and the service decides
            // whether that is valid.
            String[] address = words.trim().split("\\.");
            What3Words w3w = new What3Words(clickListener.overlay.owner.w3wKey);
            double[] position = w3w.wordsToPosition(address, Locale.getDefault().getLanguage());
            // Points outside the map area are rejected before anything is drawn.
            if (!clickListener.overlay.owner.mapController.mapContains(position[0], position[1])) {
                CoreUtils.showToastOnUiThread(clickListener.overlay.owner.activityRef.get(), clickListener.overlay.owner.resources.getString(ResourceProxy.string.routing_message_address_outside), Toast.LENGTH_LONG);
            } else {
                // Show on map
                clickListener.overlay.owner.activityRef.get().runOnUiThread(new ShowPositionTask(this, position));
            }
        } catch (Exception e) {
            // Also covers malformed input and network failures, since any exception from the
            // lookup lands here.
            RoutingController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
            CoreUtils.showToastOnUiThread(clickListener.overlay.owner.activityRef.get(), clickListener.overlay.owner.resources.getString(ResourceProxy.string.routing_message_address_not_found), Toast.LENGTH_LONG);
        }
    }
}
