package com.daltelin.bookmark;

/**
 * Callback for bookmark export. BookmarkAdapter gives it an empty default.
 */
public interface BookmarkListener {

    /**
     * Notify bookmarks exported.
     *
     * @param message Message
     */
    void bookmarksExported(String message);

}
