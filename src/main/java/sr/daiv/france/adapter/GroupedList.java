/*
 * Keeps lesson groups in the order they were added, each with its children, and flattens them into
 * one list shared with a GroupedAdapter on a grid. The flat list holds each group header, followed
 * by its children only when that group is expanded. The adapter reports a header toggle through
 * setExpanded, which sets the flag and rebuilds the list. addGroup does not rebuild, so refresh
 * must be called after adding groups.
 */
package sr.daiv.france.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import sr.daiv.france.entity.CatalogueLesson;

public class GroupedList implements ExpandListener {
    // 基于LinkedHashMap进行组排序
    private LinkedHashMap<Group, ArrayList<CatalogueLesson>> groups = new LinkedHashMap<>();
    private ArrayList<Object> items = new ArrayList<>();
    private HashMap<String, Group> groupsByName = new HashMap<>();
    private GroupedAdapter adapter;

    public GroupedList(Context context, RecyclerView view, final ItemListener l, int columns) {
            GridLayoutManager mLayoutManager = new GridLayoutManager(context, columns);
            view.setLayoutManager(mLayoutManager);
            // The adapter gets this same items list, which is why rebuildItems changes it in place
            // rather than replacing it.
            adapter = new GroupedAdapter(context, items, mLayoutManager, l, this);
            view.setAdapter(adapter);
    }

    private void rebuildItems() {
        // With two groups where only the first is expanded and has 3 children, the list becomes
        // header 1, its 3 children, then header 2: 5 items.
        items.clear();
        for (Map.Entry<Group, ArrayList<CatalogueLesson>> map : groups.entrySet()) {
            items.add(map.getKey());
            if (map.getKey().expanded)
                items.addAll(map.getValue());
        }
    }

    public void refresh() {
        rebuildItems();
        adapter.notifyDataSetChanged();
    }

    public void addGroup(String group, ArrayList<CatalogueLesson> children) {
        groupsByName.put(group, new Group(group));
        groups.put(groupsByName.get(group), children);
    }

    @Override
    public void setExpanded(Group group, boolean expanded) {
        group.expanded = expanded;
        refresh();
    }
}
