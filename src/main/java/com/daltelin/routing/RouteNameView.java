/*
 * Single-line text field with a localized hint, filling a vertical panel padded by 20dp; nameField
 * is package-visible so callers can read the entered text.
 */
package com.daltelin.routing;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

class RouteNameView extends LinearLayout {

    final EditText nameField;

    RouteNameView(final RoutingController routing) {
        super(routing.activityRef.get());
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(VERTICAL);
        final int dp = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        setPadding(dp, dp, dp, dp);

        this.nameField = new EditText(getContext());
        this.nameField.setHint(routing.resources.getString(ResourceProxy.string.routing_hint_name));
        // Keeps the soft keyboard from switching to its fullscreen editing mode, for example in
        // landscape.
        this.nameField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        this.nameField.setSingleLine();
        addView(this.nameField, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
