/*
 * Abstract vertical panel that fills its parent, with a header on top and a fast-scrolling
 * ListView below; subclasses supply both through createHeader and populateList.
 */
package com.daltelin.routing;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

abstract class ListPanel extends LinearLayout {

    final ListView listView;
    final RoutingController routing;

    ListPanel(final RoutingController routing) {
        this(routing, true);
    }

    ListPanel(final RoutingController routing, boolean padding) {
        super(routing.activityRef.get());
        this.routing = routing;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        // With padding, the panel gets 20dp on every side; without it, it gets only 10dp at the
        // top.
        final int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding ? 20 : 10, getContext().getResources().getDisplayMetrics());
        if (padding)
            setPadding(dp, dp, dp, dp);
        else
            setPadding(0, dp, 0, 0);
        // Both abstract hooks run inside this constructor, before a subclass's own field
        // initializers. The header is added before the list so it sits above it, and populateList
        // runs only once listView exists.
        createHeader();

        this.listView = new ListView(getContext());
        this.listView.setFastScrollEnabled(true);
        addView(this.listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        populateList();
    }

    abstract void createHeader();

    abstract void populateList();
}
