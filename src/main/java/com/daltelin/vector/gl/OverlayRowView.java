/*
 * A row of the overlay list: a horizontal layout with 5 dp padding holding one full-width
 * checkbox, which OverlayAdapter2 fills and reuses.
 */
package com.daltelin.vector.gl;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.LinearLayout;

class OverlayRowView extends LinearLayout {
    final CheckBox checkBox;

    OverlayRowView(Context context) {
        super(context);
        // AbsListView layout params because the row is a ListView child.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                getContext().getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        checkBox = new CheckBox(getContext());
        // With the checkbox unfocusable, focus stays with the ListView and its rows rather than
        // moving to the checkbox.
        checkBox.setFocusable(false);
        checkBox.setFocusableInTouchMode(false);
        addView(checkBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
