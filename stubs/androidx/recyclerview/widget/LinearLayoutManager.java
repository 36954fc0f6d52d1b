package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Stand-in for AndroidX RecyclerView's LinearLayoutManager: lays the rows out in one column or
 * row (the RecyclerView stand-in is a LinearLayout). Reverse layout is not offered here; the app
 * passes false.
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        this.orientation = orientation;
    }
}
