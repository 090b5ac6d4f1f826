/*
 * Gives an empty bookmarksExported so subclasses override only what they need.
 */
package gr.cydetro.bookmark.gl;

public abstract class BookmarkAdapter implements BookmarkListener {

    @Override
    public void bookmarksExported(String filename) {
    }

}
