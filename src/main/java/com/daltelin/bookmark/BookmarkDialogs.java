/*
 * Builds the AlertDialogs through which the user adds, renames, deletes, clears, exports, reorders
 * and jumps to the bookmarks held by a BookmarkManager. Each show method first checks that the
 * manager's activity is still valid and returns silently if not. Those that need existing
 * bookmarks show a long toast instead when the list is empty. All shared state lives in the
 * manager: the dialogs read manager.bookmarks and its resource helpers, and their click handlers
 * call back into the manager to change, save and redraw. Cancel buttons have no handler, so they
 * only close the dialog.
 */
package com.daltelin.bookmark;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.daltelin.bookmark.model.Bookmark;
import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.Extension;
import com.daltelin.core.TextUtils;

import java.text.MessageFormat;

/**
 * {@link BookmarkManager} Dialogs.
 */
class BookmarkDialogs {

    /**
     * Shared manager that supplies the activity, resources, bookmark list and map controller;
     * every dialog reads and writes through it.
     */
    private final BookmarkManager manager;

    BookmarkDialogs(BookmarkManager manager) {
        this.manager = manager;
    }

    /**
     * Add bookmark at center of current map view.
     */
    void addAtMapCenter() {
        // Index 0 is passed as latitude and index 1 as longitude, and the null name leaves
        // showAddDialog to decide whether to prefill the input.
        double[] coords = manager.mapController.getMapCenter();
        showAddDialog(null, coords[0], coords[1]);
    }

