/*
 * A list adapter that shows pending overlay events as rows of marker icon and title. It reads the
 * list it was given directly, so changes to that list show on the next redraw.
 */
package com.daltelin.overlay.gl;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

class LayerAdapter extends BaseAdapter {

    private final List<PendingOverlayEvent> items;

    LayerAdapter(List<PendingOverlayEvent> items) {
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayerItemView view;
        // Reuses a recycled row when one is offered; every row is a LayerItemView.
        if (convertView == null) {
            view = new LayerItemView(parent.getContext());
        } else {
            view = (LayerItemView) convertView;
        }
        final PendingOverlayEvent item = (PendingOverlayEvent) getItem(position);
        // Wraps the event item's marker bitmap so the ImageView can show it, using the application
        // resources.
        BitmapDrawable icon = new BitmapDrawable(parent.getContext().getApplicationContext().getResources(), item.item.marker);
        view.icon.setImageDrawable(icon);
        view.label.setText(item.item.title);
        return view;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id.
        return position;
    }
}
