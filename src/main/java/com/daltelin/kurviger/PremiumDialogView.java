/*
 * Lays out the premium dialog's content as a vertical column with 20 dp padding. On top is a
 * scrollable bold description that takes the remaining height. Below it is a container, into which
 * the caller adds price buttons or an error message.
 */
package com.daltelin.kurviger;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

class PremiumDialogView extends LinearLayout {
    final TextView descriptionView;
    final LinearLayout optionsContainer;

    PremiumDialogView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        // 20 dp converted to pixels for the current display density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0f, getContext().getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        descriptionView = new TextView(getContext());
        descriptionView.setTypeface(Typeface.DEFAULT_BOLD);
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(descriptionView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Weight 1 gives the scroll view the leftover height, so a long description scrolls while
        // the options stay visible below it.
        layoutParams.weight = 1.0f;
        addView(scrollView, layoutParams);

        optionsContainer = new LinearLayout(getContext());
        optionsContainer.setOrientation(LinearLayout.VERTICAL);
        // Wrap content keeps the options at their natural height under the description.
        addView(optionsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
