/*
 * Watches the touches that pass through a RecyclerView and feeds each one to a GestureDetector;
 * when the detector recognises a single tap over a child, the callback is called. No event is ever
 * consumed, so scrolling and the rows' own click handling go on as usual.
 */
package sr.daiv.france.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Reports a single tap on a row of a RecyclerView with the row's view and adapter position.
 */
public class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private final ItemClickCallback callback;
    private final GestureDetector gestureDetector;

    public interface ItemClickCallback {
        void onItemClick(View view, int position);
    }

    public RecyclerItemClickListener(Context context, ItemClickCallback callback) {
        this.callback = callback;
        // Returning true here makes the detector's onTouchEvent return true on the finger-up of a
        // tap, and that result is what triggers the callback below.
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
        View child = view.findChildViewUnder(e.getX(), e.getY());
        if (child != null && gestureDetector.onTouchEvent(e)) {
            // The position may be RecyclerView.NO_POSITION (-1) when the child is being removed or
            // the adapter changed after layout, so a callback that indexes a list with it must
            // allow for -1.
            callback.onItemClick(child, view.getChildAdapterPosition(child));
        }
        // Returning false means the RecyclerView never routes events to onTouchEvent here, which
        // is why that method can stay empty.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView view, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
