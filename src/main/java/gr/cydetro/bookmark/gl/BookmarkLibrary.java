/*
 * Exposes bookmark operations through one BookmarkManager that the constructor builds from the
 * activity, map library and overlay library. Every public method forwards its arguments to a
 * single manager call and returns that call's result, if there is one. Direct actions such as add,
 * delete, move, import, export and save act at once, while the dialog methods ask the manager to
 * show a dialog instead. The set methods return this library, so configuration calls can be
 * chained right after construction. All state lives in the manager, so two libraries built
 * separately share nothing through this class.
 */
package gr.cydetro.bookmark.gl;

import android.app.Activity;
import android.net.Uri;
import android.view.KeyEvent;

import gr.cydetro.bookmark.gl.model.Bookmark;
import gr.cydetro.map.gl.MapLibrary;
import gr.cydetro.overlay.api.OverlayEventListener;
import gr.cydetro.overlay.gl.OverlayLibrary;

import java.io.InputStream;
import java.util.List;

import org.oscim.core.GeoPoint;

/**
 * Implementation of Bookmark library.
 */
public final class BookmarkLibrary {

    /**
     * Set once in the constructor and used by every method, which reach bookmarks only through it.
     */
    private final BookmarkManager bookmarkManager;

    // CONSTRUCTOR ––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––

    public BookmarkLibrary(Activity activity, MapLibrary mapLibrary, OverlayLibrary overlayLibrary) {
        bookmarkManager = new BookmarkManager(activity, mapLibrary, overlayLibrary);
    }

    // PUBLIC METHODS –––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––––

    public void addBookmark(Bookmark bookmark) {
        bookmarkManager.add(bookmark);
    }

    public void clear() {
        bookmarkManager.clear();
    }

    public void deleteBookmark(Bookmark bookmark) {
        bookmarkManager.delete(bookmark);
    }

    /**
     * This no-argument form differs from the overload below, which passes a preset name and
     * location through to the manager.
     */
    public void dialogAddBookmark() {
        bookmarkManager.showAddDialog();
    }

    public void dialogAddBookmark(String name, GeoPoint location) {
        bookmarkManager.showAddDialog(name, location);
    }

    public void dialogClear() {
        bookmarkManager.showClearDialog();
    }

    public void dialogDeleteBookmark(Bookmark bookmark) {
        bookmarkManager.showDeleteDialog(bookmark);
    }

    public void dialogEditBookmark(Bookmark bookmark) {
        bookmarkManager.showEditDialog(bookmark);
    }

    /**
     * The listener goes to the manager together with the filename; BookmarkListener declares
     * bookmarksExported(String) for notice after an export.
     */
    public void dialogExportBookmarks(String filename, BookmarkListener listener) {
        bookmarkManager.showExportDialog(filename, listener);
    }

    public void dialogManageBookmarks() {
        bookmarkManager.showManageDialog();
    }

    public void dialogSelectBookmark() {
        bookmarkManager.showSelectDialog();
    }

    public void exportBookmarks(String filename, String resource) {
        bookmarkManager.export(filename, resource);
    }

    /**
     * Takes an Android Uri instead of a filename and resource pair, and goes to a separate manager
     * method, exportTo.
     */
    public void exportBookmarks(Uri filename) {
        bookmarkManager.exportTo(filename);
    }

    public List<Bookmark> getBookmarks() {
        return bookmarkManager.getBookmarks();
    }

    public int getClusterZoomLevel() {
        return bookmarkManager.getClusterZoomLevel();
    }

    public void importBookmarks(InputStream resource, String type) {
        bookmarkManager.importFrom(resource, type);
    }

    /**
     * Same as the two-argument import, but also passes the overwrite flag to the manager.
     */
    public void importBookmarks(InputStream resource, String format, boolean overwrite) {
        bookmarkManager.importFrom(resource, format, overwrite);
    }

    public boolean isBookmarkNameEnabled() {
        return bookmarkManager.isNameEnabled();
    }

    public boolean isBookmarkOverlaysEnabled() {
        return bookmarkManager.isOverlaysEnabled();
    }

    public void moveBookmark(Bookmark bookmark, GeoPoint location) {
        bookmarkManager.move(bookmark, location);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return bookmarkManager.onKeyUp(keyCode, event);
    }

    public void saveBookmarks() {
        bookmarkManager.save();
    }

    public BookmarkLibrary setBookmarkEventListener(OverlayEventListener listener) {
        bookmarkManager.setEventListener(listener);
        return this;
    }

    public BookmarkLibrary setBookmarkNameEnabled(boolean isEnabled) {
        bookmarkManager.setNameEnabled(isEnabled);
        return this;
    }

    public BookmarkLibrary setBookmarkOverlaysEnabled(boolean isEnabled) {
        bookmarkManager.setOverlaysEnabled(isEnabled);
        return this;
    }

    public BookmarkLibrary setClusterZoomLevel(int zoomLevel) {
        bookmarkManager.setClusterZoomLevel(zoomLevel);
        return this;
    }

}
