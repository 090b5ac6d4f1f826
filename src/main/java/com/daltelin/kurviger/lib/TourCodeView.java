/*
 * Builds a padded vertical panel holding one single-line text field, with a localized hint, for
 * entering a tour code; the field is a package-visible final so code in the same package can read
 * it.
 */
package com.daltelin.kurviger.lib;

import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

class TourCodeView extends LinearLayout {
    final EditText tourCodeField;

    TourCodeView(final RouteController controller) {
        super(controller.activity.get());
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setOrientation(LinearLayout.VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getContext().getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        tourCodeField = new EditText(getContext());
        tourCodeField.setHint(controller.resourceProxy.getString(ResourceProxy.string.kurviger_hint_tour_code));
        // Keeps the keyboard out of full-screen extract mode, for example in landscape, so the
        // panel stays visible while typing.
        tourCodeField.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN);
        tourCodeField.setSingleLine();
        addView(tourCodeField, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }
}
