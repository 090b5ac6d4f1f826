/*
 * Provides bookmark list plumbing: a listener base whose export callback does nothing, so
 * subclasses need not implement it, and a list adapter that shows each bookmark's name and
 * highlights the row at selectedPosition.
 */
package com.daltelin.bookmark;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daltelin.bookmark.model.Bookmark;
import com.daltelin.core.CoreConstants;

import java.util.List;

public abstract class BookmarkAdapter implements BookmarkListener {

    @Override
    public void bookmarksExported(String message) {
    }
}

class BookmarkListAdapter extends BaseAdapter {

    final List<Bookmark> bookmarks;
    /**
     * Starts at -1, which matches no position, so no row is highlighted until it is set.
     */
    int selectedPosition = -1;

    BookmarkListAdapter(List<Bookmark> bookmarks) {
        this.bookmarks = bookmarks;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BookmarkItemView itemView = null;
        if (convertView == null) {
            itemView = new BookmarkItemView(parent.getContext());
        } else {
            itemView = (BookmarkItemView) convertView;
        }
        Bookmark item = (Bookmark) getItem(position);
        // The selected row gets a translucent dark tint on the light theme and a translucent light
        // one otherwise; every other row is set transparent, which also clears a tint left on a
        // recycled view.
        itemView.setBackgroundColor(position == selectedPosition ? CoreConstants.THEME_LIGHT ? 0x1A000000 : 0x1AFFFFFF : 0x00000000);
        itemView.title.setText(item.name);
        return itemView;
    }

    @Override
    public int getCount() {
        return bookmarks.size();
    }

    @Override
    public Object getItem(int position) {
        return bookmarks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
