package androidx.recyclerview.widget;

import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Stand-in for AndroidX RecyclerView's ItemTouchHelper, dragging only: startDrag picks a row up,
 * the row follows the finger (drawn through Callback.onChildDraw), and when its centre passes over
 * another row Callback.onMove is asked to move it there. Lifting the finger drops it
 * (Callback.clearView).
 */
public class ItemTouchHelper extends RecyclerView.ItemDecoration implements RecyclerView.OnItemTouchListener {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;
    private static final String TAG = "ItemTouchHelper";

    private final Callback callback;
    private RecyclerView recyclerView;
    private RecyclerView.ViewHolder selected;
    private float initialTouchY;
    private float dy;
    private int selectedStartTop;

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addItemDecoration(this);
        recyclerView.addOnItemTouchListener(this);
    }

    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        if ((callback.getMovementFlags(recyclerView, viewHolder) & 0xff0000) == 0) {
            Log.e(TAG, "Start drag has been called but dragging is not enabled");
            return;
        }
        if (viewHolder.itemView.getParent() != recyclerView) {
            Log.e(TAG, "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper.");
            return;
        }
        // Callback.onSelectedChanged is never called, unlike the library, which reports the drag's
        // start and end.
        selected = viewHolder;
        selectedStartTop = viewHolder.itemView.getTop();
        dy = 0;
        setParentIntercept(true);
        recyclerView.invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Only startDrag begins a drag; the library also starts one on long press by default.
            initialTouchY = e.getY();
        }
        return selected != null;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (selected == null) {
            return;
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            dy = e.getY() - initialTouchY;
            moveIfNecessary();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The row drops at once; the library animates it home before clearView.
            callback.clearView(rv, selected);
            selected = null;
            setParentIntercept(false);
        }
        rv.invalidate();
    }

    /** The dragged row takes the place of the row under its centre, once the last move is laid out. */
    private void moveIfNecessary() {
        if (recyclerView.isLayoutRequested()) {
            return;
        }
        float centre = selectedStartTop + dy + selected.itemView.getHeight() / 2f;
        for (RecyclerView.ViewHolder target : recyclerView.holders) {
            View view = target.itemView;
            if (target != selected && centre >= view.getTop() && centre < view.getBottom()) {
                // onMove's result is ignored and onMoved never follows; the library calls onMoved
                // when onMove returns true.
                callback.onMove(recyclerView, selected, target);
                return;
            }
        }
    }

    private void setParentIntercept(boolean disallow) {
        ViewParent parent = recyclerView.getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        if (selected != null) {
            float offset = selectedStartTop + dy - selected.itemView.getTop();
            callback.onChildDraw(c, parent, selected, 0, offset, ACTION_STATE_DRAG, true);
        }
    }

    public abstract static class Callback {
        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return (swipeFlags | dragFlags) | swipeFlags << (8 * ACTION_STATE_SWIPE) | dragFlags << (8 * ACTION_STATE_DRAG);
        }

        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            viewHolder.itemView.setTranslationX(dX);
            // Only translation is set; the library's default also raises the dragged row's
            // elevation, restored in clearView.
            viewHolder.itemView.setTranslationY(dY);
        }

        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            viewHolder.itemView.setTranslationX(0);
            viewHolder.itemView.setTranslationY(0);
        }
    }
}
