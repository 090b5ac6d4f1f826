/*
 * A RelativeLayout that adds no behaviour; the two-argument constructor lets it be inflated from
 * XML with its layout attributes.
 */
package com.daltelin.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Inflate-able panel for navigation
 */
public class NavigationLayout extends RelativeLayout {

    public NavigationLayout(Context context) {
        super(context);
    }

    public NavigationLayout(Context context, AttributeSet attributes) {
        super(context, attributes);
    }
}
