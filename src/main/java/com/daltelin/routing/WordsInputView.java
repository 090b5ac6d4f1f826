/*
 * Dialog content made of a vertical layout that holds one single-line text field. The field is
 * exposed as input so WordsInputClickListener can read what was typed.
 */
package com.daltelin.routing;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

@SuppressWarnings("all")
class WordsInputView extends LinearLayout {

    final EditText input;

    WordsInputView(final RoutingController owner) {
        super(owner.activityRef.get());
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        // Converts 20 dp to pixels for the current screen; for example, at density 2.0 this gives
        // 40 px of padding on each side.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        input = new EditText(getContext());
        input.setHint(owner.resources.getString(ResourceProxy.string.routing_hint_w3w));
        // Stops the soft keyboard from taking over the whole screen in landscape, so the dialog
        // stays visible.
        input.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        input.setSingleLine();
        addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
