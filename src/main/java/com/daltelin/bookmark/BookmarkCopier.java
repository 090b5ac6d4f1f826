/*
 * Returns a new CopyOnWriteArrayList that holds the result of copy() for each given bookmark, kept
 * in the input order.
 */
package com.daltelin.bookmark;

import com.daltelin.bookmark.model.Bookmark;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

final class BookmarkCopier {

    static List<Bookmark> copyBookmarks(List<Bookmark> bookmarks) {
        List<Bookmark> cloned = new CopyOnWriteArrayList<>();
        for (Bookmark bookmark : bookmarks) {
            cloned.add(bookmark.copy());
        }
        return cloned;
    }
}
