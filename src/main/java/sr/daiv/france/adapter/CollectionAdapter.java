/*
 * Backs a list view with an ArrayList of Record, filling each row's two text views from the record
 * at that position.
 */
package sr.daiv.france.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import sr.daiv.france.R;
import sr.daiv.france.entity.Record;

/**
 * Rows of phrases, French above Chinese. A favourite is view type 1, any other phrase type 0, so
 * the swipe menu can offer removing or adding it.
 */
public class CollectionAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private ArrayList<Record> records;

    public CollectionAdapter(Context context, ArrayList<Record> records) {
        this.inflater = LayoutInflater.from(context);
        this.records = records;
    }

    /**
     * Keeps the caller's list itself rather than a copy, then notifies so the list view asks for
     * rows again.
     */
    public void updateData(ArrayList<Record> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The record's sid is the row id, so a row is identified by its record rather than by its
        // position.
        return records.get(position).getSid();
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, here 0 and 1, because
        // the list keeps recycled views apart by type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A record whose favourite flag changes is given the other type the next time its row is
        // bound.
        return records.get(position).isFavorite() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both types inflate the same layout, so a recycled view of either type fits; the type
        // only tells the menu which actions to offer.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_record, parent, false);
        Record record = records.get(position);
        ((TextView) view.findViewById(R.id.record_foreign)).setText(record.getForeign());
        ((TextView) view.findViewById(R.id.record_chinese)).setText(record.getChinese());
        return view;
    }
}
