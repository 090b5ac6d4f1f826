/*
 * Builds a horizontal list row holding one label, whose text is indented by the theme's
 * expandable-list child padding.
 */
package com.daltelin.tool;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

class IndentedLabelView extends LinearLayout {

    final TextView label;

    IndentedLabelView(Context context) {
        super(context);

        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.HORIZONTAL);

        label = new TextView(getContext());
        TypedValue value = new TypedValue();
        // The true argument follows theme references until it reaches the final dimension.
        getContext().getTheme().resolveAttribute(android.R.attr.expandableListPreferredChildPaddingLeft, value, true);
        // Converts the value to whole pixels with the display metrics; it is used only as the
        // label's left padding.
        int lp = (int) value.getDimension(getContext().getResources().getDisplayMetrics());
        int p = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics());
        // Vertical padding is 12dp in pixels, and the right padding is zero.
        label.setPadding(lp, p, 0, p);
        addView(label, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
