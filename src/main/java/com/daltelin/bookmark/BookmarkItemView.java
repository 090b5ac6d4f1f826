/*
 * A list row that is a horizontal LinearLayout filling the list's width with 5 dp padding on every
 * side. It holds one full-width TextView, exposed as title for callers to fill.
 */
package com.daltelin.bookmark;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

class BookmarkItemView extends LinearLayout {

    final TextView title;

    BookmarkItemView(Context context) {
        super(context);

        AbsListView.LayoutParams listParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(listParams);
        setOrientation(HORIZONTAL);

        // applyDimension converts 5 dp to pixels for the current screen density, so a density of
        // 2.0 gives 10 px; the int cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        title = new TextView(getContext());
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(title, itemParams);
    }
}
