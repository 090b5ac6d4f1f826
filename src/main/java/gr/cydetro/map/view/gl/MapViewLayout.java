/*
 * Exposes only the XML-inflation constructor, so it is created from layout files and otherwise
 * behaves as a plain RelativeLayout.
 */
package gr.cydetro.map.view.gl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MapViewLayout extends RelativeLayout {

    // Constructors
    //
    public MapViewLayout(Context context, AttributeSet attributes) { super(context, attributes); }

}
