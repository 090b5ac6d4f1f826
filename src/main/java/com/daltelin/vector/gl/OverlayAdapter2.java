/*
 * List adapter that shows each overlay as a checkbox row and writes clicks back into its
 * OverlayItem, so the item list itself holds the dialog's current selection. Rows are reused
 * through convertView.
 */
package com.daltelin.vector.gl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Locale;

class OverlayAdapter2 extends BaseAdapter {

    final List<OverlayItem> items;

    OverlayAdapter2(List<OverlayItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        OverlayRowView rowView;
        if (convertView == null) {
            rowView = new OverlayRowView(parent.getContext());
        } else {
            // A recycled row may have shown another item, so its checked state, listener and text
            // are all set again below.
            rowView = (OverlayRowView) convertView;
        }
        final OverlayItem item = (OverlayItem) getItem(position);
        rowView.checkBox.setChecked(item.enabled);
        rowView.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this position's item, so a reused row never updates the
                // item it showed before.
                item.enabled = rowView.checkBox.isChecked();
            }
        });
        String title = item.layer.getTitle(Locale.getDefault().getLanguage());
        if (title == null)
            title = item.layer.getId();
        rowView.checkBox.setText(title);
        return rowView;
    }
}
