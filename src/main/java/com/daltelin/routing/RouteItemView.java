/*
 * Builds one list row in code: a vertical column with a title line and a subtitle line that takes
 * the row's spare width, followed by a vertically centred directions icon at the right end. The
 * constructor takes its context and icon cache from the RoutingController it is given. The three
 * child views are left package-private so code in the same package can fill them once the row
 * exists.
 */
package com.daltelin.routing;

import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltelin.core.CoreConstants;

class RouteItemView extends LinearLayout {

    final ImageView iconView;
    final TextView titleView;
    final TextView subtitleView;

    RouteItemView(RoutingController host) {
        super(host.activityRef.get());
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        // applyDimension multiplies by the display density and the cast truncates, so at density
        // 2.0 this gives 4 px for 2 dp and 10 px for 5 dp. Those values become the top/bottom and
        // right padding, with none on the left.
        int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getContext().getResources().getDisplayMetrics());
        int paddingPx2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
        setPadding(0, paddingPx, paddingPx2, paddingPx);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(VERTICAL);
        // Zero width with weight 1 makes the text column take whatever width is left over by the
        // icon, which is added afterwards as wrap-content.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        addView(layout, layoutParams);
        // Create a title TextView for our contents
        titleView = new TextView(getContext(), null, android.R.attr.dropDownItemStyle);
        // The single-argument setTextAppearance only exists from API 23, so older devices fall
        // back to the overload that takes a Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            titleView.setTextAppearance(android.R.style.TextAppearance_Medium);
        } else {
            titleView.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
        }
        layout.addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Create a subtitle TextView for our contents
        subtitleView = new TextView(getContext(), null, android.R.attr.dropDownItemStyle);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            subtitleView.setTextAppearance(android.R.style.TextAppearance_Small);
        } else {
            subtitleView.setTextAppearance(getContext(), android.R.style.TextAppearance_Small);
        }
        layout.addView(subtitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Create an icon
        iconView = new ImageView(getContext());
        iconView.setImageDrawable(host.iconCache.getDrawable(ResourceProxy.svg.routing_ic_directions, 0xCC444444, !CoreConstants.THEME_LIGHT));
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(iconView, layoutParams);
    }
}
