/*
 * Binds a mixed list of Group and CatalogueLesson objects to a RecyclerView grid and picks the
 * view type with instanceof. The constructor installs a span-size lookup on the given
 * GridLayoutManager, so this adapter and that manager must be used together. Click handlers are
 * set during binding and forward to the two listeners. The adapter never changes its list, so
 * whatever opens a group must change the list and notify the adapter itself.
 */
package sr.daiv.france.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import sr.daiv.france.R;
import sr.daiv.france.entity.CatalogueLesson;

/**
 * Shows GroupedList's flat list in a grid: a Group is a header across the grid's width, a
 * CatalogueLesson one cell. A header tap opens or closes its group; a cell tap reports its lesson.
 */
public class GroupedAdapter extends RecyclerView.Adapter<GroupedAdapter.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_LESSON = 1;

    private final LayoutInflater inflater;
    private final ArrayList<Object> items;
    private final ItemListener itemListener;
    private final ExpandListener expandListener;

    public GroupedAdapter(Context context, final ArrayList<Object> items, final GridLayoutManager layoutManager,
                          ItemListener itemListener, ExpandListener expandListener) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.itemListener = itemListener;
        this.expandListener = expandListener;
        // The lookup calls getItemViewType on every query, so it follows the current list: with 3
        // columns a header takes 3 spans and a lesson takes 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) == TYPE_GROUP ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a Group counts as a lesson, so the list may hold only these two
        // types; any other object fails the cast in onBindViewHolder.
        return items.get(position) instanceof Group ? TYPE_GROUP : TYPE_LESSON;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_GROUP ? R.layout.item_group : R.layout.item_lesson;
        return new ViewHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof Group) {
            final Group group = (Group) item;
            holder.text.setText(group.getTitle());
            // A new listener is set on every bind and captures this position's item, so a recycled
            // holder never reports the item it showed before.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flipped value is passed on but the flag itself is not changed here; it
                    // changes only if the ExpandListener sets it, so a second tap made before that
                    // sends the same value again.
                    expandListener.setExpanded(group, !group.expanded);
                    // Called after setExpanded, so the item listener sees the group after its
                    // expand handling has run.
                    itemListener.onEntrySelected(group);
                }
            });
        } else {
            final CatalogueLesson lesson = (CatalogueLesson) item;
            holder.text.setText(lesson.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemListener.onLessonClicked(lesson);
                }
            });
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            // The root view is cast directly, so both item_group and item_lesson must have a
            // TextView as their root.
            text = (TextView) itemView;
        }
    }
}
