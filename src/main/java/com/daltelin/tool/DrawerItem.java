/*
 * Holds one drawer group: an optional icon, a title, the child labels, a matching list of enabled
 * flags and a divider switch. The shorter constructors chain down to the three-argument one.
 */
package com.daltelin.tool;

import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.List;

public class DrawerItem {
    /*******************************************************************************************************************
     * Attributes
     ******************************************************************************************************************/
    final Drawable drawable;
    final String name;
    List<String> children;
    List<Boolean> enabled;
    boolean dividerEnabled;

    /*******************************************************************************************************************
     * Instantiations
     ******************************************************************************************************************/
    public DrawerItem(String name) {
        this(null, name);
    }

    public DrawerItem(Drawable drawable, String name) {
        this(drawable, name, Collections.<String>emptyList());
    }

    public DrawerItem(Drawable drawable, String name, List<String> children) {
        this.drawable = drawable;
        this.name = name;
        this.children = children;
        // Marks every child enabled, one true per child, so children [a, b, c] give [true, true,
        // true]. nCopies returns an immutable list, and a null children list throws here.
        this.enabled = Collections.nCopies(
                children.size(), true);
    }

    public DrawerItem setDividerEnabled(boolean enabled) {
        this.dividerEnabled = enabled;
        return this;
    }

    /**
     * Leaves enabled untouched, so follow with setEnabled of the same length, or DrawerAdapter
     * indexes past its end.
     */
    public void setChildren(List<String> children) {
        this.children = children;
    }

    public void setEnabled(List<Boolean> enabled) {
        this.enabled = enabled;
    }
}
