/*
 * A list row laid out horizontally: a fixed 32dp square icon followed by a label, both vertically
 * centered, with 5dp padding around the row. The fields are package-visible so LayerAdapter can
 * set the icon and text directly.
 */
package com.daltelin.overlay.gl;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

@SuppressWarnings("WeakerAccess")
class LayerItemView extends LinearLayout {

    final ImageView icon;
    final TextView label;

    LayerItemView(Context context) {
        super(context);

        // ListView children need AbsListView layout params; the row fills the width and wraps its
        // content in height.
        setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOrientation(HORIZONTAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getContext().getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);

        icon = new ImageView(getContext());
        // CENTER draws the bitmap unscaled in the middle of the box and crops it if it is larger.
        icon.setScaleType(ImageView.ScaleType.CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getContext().getResources().getDisplayMetrics());
        LayoutParams iconParams = new LayoutParams(size, size);
        iconParams.gravity = Gravity.CENTER_VERTICAL;
        addView(icon, iconParams);

        label = new TextView(getContext());
        // Padding on the left only, giving 5dp between the icon and the text.
        label.setPadding(padding, 0, 0, 0);
        LayoutParams labelParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER_VERTICAL;
        addView(label, labelParams);
    }
}
