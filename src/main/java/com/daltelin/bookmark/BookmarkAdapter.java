package com.daltelin.bookmark;

/**
 * Empty default, so subclasses override only the callbacks they need.
 */
public abstract class BookmarkAdapter implements BookmarkListener {

    @Override
    public void bookmarksExported(String message) {
    }
}
