/*
 * A padded vertical container holding a single-choice ListView over the owner's pending events.
 * Selecting a row dismisses the dialog, takes that event, clears the pending list and dispatches
 * the event.
 */
package com.daltelin.overlay.gl;

import android.app.Dialog;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

@SuppressWarnings("WeakerAccess")
class LayerListView extends LinearLayout {

    /**
     * LayerPicker sets this after the dialog is shown, and it must be non-null before any row is
     * clicked.
     */
    Dialog dialog;
    private final ListView list;
    private final OverlayManager owner;

    LayerListView(OverlayManager owner) {
        super(owner.activityRef.get());
        this.owner = owner;

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        list = new ListView(getContext());
        list.setAdapter(new LayerAdapter(owner.pendingEvents));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setItemClickListener();
    }

    private void setItemClickListener() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();

                // The event is read before the clear, which would otherwise lose it. The list is
                // already empty when dispatch runs.
                PendingOverlayEvent toFire = owner.pendingEvents.get(i);
                owner.pendingEvents.clear();

                toFire.dispatch();
            }
        });
    }
}
