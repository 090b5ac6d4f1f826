/*
 * Builds the content of the bookmark name dialog: a vertical layout padded 20dp on every side,
 * holding one single-line text field whose hint comes from the manager's resource proxy.
 */
package com.daltelin.bookmark;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

class BookmarkNameView extends LinearLayout {

    final EditText nameInput;

    BookmarkNameView(final BookmarkManager bookmarkManager) {
        super(bookmarkManager.activityRef.get());

        setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setOrientation(LinearLayout.VERTICAL);

        // Converts 20dp to pixels for the screen density, so a density factor of 3 gives 60 px;
        // the cast truncates any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        nameInput = new EditText(getContext());
        nameInput.setHint(bookmarkManager.resourceProxy.getString(ResourceProxy.string.bookmark_hint_name));
        // Keep the keyboard from going fullscreen
        nameInput.setImeOptions(0x02000000);
        nameInput.setSingleLine();
        addView(nameInput, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

}
