/*
 * Handles a tap on a suggestion row's icon. It closes the adapter's dialog, then either shows a
 * toast saying the address lies outside the map or starts a background thread running
 * CopyLinkRunnable, which does the network and clipboard work.
 */
package com.daltelin.routing;

import android.view.View;
import android.widget.Toast;

import com.daltelin.core.CoreUtils;
import com.daltelin.rest.model.Address;

class AddressClickListener implements View.OnClickListener {

    final Address address;
    final AddressAdapter adapter;

    AddressClickListener(AddressAdapter adapter, Address address) {
        this.adapter = adapter;
        this.address = address;
    }

    @Override
    public void onClick(View view) {
        adapter.dialog.dismiss();
        if (!adapter.owner.mapController.mapContains(address.latitude, address.longitude)) {
            CoreUtils.showToastOnUiThread(adapter.owner.activityRef.get(), adapter.owner.resources.getString(ResourceProxy.string.routing_message_address_outside), Toast.LENGTH_LONG);
        } else {
            new Thread(new CopyLinkRunnable(this)).start();
        }
    }
}
