/*
 * List row showing an icon on the left and, beside it, a bold title over a detail line, all
 * vertically centered; WaypointAdapter fills the three views and sets the icon's size.
 */
package com.daltelin.routing;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

class WaypointRowView extends LinearLayout {

    final TextView detailView;
    final ImageView iconView;
    final TextView titleView;

    WaypointRowView(final Context context) {
        super(context);
        // AbsListView layout params are used because the row is placed in a ListView, where it
        // fills the width and wraps its height.
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        // The row has 5dp of padding all round, and the same amount separates the text column from
        // the icon.
        int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
        setPadding(dp, dp, dp, dp);

        // WaypointAdapter replaces these wrap-content params with a fixed 32dp square on newly
        // created rows.
        this.iconView = new ImageView(getContext());
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.CENTER_VERTICAL;
        addView(this.iconView, imageParams);

        LinearLayout splitLayout = new LinearLayout(getContext());
        splitLayout.setOrientation(LinearLayout.VERTICAL);
        splitLayout.setPadding(dp, 0, 0, 0);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        addView(splitLayout, labelParams);
        // The title is bold; the detail view below it may hold several lines, and the adapter
        // hides it when empty.
        this.titleView = new TextView(getContext());
        this.titleView.setTypeface(Typeface.DEFAULT_BOLD);
        splitLayout.addView(this.titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.detailView = new TextView(getContext());
        splitLayout.addView(this.detailView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
