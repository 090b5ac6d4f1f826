/*
 * Background job that turns a latitude/longitude into a three-word address, copies a short link
 * built from it to the clipboard, then hands the words to ShowWordsAddressTask on the UI thread.
 * Any failure along the way is logged and reported by a toast instead.
 */
package com.daltelin.routing;

import android.widget.Toast;

import com.daltelin.core.CoreUtils;
import com.daltelin.w3w.model.What3Words;

import java.util.Locale;
import java.util.logging.Level;

@SuppressWarnings("WeakerAccess")
class PositionToWordsTask implements Runnable {

    final What3WordsOverlay overlay;
    final double latitude, longitude;

    PositionToWordsTask(final What3WordsOverlay overlay, final double latitude, final double longitude) {
        this.overlay = overlay;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public void run() {
        try {
            What3Words w3w = new What3Words(overlay.owner.w3wKey);
            // The device's default language code is passed, so the returned words depend on the
            // current locale.
            String[] words = w3w.positionToWords(new double[]{latitude, longitude}, Locale.getDefault().getLanguage());
            // Only the first three entries are joined with dots; a shorter result throws, and the
            // catch below turns that into the not-found toast.
            String address = words[0] + "." + words[1] + "." + words[2];
            // Copy to clipboard
            CoreUtils.copyToClipboard(overlay.owner.activityRef.get(), "https://w3w.co/" + address);
            // Show on map
            overlay.owner.activityRef.get().runOnUiThread(new ShowWordsAddressTask(this, address));
        } catch (Exception e) {
            // Catches every exception, so lookup errors and bad results all end in the same
            // message.
            RoutingController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
            CoreUtils.showToastOnUiThread(overlay.owner.activityRef.get(), overlay.owner.resources.getString(ResourceProxy.string.routing_message_address_not_found), Toast.LENGTH_LONG);
        }
    }
}
