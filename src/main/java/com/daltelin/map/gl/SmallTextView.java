/*
 * Single-line, dark gray text view with a small fixed text size.
 */
package com.daltelin.map.gl;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

class SmallTextView extends TextView {

    SmallTextView(Context context) {
        super(context);
        setSingleLine();
        setTextColor(Color.DKGRAY);
        // The density-independent unit keeps the text the same physical size on any screen.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
    }
}
