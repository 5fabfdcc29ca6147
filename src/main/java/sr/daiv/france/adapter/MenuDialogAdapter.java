/*
 * Serves a fixed array of names as single-line rows, using the platform's simple_list_item_1
 * layout.
 */
package sr.daiv.france.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The sister apps of the drawer's "more" dialog, in the order en, fr, de, es, it, ja, ko.
 */
public class MenuDialogAdapter extends BaseAdapter {
    /**
     * A row's position is both its array index and its item id, so a click handler that receives a
     * position names the app at that index; reordering changes what each position means.
     */
    private static final String[] APPS = {"英语学习", "法语学习", "德语学习", "西班牙语学习", "意大利语学习", "日语学习", "韩语学习"};
    private final LayoutInflater inflater;

    public MenuDialogAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return APPS.length;
    }

    @Override
    public Object getItem(int position) {
        return APPS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on simple_list_item_1 having a TextView root; a recycled view is reused
        // as it is and only its text is replaced.
        TextView view = (TextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_1, parent, false));
        view.setText(APPS[position]);
        return view;
    }
}
