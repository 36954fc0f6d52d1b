package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AndroidX RecyclerView (not served here): a LinearLayout that asks its adapter for
 * one item view per position and follows the adapter's change notifications; as in the library,
 * new and changed rows are bound at the next layout pass. Removed holders go to the pool and are
 * reused for the same view type. Every row is laid out, so a scrolling parent (e.g. a ScrollView)
 * scrolls a long list.
 */
public class RecyclerView extends LinearLayout {
    public static final int NO_POSITION = -1;

    final List<ViewHolder> holders = new ArrayList<>();
    private final RecycledViewPool pool = new RecycledViewPool();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    private final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private OnItemTouchListener activeTouchListener;
    private Adapter adapter;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With no layout manager the rows still show in a column; the library lays out nothing
        // until one is set.
        setOrientation(VERTICAL);
    }

    public void setLayoutManager(LayoutManager layout) {
        setOrientation(layout.orientation);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.observers.remove(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.observers.add(this);
        }
        dataSetChanged();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    public RecycledViewPool getRecycledViewPool() {
        return pool;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        setWillNotDraw(false);
        invalidate();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    void dataSetChanged() {
        itemRangeRemoved(0, holders.size());
        if (adapter != null) {
            itemRangeInserted(0, adapter.getItemCount());
        }
    }

    /**
     * Rows appear, leave and move without animation; the library's default item animator animates
     * such changes.
     */
    void itemRangeInserted(int start, int count) {
        for (int position = start; position < start + count; position++) {
            int type = adapter.getItemViewType(position);
            ViewHolder holder = pool.getRecycledView(type);
            if (holder == null) {
                holder = adapter.onCreateViewHolder(this, type);
                holder.itemViewType = type;
            }
            holders.add(position, holder);
            holder.owner = this;
            holder.needsBind = true;
            addView(holder.itemView, position);
        }
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        for (int position = 0; position < holders.size(); position++) {
            ViewHolder holder = holders.get(position);
            if (holder.needsBind) {
                holder.needsBind = false;
                adapter.onBindViewHolder(holder, position);
            }
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    void itemRangeRemoved(int start, int count) {
        for (int i = 0; i < count; i++) {
            ViewHolder holder = holders.remove(start);
            removeView(holder.itemView);
            holder.owner = null;
            // The adapter gets no recycle callback; the library calls onViewRecycled before
            // pooling a holder.
            pool.putRecycledView(holder);
        }
    }

    void itemMoved(int from, int to) {
        ViewHolder holder = holders.remove(from);
        holders.add(to, holder);
        removeView(holder.itemView);
        addView(holder.itemView, to);
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration decoration : decorations) {
            // Decorations draw only beneath the rows; the library also calls onDrawOver after
            // drawing them.
            decoration.onDraw(c, this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        for (OnItemTouchListener listener : touchListeners) {
            if (listener.onInterceptTouchEvent(this, e)) {
                activeTouchListener = listener;
                return true;
            }
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        OnItemTouchListener listener = activeTouchListener;
        if (listener == null) {
            return super.onTouchEvent(e);
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            activeTouchListener = null;
        }
        listener.onTouchEvent(this, e);
        return true;
    }

    public abstract static class LayoutManager {
        int orientation = VERTICAL;
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int itemViewType;
        RecyclerView owner;
        boolean needsBind;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        /** The row's position in the list, or NO_POSITION once it has been removed. */
        public final int getAdapterPosition() {
            // A holder not yet bound already has its index; the library returns NO_POSITION for
            // it, and after notifyDataSetChanged until the next layout.
            return owner == null ? NO_POSITION : owner.holders.indexOf(this);
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final void notifyDataSetChanged() {
            for (RecyclerView view : observers) {
                view.dataSetChanged();
            }
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (RecyclerView view : observers) {
                view.itemRangeInserted(positionStart, itemCount);
            }
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (RecyclerView view : observers) {
                view.itemRangeRemoved(positionStart, itemCount);
            }
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (RecyclerView view : observers) {
                view.itemMoved(fromPosition, toPosition);
            }
        }
    }

    /** Holders taken off the list, kept per view type for reuse. */
    public static class RecycledViewPool {
        private final SparseArray<ArrayList<ViewHolder>> scrap = new SparseArray<>();

        public ViewHolder getRecycledView(int viewType) {
            ArrayList<ViewHolder> list = scrap.get(viewType);
            return list == null || list.isEmpty() ? null : list.remove(list.size() - 1);
        }

        public void putRecycledView(ViewHolder scrapHeap) {
            int type = scrapHeap.getItemViewType();
            ArrayList<ViewHolder> list = scrap.get(type);
            if (list == null) {
                scrap.put(type, list = new ArrayList<>());
            }
            // The pool keeps every holder; the library's keeps at most five per view type by
            // default and drops the rest.
            list.add(scrapHeap);
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent) {
        }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);
    }
}
