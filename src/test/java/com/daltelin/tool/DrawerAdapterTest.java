/*
 * Checks that DrawerAdapter turns a list of DrawerItem groups into ExpandableListView rows: the
 * group and child counts, each header's title, left icon and divider, and each child's text and
 * enabled flag. Views are passed back in as convertView to show that the adapter refills a
 * recycled row instead of keeping its old values. The item's flags and labels are then changed,
 * and the row is bound again after notifyDataSetChanged, to show that the adapter reads the
 * current values each time it binds.
 */
package com.daltelin.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DrawerAdapterTest {

    @Test
    public void showsGroupsAndChildrenWithTheirFlags() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ExpandableListView list = new ExpandableListView(activity);
        Drawable icon = new ColorDrawable(0xFF1E88E5);
        DrawerItem map = new DrawerItem(icon, "Map", Arrays.asList("Layers", "Themes"));
        // The second group has no icon and no children, and it turns its divider on. Reusing the
        // first header for it must therefore switch the divider from GONE to VISIBLE.
        DrawerItem shop = new DrawerItem(null, "Shop").setDividerEnabled(true);
        DrawerAdapter adapter = new DrawerAdapter(Arrays.asList(map, shop));
        list.setAdapter(adapter);

        assertEquals(2, adapter.getGroupCount());
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals(0, adapter.getChildrenCount(1));

        GroupHeaderView group = (GroupHeaderView) adapter.getGroupView(0, false, null, list);
        assertEquals("Map", group.title.getText().toString());
        // getCompoundDrawables returns left, top, right and bottom in that order, so index 0 is
        // the drawable shown before the title.
        assertSame(icon, group.title.getCompoundDrawables()[0]);
        assertEquals(View.GONE, group.divider.getVisibility());
        // A recycled row is filled anew.
        assertSame(group, adapter.getGroupView(1, false, group, list));
        assertEquals("Shop", group.title.getText().toString());
        assertEquals(View.VISIBLE, group.divider.getVisibility());

        // Group 0, child 1 is the second label of "Map", which is "Themes".
        IndentedLabelView child = (IndentedLabelView) adapter.getChildView(0, 1, true, null, list);
        assertEquals("Themes", child.label.getText().toString());
        assertTrue(child.label.isEnabled());

        // As MainActivity does when the drawer opens: new flags and labels for the group.
        map.setEnabled(Arrays.asList(true, false));
        map.setChildren(Arrays.asList("Layers", "Themes (Pro)"));
        adapter.notifyDataSetChanged();
        // The return value is ignored and the assertions read the view that was passed in, so they
        // hold only if the adapter rewrites that same view in place.
        adapter.getChildView(0, 1, true, child, list);
        assertEquals("Themes (Pro)", child.label.getText().toString());
        assertFalse(child.label.isEnabled());
    }
}
