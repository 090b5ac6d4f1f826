/*
 * Feeds an expandable list from a list of DrawerItem groups: each DrawerItem is one group row, and
 * the strings in its children list are its child rows. Group rows are drawn into GroupHeaderView
 * and child rows into IndentedLabelView, and a passed-in view is reused when one is given. Each
 * child's enabled state is read from the group's enabled list at the same index, so children and
 * enabled must stay the same length.
 */
package com.daltelin.tool;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.List;

public class DrawerAdapter extends BaseExpandableListAdapter {
    /*******************************************************************************************************************
     * Attributes
     ******************************************************************************************************************/
    private final List<DrawerItem> drawerItems;

    /*******************************************************************************************************************
     * Instantiations
     ******************************************************************************************************************/
    public DrawerAdapter(List<DrawerItem> drawerItems) {
        // The list is kept by reference and not copied, so later changes to it or to its items are
        // seen by the next getter call here.
        this.drawerItems = drawerItems;
    }

    /*******************************************************************************************************************
     * Overriding BaseExpandableListAdapter Methods
     ******************************************************************************************************************/
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return drawerItems.get(groupPosition).children.get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions, so child ids repeat across groups: child 0 of every group has
        // id 0.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A recycled convertView is cast to IndentedLabelView, so only views this adapter created
        // may come back here. Any other view type throws ClassCastException.
        IndentedLabelView view = (convertView == null) ? new IndentedLabelView(parent.getContext()) : (IndentedLabelView) convertView;
        String text = (String) getChild(groupPosition, childPosition);
        // Indexes enabled with the same childPosition as children. If setChildren grew children
        // without a matching setEnabled, this get throws. Example: three children with the default
        // enabled list give three enabled labels.
        view.label.setEnabled(drawerItems.get(groupPosition).enabled.get(childPosition));
        view.label.setText(text);
        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return drawerItems.get(groupPosition).children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return drawerItems.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return drawerItems.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The same reuse rule as getChildView holds here: a recycled view must be a
        // GroupHeaderView, or the cast throws ClassCastException.
        GroupHeaderView view = (convertView == null)
                ? new GroupHeaderView(parent.getContext())
                : (GroupHeaderView) convertView;
        DrawerItem group = (DrawerItem) getGroup(groupPosition);
        // GONE rather than INVISIBLE, so a header without a divider gives it no space.
        view.divider.setVisibility(group.dividerEnabled ? View.VISIBLE : View.GONE);
        // Puts the drawable left of the title. A null drawable, as from the name-only DrawerItem
        // constructor, leaves no icon.
        view.title.setCompoundDrawablesWithIntrinsicBounds(group.drawable, null, null, null);
        view.title.setText(group.name);
        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child counts as selectable, including one whose label getChildView set disabled.
        return true;
    }
}