    /**
     * Shows a name prompt for a new bookmark at lat/lon; the bookmark is created up front and only
     * handed to manager.addBookmark when OK is pressed.
     */
    void showAddDialog(String name, final double lat, final double lon) {
        if (!CoreUtils.isActivityValid(manager.activityRef.get())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(manager.activityRef.get());
        builder.setIcon(manager.resourceManager.getDrawable(ResourceProxy.svg.bookmark_ic_place, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(manager.resourceProxy.getString(ResourceProxy.string.bookmark_dialog_bookmark));
        final BookmarkNameView nameView = new BookmarkNameView(manager);
        // Created before the dialog opens and captured by the OK handler, so whatever name
        // createBookmark gave it is kept if the user leaves the input empty.
        final Bookmark bookmark = manager.createBookmark(name, lat, lon);
        // The suggested name is shown only when the manager is enabled or the caller passed a
        // name; otherwise the field starts empty, yet OK still adds the bookmark under
        // createBookmark's name.
        if (manager.enabled || name != null) {
            nameView.nameInput.setText(bookmark.name);
        }
        // Selecting all on focus lets typing replace the suggested name instead of appending to
        // it.
        nameView.nameInput.setSelectAllOnFocus(true);
        builder.setView(nameView);
        builder.setPositiveButton(manager.resourceProxy.getString(ResourceProxy.string.bookmark_button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                String name = nameView.nameInput.getText().toString();
                // An empty input keeps the existing name rather than storing a blank one; the
                // bookmark is added either way.
                if (!TextUtils.isEmpty(name)) {
                    bookmark.name = name;
                }
                manager.addBookmark(bookmark);
            }
        });
        builder.setNegativeButton(manager.resourceProxy.getString(ResourceProxy.string.bookmark_button_cancel), null);
        builder.show();
    }

    /**
     * Asks for confirmation before removing every bookmark, showing how many there are; with no
     * bookmarks it only shows a toast.
     */
    void showClearDialog() {
        if (!CoreUtils.isActivityValid(manager.activityRef.get())) {
            return;
        }
        if (manager.bookmarks.isEmpty()) {
            CoreUtils.showToastOnUiThread(manager.activityRef.get(), manager.resourceProxy.getString(ResourceProxy.string.bookmark_message_no_bookmarks), Toast.LENGTH_LONG);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(manager.activityRef.get());
        builder.setIcon(manager.resourceManager.getDrawable(ResourceProxy.svg.bookmark_ic_place, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(manager.resourceProxy.getString(ResourceProxy.string.bookmark_dialog_clear));
        // The count is passed as MessageFormat argument 0, which formats numbers by locale, so
        // 1234 can appear as "1,234".
        builder.setMessage(MessageFormat.format(manager.resourceProxy.getString(ResourceProxy.string.bookmark_message_bookmarks), manager.bookmarks.size()));
        builder.setPositiveButton(manager.resourceProxy.getString(ResourceProxy.string.bookmark_button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                // Nothing is removed until OK is pressed.
                manager.clearBookmarks();
            }
        });
        builder.setNegativeButton(manager.resourceProxy.getString(ResourceProxy.string.bookmark_button_cancel), null);
        builder.show();
    }

    void showDeleteDialog(final Bookmark bookmark) {
        if (!CoreUtils.isActivityValid(manager.activityRef.get())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(manager.activityRef.get());
        builder.setIcon(manager.resourceManager.getDrawable(ResourceProxy.svg.bookmark_ic_place, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(manager.resourceProxy.getString(ResourceProxy.string.bookmark_dialog_delete));
        // The bookmark's name is the message, so the user sees which bookmark will be removed.
        builder.setMessage(bookmark.name);
        builder.setPositiveButton(manager.resourceProxy.getString(ResourceProxy.string.bookmark_button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                manager.removeBookmark(bookmark);
            }
        });
        builder.setNegativeButton(manager.resourceProxy.getString(ResourceProxy.string.bookmark_button_cancel), null);
        builder.show();
    }

    /**
     * Renames an existing bookmark in place, then saves and redraws.
     */
    void showEditDialog(final Bookmark bookmark) {
        if (!CoreUtils.isActivityValid(manager.activityRef.get())) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(manager.activityRef.get());
        builder.setIcon(manager.resourceManager.getDrawable(ResourceProxy.svg.bookmark_ic_place, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(manager.resourceProxy.getString(ResourceProxy.string.bookmark_dialog_bookmark));
        final BookmarkNameView nameView = new BookmarkNameView(manager);
        nameView.nameInput.setText(bookmark.name);
        nameView.nameInput.setSelectAllOnFocus(true);
        builder.setView(nameView);
        builder.setPositiveButton(manager.resourceProxy.getString(ResourceProxy.string.bookmark_button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                String name = nameView.nameInput.getText().toString();
                // An empty input returns without touching the name, storage or map.
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                bookmark.name = name;
                // Persist first, then rebuild the overlays and redraw so the new name shows on the
                // map.
                manager.saveBookmarksAsync();
                manager.refreshOverlays();
                manager.mapController.updateMap();
            }
        });
        builder.setNegativeButton(manager.resourceProxy.getString(ResourceProxy.string.bookmark_button_cancel), null);
        builder.show();
    }

    /**
     * Lets the user pick an export format; with a listener the choice is handed back to the
     * caller, otherwise the manager writes fileName itself.
     */
    void showExportDialog(final String fileName, final BookmarkListener listener) {
        if (!CoreUtils.isActivityValid(manager.activityRef.get())) {
            return;
        }
        if (manager.bookmarks.isEmpty()) {
            CoreUtils.showToastOnUiThread(manager.activityRef.get(), manager.resourceProxy.getString(ResourceProxy.string.bookmark_message_no_bookmarks), Toast.LENGTH_LONG);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(manager.activityRef.get());
        builder.setIcon(manager.resourceManager.getDrawable(ResourceProxy.svg.bookmark_ic_place, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(manager.resourceProxy.getString(ResourceProxy.string.bookmark_dialog_export));
        builder.setItems(new String[]{
                manager.resourceProxy.getString(ResourceProxy.string.bookmark_item_export_bookmark),
                manager.resourceProxy.getString(ResourceProxy.string.bookmark_item_export_gpx)},
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // which follows the order of the items array: 0 is the bookmark format, 1
                        // is GPX.
                        switch (which) {
                            case 0:
                                // The listener gets only the extension name; fileName goes unused
                                // on this path.
                                if (listener != null) {
                                    listener.bookmarksExported(Extension.BOOKMARK.rawName);
                                } else {
                                    manager.exportToFile(fileName, Extension.BOOKMARK.rawName);
                                }
                                break;
                            case 1:
                                if (listener != null) {
                                    listener.bookmarksExported(Extension.GPX.rawName);
                                } else {
                                    manager.exportToFile(fileName, Extension.GPX.rawName);
                                }
                                break;
                        }
                    }
                });
        builder.setNegativeButton(manager.resourceProxy.getString(ResourceProxy.string.bookmark_button_cancel), null);
        builder.show();
    }

    /**
     * Opens the editable list of bookmarks; changes made in the layout reach the manager only
     * through OK here or the layout's directions button.
     */
    void showEditListDialog() {
        if (!CoreUtils.isActivityValid(manager.activityRef.get())) {
            return;
        }
        if (manager.bookmarks.isEmpty()) {
            CoreUtils.showToastOnUiThread(manager.activityRef.get(), manager.resourceProxy.getString(ResourceProxy.string.bookmark_message_no_bookmarks), Toast.LENGTH_LONG);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(manager.activityRef.get());
        builder.setIcon(manager.resourceManager.getDrawable(ResourceProxy.svg.bookmark_ic_place, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(manager.resourceProxy.getString(ResourceProxy.string.bookmark_dialog_bookmarks));
        final BookmarkListLayout layout = new BookmarkListLayout(manager);
        builder.setView(layout);
        builder.setPositiveButton(manager.resourceProxy.getString(ResourceProxy.string.bookmark_button_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                BookmarkListAdapter adapter = (BookmarkListAdapter) layout.list.getAdapter();
                // Only when the layout recorded a change; an untouched list leaves
                // manager.bookmarks and storage alone.
                if (layout.dirty) {
                    // Clearing and then adding all replaces the contents in the adapter's order,
                    // so moves, deletions and sorts done in the layout all carry over.
                    manager.bookmarks.clear();
                    manager.bookmarks.addAll(adapter.bookmarks);
                    manager.saveBookmarksAsync();
                    manager.refreshOverlays();
                    manager.mapController.updateMap();
                }
            }
        });
        builder.setNegativeButton(manager.resourceProxy.getString(ResourceProxy.string.bookmark_button_cancel), null);
        // The shown dialog is stored in the layout so its directions button can dismiss it.
        layout.dialog = builder.show();
    }

    void showNavigateDialog() {
        if (!CoreUtils.isActivityValid(manager.activityRef.get())) {
            return;
        }
        if (manager.bookmarks.isEmpty()) {
            CoreUtils.showToastOnUiThread(manager.activityRef.get(), manager.resourceProxy.getString(ResourceProxy.string.bookmark_message_no_bookmarks), Toast.LENGTH_LONG);
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(manager.activityRef.get());
        builder.setIcon(manager.resourceManager.getDrawable(ResourceProxy.svg.bookmark_ic_place, -867941308, !CoreConstants.THEME_LIGHT));
        builder.setTitle(manager.resourceProxy.getString(ResourceProxy.string.bookmark_dialog_bookmarks));
        // The tapped index is used directly on manager.bookmarks, so getBookmarkNames must list
        // names in the same order as that list.
        builder.setItems(manager.getBookmarkNames(), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Bookmark bookmark = manager.bookmarks.get(which);
                manager.moveMapToBookmark(bookmark);
            }
        });
        builder.setNegativeButton(manager.resourceProxy.getString(ResourceProxy.string.bookmark_button_cancel), null);
        builder.show();
    }

}
