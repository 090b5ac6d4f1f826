/*
 * Provides the content view of the bookmark list dialog: a ListView over a working list of
 * bookmarks above a row of six icon buttons for move up, move down, sort, directions, edit and
 * delete. A tap selects or deselects a row, tracked in adapter.selectedPosition with -1 meaning
 * none. updateButtons enables each button from that selection and the list size, and runs again
 * whenever the adapter reports a change. Button handlers change the adapter's list and set dirty;
 * the hosting dialog uses dirty to decide whether to copy the list back into the manager and save.
 * The directions button does that copy itself before closing the dialog.
 */
package com.daltelin.bookmark;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.location.Location;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.daltelin.bookmark.model.Bookmark;
import com.daltelin.core.CoreConstants;
import com.daltelin.core.CoreUtils;
import com.daltelin.core.DefaultCoreUtils;
import com.daltelin.core.Features;
import com.daltelin.core.TextUtils;

import java.util.Comparator;
import java.util.List;

class BookmarkListLayout extends LinearLayout {

    private final BookmarkManager manager;
    private final ImageView upButton;
    private final ImageView downButton;
    private final ImageView sortButton;
    private final ImageView directionsButton;
    private final ImageView editButton;
    private final ImageView clearButton;
    /**
     * Package-visible so the hosting dialog's OK handler can reach the adapter through it.
     */
    final ListView list;
    private final BookmarkListAdapter adapter;
    /**
     * Set by the code that shows the dialog and dismissed by the directions button, so it must be
     * assigned before that button can be pressed.
     */
    AlertDialog dialog;
    /**
     * Set by every change to the working list and never reset here; tells the dialog and the
     * directions button whether to write the list back.
     */
    boolean dirty;

