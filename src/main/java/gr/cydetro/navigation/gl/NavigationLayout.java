/*
 * RelativeLayout subtype offering the code constructor and the AttributeSet constructor used for
 * XML inflation; NavigationLibrary requires this type.
 */
package gr.cydetro.navigation.gl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class NavigationLayout extends RelativeLayout {

    public NavigationLayout(Context context) {
        super(context);
    }

    public NavigationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
