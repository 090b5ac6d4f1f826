/*
 * Builds a list row made of a hidden thin divider stacked above a bold title, for use as a header
 * inside an AbsListView. The constructor creates both children, and callers reach them through the
 * package-visible divider and title fields to set text or icons, or to show the divider.
 */
package com.daltelin.tool;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

class GroupHeaderView extends LinearLayout {

    /**
     * Starts as GONE, so it takes no space until a caller makes it visible.
     */
    final View divider;
    final TextView title;

    GroupHeaderView(Context context) {
        super(context);

        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.VERTICAL);

        divider = new View(getContext());
        // Reads the theme's listDivider drawable so the separator matches the platform list style,
        // and recycles the TypedArray as soon as the drawable is taken out.
        final TypedArray a = getContext().getTheme().obtainStyledAttributes(new int[] {android.R.attr.listDivider});
        final Drawable d = a.getDrawable(0);
        a.recycle();
        divider.setBackground(d);
        // Converts 12dp to pixels for the current screen, for example 36 px at density 3.0. The
        // same value is reused for the divider padding, the icon gap and the title padding.
        int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
        divider.setPadding(0, p, 0, p);
        divider.setVisibility(View.GONE);
        // The height is 1dp in pixels, which keeps the line thin whatever its padding.
        addView(divider, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics())));

        title = new TextView(getContext());
        title.setCompoundDrawablePadding(p);
        title.setGravity(Gravity.CENTER_VERTICAL);
        // Left, top and bottom share the 12dp value, and the right side gets no padding.
        title.setPadding(p, p, 0, p);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        addView(title, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
