/*
 * Builds a full-size TabHost in code: a vertical LinearLayout holds a TabWidget above a
 * FrameLayout, using the framework ids TabHost expects, and setup() is called once both exist.
 */
package com.daltelin.routing;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

class TabHostLayout extends TabHost {

    TabHostLayout(Context context) {
        super(context, null);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 20 dp in pixels, for example 40 px at density 2, used for the left, right and bottom
        // padding but not the top.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        setPadding(px, 0, px, px);
        LinearLayout tabLinearLayout = new LinearLayout(getContext());
        tabLinearLayout.setOrientation(LinearLayout.VERTICAL);
        addView(tabLinearLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TabWidget tabWidget = new TabWidget(getContext());
        // TabHost.setup() finds its children by these exact framework ids and throws if the tab
        // widget is missing, so the ids must be set before setup runs.
        tabWidget.setId(android.R.id.tabs);
        tabLinearLayout.addView(tabWidget, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout tabFrameLayout = new FrameLayout(getContext());
        tabFrameLayout.setId(android.R.id.tabcontent);
        // The content frame fills the height left below the wrap-content tab strip.
        tabLinearLayout.addView(tabFrameLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This runs last because it needs both child views already attached.
        setup();
    }
}
