/*
 * Builds a padded horizontal row: a fixed bold prefix label, then a single-line field for the rest
 * of a link. The prefix is display text only, so urlField holds just what is typed after it.
 */
package com.daltelin.kurviger.lib;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

class UrlInputView extends LinearLayout {
    final EditText urlField;

    UrlInputView(final RouteController controller) {
        super(controller.activity.get());
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        TextView prefix = new TextView(getContext());
        prefix.setText("kurv.gr/");
        // The size is in sp, so it scales with the user's font-size setting, unlike the dp
        // padding.
        prefix.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        prefix.setTypeface(Typeface.DEFAULT_BOLD);
        addView(prefix, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        urlField = new EditText(getContext());
        urlField.setHint(controller.resourceProxy.getString(ResourceProxy.string.kurviger_hint_url));
        // Keeps the keyboard out of full-screen extract mode so the prefix stays visible beside
        // the field.
        urlField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        urlField.setSingleLine();
        // MATCH_PARENT in a horizontal row after the wrap-content prefix gives the field the
        // remaining width.
        addView(urlField, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }
}
