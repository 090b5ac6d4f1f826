/*
 * Lays out the plus-code dialog's content: a vertical layout that fills its parent and holds one
 * single-line text field with a hint.
 */
package com.daltelin.routing;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

class PlusCodeInputView extends LinearLayout {

    final EditText input;

    PlusCodeInputView(RoutingController host) {
        super(host.activityRef.get());
        this.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        this.setOrientation(LinearLayout.VERTICAL);
        // Converts 20 dp to pixels for the current screen density. For example, a density of 2.0
        // gives 40 px on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        this.setPadding(padding, padding, padding, padding);

        input = new EditText(getContext());
        input.setHint(host.resources.getString(ResourceProxy.string.routing_hint_olc));
        // Keeps the keyboard from switching to full-screen extract mode, so the dialog stays
        // visible while typing.
        input.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        // Enter does not insert a line break.
        input.setSingleLine();
        addView(input, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