    BookmarkListLayout(BookmarkManager manager) {
        // The activity reference is the view's context, so it must still be set when the layout is
        // built.
        super(manager.activityRef.get());
        this.manager = manager;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        // Converts 20 dp to pixels for the current screen; at density 2.0 this gives 40 px, with
        // any fraction dropped by the int cast.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        // List
        list = new ListView(getContext());
        // All edits in this layout go to this list held by the adapter, not to manager.bookmarks
        // directly.
        List<Bookmark> bookmarks = BookmarkCopier.copyBookmarks(manager.bookmarks);
        adapter = new BookmarkListAdapter(bookmarks);
        list.setAdapter(adapter);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Zero height with weight 1 makes the list take whatever height remains after the button
        // bar, so the bar stays visible with long lists.
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1f;
        addView(list, lp);
        // Button bar
        LinearLayout buttonBar = new LinearLayout(getContext());
        buttonBar.setOrientation(LinearLayout.HORIZONTAL);
        lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        lp.setMargins(0, topMargin, 0, 0);
        addView(buttonBar, lp);
        // Theme
        TypedValue typedValue = new TypedValue();
        // The accent color is read out of typedValue before the same object is reused for the
        // background attribute below; reversing the order would lose it.
        getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, typedValue, true);
        int color = typedValue.data;
        // Up
        upButton = new ImageView(getContext()) {
            @Override
            public void setEnabled(boolean enabled) {
                // Every setEnabled call also sets the icon alpha, 255 when enabled and 63 when
                // disabled, so disabled buttons look dimmed.
                setImageAlpha(enabled ? 255 : 63);
                super.setEnabled(enabled);
            }
        };
        // Resolved once; its resourceId is reused as the background of all six buttons.
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
        upButton.setBackgroundResource(typedValue.resourceId);
        // Each button starts disabled; updateButtons at the end of the constructor sets the real
        // state.
        upButton.setEnabled(false);
        upButton.setImageDrawable(manager.resourceManager.getDrawable(ResourceProxy.svg.bookmark_ic_up, color, false));
        int iconPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
        upButton.setPadding(0, iconPadding, 0, iconPadding);
        // Zero width with weight 1 gives the six buttons equal shares of the bar's width.
        lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1f;
        buttonBar.addView(upButton, lp);
        // Down
        downButton = new ImageView(getContext()) {
            @Override
            public void setEnabled(boolean enabled) {
                setImageAlpha(enabled ? 255 : 63);
                super.setEnabled(enabled);
            }
        };
        downButton.setBackgroundResource(typedValue.resourceId);
        downButton.setEnabled(false);
        downButton.setImageDrawable(manager.resourceManager.getDrawable(ResourceProxy.svg.bookmark_ic_down, color, false));
        downButton.setPadding(0, iconPadding, 0, iconPadding);
        lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1f;
        buttonBar.addView(downButton, lp);
        // Sort
        sortButton = new ImageView(getContext()) {
            @Override
            public void setEnabled(boolean enabled) {
                setImageAlpha(enabled ? 255 : 63);
                super.setEnabled(enabled);
            }
        };
        sortButton.setBackgroundResource(typedValue.resourceId);
        sortButton.setEnabled(false);
        sortButton.setImageDrawable(manager.resourceManager.getDrawable(ResourceProxy.svg.bookmark_ic_sort, color, false));
        sortButton.setPadding(0, iconPadding, 0, iconPadding);
        lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1f;
        buttonBar.addView(sortButton, lp);
        // Directions
        directionsButton = new ImageView(getContext()) {
            @Override
            public void setEnabled(boolean enabled) {
                setImageAlpha(enabled ? 255 : 63);
                super.setEnabled(enabled);
            }
        };
        directionsButton.setBackgroundResource(typedValue.resourceId);
        directionsButton.setEnabled(false);
        directionsButton.setImageDrawable(manager.resourceManager.getDrawable(ResourceProxy.svg.bookmark_ic_directions, color, false));
        directionsButton.setPadding(0, iconPadding, 0, iconPadding);
        lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1f;
        buttonBar.addView(directionsButton, lp);
        // Edit
        editButton = new ImageView(getContext()) {
            @Override
            public void setEnabled(boolean enabled) {
                setImageAlpha(enabled ? 255 : 63);
                super.setEnabled(enabled);
            }
        };
        editButton.setBackgroundResource(typedValue.resourceId);
        editButton.setEnabled(false);
        editButton.setImageDrawable(manager.resourceManager.getDrawable(ResourceProxy.svg.bookmark_ic_edit, color, false));
        editButton.setPadding(0, iconPadding, 0, iconPadding);
        lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1f;
        buttonBar.addView(editButton, lp);
        // Clear
        clearButton = new ImageView(getContext()) {
            @Override
            public void setEnabled(boolean enabled) {
                setImageAlpha(enabled ? 255 : 63);
                super.setEnabled(enabled);
            }
        };
        clearButton.setBackgroundResource(typedValue.resourceId);
        clearButton.setEnabled(false);
        clearButton.setImageDrawable(manager.resourceManager.getDrawable(ResourceProxy.svg.bookmark_ic_clear, color, false));
        clearButton.setPadding(0, iconPadding, 0, iconPadding);
        lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.weight = 1f;
        buttonBar.addView(clearButton, lp);
        // Setup
        setListeners();
        updateButtons();
    }

    private void setListeners() {
        // List
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping the selected row again deselects it; the ListView's own check is cleared
                // too, since single choice mode would otherwise keep it highlighted.
                if (adapter.selectedPosition == position) {
                    // Toggle selection
                    list.setItemChecked(adapter.selectedPosition, false);
                    adapter.selectedPosition = -1;
                } else {
                    adapter.selectedPosition = position;
                }
                // Notifying also fires the observer below, which refreshes the buttons.
                adapter.notifyDataSetChanged();
                updateButtons();
            }
        });
        // Keeps the button states in step after every notifyDataSetChanged, including those from
        // move, delete, sort and rename.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                updateButtons();
            }
        });
        // Up
        upButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row 0 cannot move up, and -1 means nothing is selected.
                if (adapter.selectedPosition == -1 || adapter.selectedPosition <= 0) {
                    return;
                }
                // Swaps the row with the one above; with [A, B, C] and C selected at 2, removing
                // gives [A, B], the index becomes 1, and inserting gives [A, C, B].
                Bookmark i = adapter.bookmarks.remove(adapter.selectedPosition);
                adapter.selectedPosition--;
                adapter.bookmarks.add(adapter.selectedPosition, i);
                // Moves the ListView check and scroll position along with the item so the
                // selection stays on it.
                list.setItemChecked(adapter.selectedPosition, true);
                list.smoothScrollToPosition(adapter.selectedPosition);
                adapter.notifyDataSetChanged();
                dirty = true;
            }
        });
        // Down
        downButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last row cannot move down.
                if (adapter.selectedPosition == -1 || adapter.selectedPosition >= adapter.bookmarks.size() - 1) {
                    return;
                }
                // With [A, B, C] and A selected at 0, removing gives [B, C], the index becomes 1,
                // and inserting gives [B, A, C].
                Bookmark i = adapter.bookmarks.remove(adapter.selectedPosition);
                adapter.selectedPosition++;
                adapter.bookmarks.add(adapter.selectedPosition, i);
                list.setItemChecked(adapter.selectedPosition, true);
                list.smoothScrollToPosition(adapter.selectedPosition);
                adapter.notifyDataSetChanged();
                dirty = true;
            }
        });
        // Sort
        sortButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CoreUtils.isActivityValid(manager.activityRef.get())) {
                    return;
                }
                // A list with fewer than two bookmarks has nothing to order, matching the rule
                // that enables the button.
                if (adapter.bookmarks.size() <= 1) {
                    return;
                }
                // Below Features.VERSION 2 no choice is offered and the list is sorted straight
                // away with a null comparator, the same as the first menu item.
                if (Features.VERSION < 2) {
                    sortBookmarks(null);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(manager.activityRef.get());
                    builder.setIcon(manager.resourceManager.getDrawable(ResourceProxy.svg.bookmark_ic_place, -867941308, !CoreConstants.THEME_LIGHT));
                    builder.setTitle(manager.resourceProxy.getString(ResourceProxy.string.bookmark_dialog_sort));
                    builder.setItems(new String[]{
                            manager.resourceProxy.getString(ResourceProxy.string.bookmark_item_name),
                            manager.resourceProxy.getString(ResourceProxy.string.bookmark_item_distance)},
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // which follows the items array: 0 sorts with a null
                                    // comparator, 1 sorts by distance from the current location.
                                    switch (which) {
                                        case 0:
                                            sortBookmarks(null);
                                            break;
                                        case 1:
                                            Location currentLoc = manager.mapController.getMyLocation();
                                            // Without a known location only a toast is shown; the
                                            // list and dirty stay unchanged.
                                            if (currentLoc == null) {
                                                CoreUtils.showToastOnUiThread(manager.activityRef.get(), manager.resourceProxy.getString(ResourceProxy.string.bookmark_message_location_unknown), Toast.LENGTH_LONG);
                                                return;
                                            }
                                            sortBookmarks(new DistanceComparator(currentLoc.getLatitude(), currentLoc.getLongitude()));
                                            break;
                                    }
                                }
                            });
                    builder.setNegativeButton(manager.resourceProxy.getString(ResourceProxy.string.bookmark_button_cancel), null);
                    builder.show();
                }
            }
        });
        // Directions
        directionsButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Needs a selected row to navigate to.
                if (adapter.selectedPosition == -1) {
                    return;
                }
                // Close dialog
                dialog.dismiss();
                // Sync
                if (dirty) {
                    // Dismissing the dialog skips its OK handler, so the same write-back that OK
                    // would do is done here when the list changed.
                    manager.bookmarks.clear();
                    manager.bookmarks.addAll(adapter.bookmarks);
                    manager.saveBookmarksAsync();
                    manager.refreshOverlays();
                    manager.mapController.updateMap();
                }
                // The selection is read from the working list, which dismissing leaves untouched.
                Bookmark bookmark = adapter.bookmarks.get(adapter.selectedPosition);
                boolean success = manager.moveMapToBookmark(bookmark);
                // The event listener is notified only when it is set and moveMapToBookmark reports
                // success.
                if (manager.eventListener != null && success) {
                    manager.eventListener.onLongPress(bookmark);
                }
            }
        });
        // Edit
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CoreUtils.isActivityValid(manager.activityRef.get())) {
                    return;
                }
                if (adapter.selectedPosition == -1) {
                    return;
                }
                // The rename changes this object in the working list in place.
                final Bookmark bookmark = adapter.bookmarks.get(adapter.selectedPosition);
                AlertDialog.Builder builder = new AlertDialog.Builder(manager.activityRef.get());
                builder.setIcon(manager.resourceManager.getDrawable(ResourceProxy.svg.bookmark_ic_place, -867941308, !CoreConstants.THEME_LIGHT));
                builder.setTitle(manager.resourceProxy.getString(ResourceProxy.string.bookmark_dialog_bookmark));
                final BookmarkNameView nameView = new BookmarkNameView(manager);
                nameView.nameInput.setText(bookmark.name);
                nameView.nameInput.setSelectAllOnFocus(true);
                builder.setView(nameView);
                builder.setPositiveButton(manager.resourceProxy.getString(ResourceProxy.string.bookmark_button_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The soft keyboard is hidden on both OK and Cancel so it does not stay
                        // open after the dialog closes.
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(nameView.nameInput.getWindowToken(), 0);
                        String name = nameView.nameInput.getText().toString();
                        // An empty name keeps the old one and leaves the selection and dirty
                        // unchanged.
                        if (TextUtils.isEmpty(name)) {
                            return;
                        }
                        bookmark.name = name;
                        // After a rename the selection is cleared, and notifying redraws the row
                        // text and disables the selection buttons.
                        list.setItemChecked(adapter.selectedPosition, false);
                        adapter.selectedPosition = -1;
                        adapter.notifyDataSetChanged();
                        dirty = true;
                    }
                });
                builder.setNegativeButton(manager.resourceProxy.getString(ResourceProxy.string.bookmark_button_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(nameView.nameInput.getWindowToken(), 0);
                    }
                });
                builder.show();
            }
        });
        // Clear
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.selectedPosition == -1) {
                    return;
                }

                // Deletes the selected row; with [A, B, C] and 1 selected, the list becomes [A, C]
                // and index 1 now selects C, while deleting the last row at 2 leaves index 2 past
                // the end, so the selection is cleared.
                adapter.bookmarks.remove(adapter.selectedPosition);
                if (adapter.selectedPosition > adapter.bookmarks.size() - 1) {
                    list.setItemChecked(adapter.selectedPosition, false);
                    adapter.selectedPosition = -1;
                }
                adapter.notifyDataSetChanged();
                dirty = true;
            }
        });
    }

    /**
     * Sorts the working list with comparator, which is null for the first sort choice, then clears
     * the selection because the selected item may have moved anywhere.
     */
    private void sortBookmarks(Comparator<Bookmark> comparator) {
        DefaultCoreUtils.sort(adapter.bookmarks, comparator);
        if (adapter.selectedPosition != -1) {
            list.setItemChecked(adapter.selectedPosition, false);
            adapter.selectedPosition = -1;
        }
        adapter.notifyDataSetChanged();
        // Marked dirty even when sorting leaves the order as it was.
        dirty = true;
    }

    private void updateButtons() {
        // Up needs an index above 0, down an index below the last, sort at least two bookmarks,
        // and the other three any selection; with three bookmarks and index 2 selected, up is on
        // and down is off.
        upButton.setEnabled(adapter.selectedPosition != -1 && adapter.selectedPosition > 0);
        downButton.setEnabled(adapter.selectedPosition != -1 && adapter.selectedPosition < adapter.bookmarks.size() - 1);
        sortButton.setEnabled(adapter.bookmarks.size() > 1);
        directionsButton.setEnabled(adapter.selectedPosition != -1);
        editButton.setEnabled(adapter.selectedPosition != -1);
        clearButton.setEnabled(adapter.selectedPosition != -1);
    }

}
