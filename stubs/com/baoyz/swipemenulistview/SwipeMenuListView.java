package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stand-in for the swipe-menu library's list: a ListView whose rows carry a menu at their right
 * end. Swiping a row to the left shows its menu, built by the creator for the row's view type;
 * swiping right hides it. A tap on a menu item calls the listener, and the menu closes unless the
 * listener returns true.
 */
public class SwipeMenuListView extends ListView {
    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private MenuAdapter menuAdapter;
    private final int touchSlop;
    private float downX;
    private float downY;
    private int downPosition = INVALID_POSITION;
    private int openPosition = INVALID_POSITION;
    private boolean swiping;

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        menuAdapter = adapter == null ? null : new MenuAdapter(adapter);
        super.setAdapter(menuAdapter);
    }

    private void setOpenPosition(int position) {
        openPosition = position;
        if (menuAdapter != null) menuAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dx = event.getX() - downX;
                if (!swiping && downPosition != INVALID_POSITION && Math.abs(dx) > touchSlop
                        && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    swiping = true;
                    // The list itself forgets the gesture, so it neither scrolls nor clicks.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    setOpenPosition(dx < 0 ? downPosition : INVALID_POSITION);
                }
                break;
        }
        return swiping || super.onTouchEvent(event);
    }

    private class MenuAdapter extends BaseAdapter {
        private final ListAdapter adapter;

        MenuAdapter(ListAdapter adapter) {
            this.adapter = adapter;
            adapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return adapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return adapter.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            return adapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return adapter.getViewTypeCount();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is never reused here, and the menu is just shown or hidden with no
            // slide. The library instead recycles its row layout and animates the menu open.
            Context context = parent.getContext();
            LinearLayout row = new LinearLayout(context);
            row.addView(adapter.getView(position, null, parent),
                    new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

            final SwipeMenu menu = new SwipeMenu(context);
            menu.setViewType(adapter.getItemViewType(position));
            if (menuCreator != null) menuCreator.create(menu);
            LinearLayout menuView = new LinearLayout(context);
            for (int i = 0; i < menu.getMenuItems().size(); i++) {
                SwipeMenuItem item = menu.getMenuItems().get(i);
                ImageView itemView = new ImageView(context);
                itemView.setBackground(item.getBackground());
                if (item.getIcon() != 0) itemView.setImageResource(item.getIcon());
                itemView.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onMenuItemClickListener == null
                                || !onMenuItemClickListener.onMenuItemClick(position, menu, index)) {
                            setOpenPosition(INVALID_POSITION);
                        }
                    }
                });
                menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
            }
            menuView.setVisibility(position == openPosition ? VISIBLE : GONE);
            row.addView(menuView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            return row;
        }
    }
}
