package com.daltelin.bookmark;

import android.app.Activity;
import android.net.Uri;
import android.view.KeyEvent;

import com.daltelin.bookmark.model.Bookmark;
import com.daltelin.map.api.IMapController;
import com.daltelin.overlay.api.IOverlayController;
import com.daltelin.overlay.api.OverlayEventListener;

import java.io.InputStream;
import java.util.List;

/**
 * Every method forwards to the one BookmarkManager built in the constructor, which is the only
 * state this class holds.
 */
public final class BookmarkLibrary {

    private final BookmarkManager bookmarkManager;

    /**
     * Instantiate bookmark library.
     */
    public BookmarkLibrary(Activity activity, IMapController mapController, IOverlayController overlayController) {
        // The manager gets the activity together with the map and overlay controllers, and all
        // later calls go through it.
        bookmarkManager = new BookmarkManager(activity, mapController, overlayController);
    }

    /**
     * Show add bookmark dialog.
     */
    public void dialogAddBookmark() {
        bookmarkManager.showAddDialog();
    }

    /**
     * Show add bookmark dialog at specified location.
     */
    public void dialogAddBookmark(String name, double latitude, double longitude) {
        bookmarkManager.showAddDialog(name, latitude, longitude);
    }

    /**
     * Clear all bookmarks after confirmation.
     */
    public void dialogClear() {
        bookmarkManager.showClearDialog();
    }

    /**
     * Delete bookmark after confirmation.
     *
     * @param bookmark Bookmark to delete
     */
    public void dialogDeleteBookmark(final Bookmark bookmark) {
        // The dialog variant calls showDeleteDialog, while the direct deleteBookmark below calls
        // removeBookmark. Keep the two paths distinct.
        bookmarkManager.showDeleteDialog(bookmark);
    }

    /**
     * Edit bookmark.
     *
     * @param bookmark Bookmark to edit
     */
    public void dialogEditBookmark(final Bookmark bookmark) {
        bookmarkManager.showEditDialog(bookmark);
    }

    /**
     * Export bookmarks.
     *
     * @param mapName  Map name or other name
     * @param listener Bookmark listener
     */
    public void dialogExportBookmarks(String mapName, BookmarkListener listener) {
        // Export through the dialog goes to showExportDialog with the listener, while
        // exportBookmarks writes to a path or a Uri.
        bookmarkManager.showExportDialog(mapName, listener);
    }

    /**
     * Manage bookmarks.
     */
    public void dialogManageBookmarks() {
        bookmarkManager.showEditListDialog();
    }

    /**
     * Select bookmark.
     */
    public void dialogSelectBookmark() {
        bookmarkManager.showNavigateDialog();
    }

    /**
     * Export bookmarks.
     *
     * @param path     Destination path
     * @param fileName File name
     */
    public void exportBookmarks(String path, String fileName) {
        bookmarkManager.exportToFile(path, fileName);
    }

    /**
     * Export bookmarks.
     *
     * @param uri URI
     */
    public void exportBookmarks(Uri uri) {
        bookmarkManager.exportToUri(uri);
    }

    /**
     * Import bookmarks.
     *
     * @param inputStream Input stream
     * @param format      Format
     */
    public void importBookmarks(InputStream inputStream, String format) {
        // This overload passes no append flag and leaves that choice to the manager's two-argument
        // method.
        bookmarkManager.mergeBookmarks(inputStream, format);
    }

    /**
     * Import bookmarks.
     *
     * @param inputStream Input stream
     * @param format      Format
     */
    public void importBookmarks(InputStream inputStream, String format, boolean append) {
        bookmarkManager.importBookmarks(inputStream, format, append);
    }

    /**
     * Add bookmark.
     *
     * @param bookmark Bookmark
     */
    public void addBookmark(final Bookmark bookmark) {
        bookmarkManager.addBookmark(bookmark);
    }

    /**
     * Clear bookmarks.
     */
    public void clear() {
        bookmarkManager.clearBookmarks();
    }

    /**
     * Delete bookmark.
     *
     * @param bookmark Bookmark to delete
     */
    public void deleteBookmark(final Bookmark bookmark) {
        bookmarkManager.removeBookmark(bookmark);
    }

    /**
     * Get bookmarks.
     *
     * @return List of bookmarks
     */
    public List<Bookmark> getBookmarks() {
        return bookmarkManager.getBookmarks();
    }

    /**
     * Get cluster zoom level.
     *
     * @return Cluster zoom level
     */
    public int getClusterZoomLevel() {
        // The cluster zoom getter and setter map to getClusterZoom and setClusterZoom.
        return bookmarkManager.getClusterZoom();
    }

    /**
     * Get bookmark name state.
     *
     * @return true if the bookmark name display is enabled
     */
    public boolean isBookmarkNameEnabled() {
        // Bookmark name display maps to the manager's isEnabled/setEnabled.
        return bookmarkManager.isEnabled();
    }

    /**
     * Get bookmark overlays visible state.
     *
     * @return true if the bookmark overlays are visible
     */
    public boolean isBookmarkOverlaysEnabled() {
        // Overlay visibility maps to the manager's isVisible/setVisible, not to its enabled flag.
        return bookmarkManager.isVisible();
    }

    /**
     * Move bookmark to new location.
     *
     * @param bookmark Bookmark to move
     */
    public void moveBookmark(final Bookmark bookmark, double latitude, double longitude) {
        bookmarkManager.moveBookmark(bookmark, latitude, longitude);
    }

    /**
     * Handle key up event.
     *
     * @param keyCode Key code
     * @param event   Key event
     * @return true if the event has been consumed
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The key-up event is forwarded to the manager's onKeyDown.
        return bookmarkManager.onKeyDown(keyCode, event);
    }

    /**
     * Save bookmarks.
     */
    public void saveBookmarks() {
        bookmarkManager.saveBookmarksAsync();
    }

    /**
     * Set bookmark event listener.
     *
     * @param eventListener Event listener
     * @return This
     */
    public BookmarkLibrary setBookmarkEventListener(OverlayEventListener eventListener) {
        bookmarkManager.setEventListener(eventListener);
        // The setters return this so calls can be chained.
        return this;
    }

    /**
     * Set bookmark name state.
     *
     * @param enabled true to enable the bookmark name display
     * @return This
     */
    public BookmarkLibrary setBookmarkNameEnabled(boolean enabled) {
        bookmarkManager.setEnabled(enabled);
        return this;
    }

    /**
     * Set bookmark overlays state.
     *
     * @param visible true to make the bookmark overlays visible
     * @return This
     */
    public BookmarkLibrary setBookmarkOverlaysEnabled(boolean visible) {
        bookmarkManager.setVisible(visible);
        return this;
    }

    /**
     * Set cluster zoom level.
     *
     * @param clusterZoom Cluster zoom level
     * @return This
     */
    public BookmarkLibrary setClusterZoomLevel(int clusterZoom) {
        bookmarkManager.setClusterZoom(clusterZoom);
        return this;
    }

}
