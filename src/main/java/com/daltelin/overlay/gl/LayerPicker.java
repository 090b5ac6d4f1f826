/*
 * Decides what happens to pending overlay events. In NORMAL mode, or with nothing pending, it
 * returns false. A single event, or a first event whose bubble is already shown, is dispatched at
 * once; otherwise a dialog lists the events so the user can pick one. Every path that handles
 * events also clears the pending list: immediate dispatch, cancel, and a missing activity.
 */
package com.daltelin.overlay.gl;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.overlay.api.LayerMode;

class LayerPicker {

    private final OverlayManager owner;

    LayerPicker(OverlayManager owner) {
        this.owner = owner;
    }

    @SuppressWarnings("deprecation")
    boolean showPicker() {
        if (owner.layerMode == LayerMode.NORMAL) {
            return false;
        }
        if (owner.pendingEvents.isEmpty()) {
            return false;
        }
        // Returns the dispatched event's own result rather than true.
        if (owner.pendingEvents.size() == 1 || owner.pendingEvents.get(0).bubbleShown) {
            PendingOverlayEvent toFire = owner.pendingEvents.get(0);
            owner.pendingEvents.clear();
            return toFire.dispatch();
        } else {
            // With no valid activity no dialog can be shown, so the events are dropped and the
            // call still counts as handled.
            if (!CoreUtils.isActivityValid(owner.activityRef.get())) {
                owner.pendingEvents.clear();
                return true;
            }
            AlertDialog.Builder alert = new AlertDialog.Builder(owner.activityRef.get());
            alert.setIcon(owner.resourceManager.getDrawable(ResourceProxy.svg.overlay_ic_layers,
                    Integer.valueOf(0xCC444444), !CoreConstants.THEME_LIGHT));
            alert.setTitle(owner.resourceProxy.getString(ResourceProxy.string.overlay_dialog_layers));
            final LayerListView layers = new LayerListView(owner);
            alert.setView(layers);
            alert.setNegativeButton(owner.resourceProxy.getString(ResourceProxy.string.overlay_button_cancel),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            owner.pendingEvents.clear();
                        }
                    }
            );
            // Covers cancellation by back press or an outside touch, which does not go through the
            // negative button.
            alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    owner.pendingEvents.clear();
                }
            });
            // The shown dialog is handed to the list view so a row click can dismiss it. The
            // method returns true before the user makes any choice.
            layers.dialog = alert.show();
            return true;
        }
    }
}
