/*
 * Background work behind a suggestion tap. It completes the chosen address, copies a short map
 * link built at the current zoom to the clipboard, and hands the marker step to the UI thread. It
 * changes the same Address object that the adapter's list holds. It then posts a
 * MarkerLongPressRunnable, which reaches back through this runnable's clickListener to the address
 * and the controller.
 */
package com.daltelin.routing;

import com.daltelin.core.CoreUtils;
import com.daltelin.core.OsmUtils;
import com.daltelin.core.TextUtils;
import com.daltelin.w3w.model.What3Words;
import com.google.openlocationcode.OpenLocationCode;

import java.util.Locale;
import java.util.logging.Level;

class CopyLinkRunnable implements Runnable {

    final AddressClickListener clickListener;

    CopyLinkRunnable(AddressClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        // OLC
        if (!TextUtils.isEmpty(clickListener.address.name) && TextUtils.isEmpty(clickListener.address.openlocationcode)) {
            try {
                clickListener.address.openlocationcode = OpenLocationCode.encode(clickListener.address.latitude, clickListener.address.longitude);
            } catch (Exception e) {
                RoutingController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        // W3W
        if (!TextUtils.isEmpty(clickListener.adapter.owner.w3wKey) && !TextUtils.isEmpty(clickListener.address.name) && TextUtils.isEmpty(clickListener.address.w3w_words)) {
            try {
                What3Words what3Words = new What3Words(clickListener.adapter.owner.w3wKey);
                String[] wordArray = what3Words.positionToWords(new double[]{clickListener.address.latitude, clickListener.address.longitude}, Locale.getDefault().getLanguage());
                clickListener.address.w3w_words = wordArray[0] + '.' + wordArray[1] + '.' + wordArray[2];
            } catch (Exception e) {
                RoutingController.LOGGER.log(Level.SEVERE, e.getMessage(), e);
            }
        }
        // URL
        clickListener.address.w3w_place = null;
        String url = OsmUtils.buildShortOsmUrl(clickListener.address.latitude, clickListener.address.longitude, clickListener.adapter.owner.mapController.getZoomLevel(), true);
        CoreUtils.copyToClipboard(clickListener.adapter.owner.activityRef.get(), url);
        // The marker step changes views, so it runs on the UI thread after the clipboard copy.
        clickListener.adapter.owner.activityRef.get().runOnUiThread(new MarkerLongPressRunnable(this));
    }
}
