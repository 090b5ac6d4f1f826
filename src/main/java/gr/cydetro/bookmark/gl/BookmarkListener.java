package gr.cydetro.bookmark.gl;

/**
 * Listener invoked after bookmarks export.
 */
public interface BookmarkListener {

    /**
     * @param filename the filename of exported bookmarks
     */
    void bookmarksExported(String filename);

}
