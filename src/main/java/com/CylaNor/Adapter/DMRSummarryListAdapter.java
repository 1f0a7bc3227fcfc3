/*
 * Feeds an ExpandableListView with string group titles and, for each title, a list of child
 * strings found in a map keyed by that title. Every group and child lookup goes from a position to
 * a title through Items, then from the title to its children through ParentListItems, so both
 * collections must use the same titles. Rows reuse convertView when one is given, otherwise
 * inflate group_layout or child_list_item, and then set a single TextView.
 */
package com.CylaNor.Adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.CylaNor.R;

import java.util.List;
import java.util.Map;

public class DMRSummarryListAdapter extends BaseExpandableListAdapter {
    private List<String> Items;
    private Map<String, List<String>> ParentListItems;
    private Activity context;

    /**
     * The sizes are logged immediately, so a null title list or a null map throws here rather than
     * when the list is first shown.
     */
    public DMRSummarryListAdapter(Activity context,List<String> expandableListTitle,
                                  Map<String, List<String>> childList) {
        super();
        this.context = context;
        this.ParentListItems = childList;
        this.Items = expandableListTitle;
        Log.d("Item Size", String.valueOf(Items.size()));
        Log.d("Parent List Items", String.valueOf(ParentListItems.size()));

    }

    @Override
    public int getGroupCount() {
        // A null or empty title list yields zero groups, so nothing is shown.
        if (Items != null && Items.size() > 0){
            return Items.size();
        }else {
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
                // A title that is missing from the map, or mapped to null, counts as having no
                // children instead of failing.
                if (ParentListItems != null && ParentListItems.get(Items.get(groupPosition)) != null) {
                    Log.d("child count", String.valueOf(ParentListItems.get(Items.get(groupPosition)).size()));
                    return ParentListItems.get(Items.get(groupPosition)).size();
                }
        else {
            return 0;
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        return Items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childposition) {
        // There is no null check here. The ExpandableListView only asks for child positions below
        // getChildrenCount, which is zero for a missing title.
        Log.d("get child", ParentListItems.get(Items.get(groupPosition)).get(childposition));
        return ParentListItems.get(Items.get(groupPosition)).get(childposition);

    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group and repeat across groups; for example, the
        // first child of every group gets id 0.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        String groupName = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, so the root layout parameters from group_layout are not
            // applied.
            convertView =inflater.inflate(R.layout.group_layout, null);
        }
        TextView groupItem = (TextView) convertView.findViewById(R.id.textView1);
        groupItem.setText(groupName);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        String child = (String) getChild(groupPosition,childPosition);

        if (convertView == null) {
            // Inflated with no parent, like the group rows, which means the root layout parameters
            // from child_list_item are dropped.
            convertView = this.context.getLayoutInflater().inflate(R.layout.child_list_item, null);
        }
        TextView childItem = (TextView) convertView
                .findViewById(R.id.list_item);

        childItem.setText(child);
        Log.d("Item name", "child name"+ParentListItems.get(Items.get(groupPosition)).get(childPosition));
        return convertView;
    }
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
