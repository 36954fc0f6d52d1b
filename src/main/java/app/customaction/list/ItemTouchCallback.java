package app.customaction.list;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrenex.controlcenter.R;

import h.i.j.r;
import h.t.b.n_2;

public final class ItemTouchCallback extends n_2.d {
    public final ItemTouchHost host;

    public ItemTouchCallback(ItemTouchHost host) {
        this.host = host;
    }

    @Override
    public final void f(Canvas c, RecyclerView recyclerView, RecyclerView.d0 viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // action state 1 is a swipe
        if (actionState == 1) {
            // The row fades with distance: width 400 and dX -100 give alpha 0.75, and a full-width
            // swipe gives 0.
            viewHolder.n.setAlpha(1 - Math.abs(dX) / viewHolder.n.getWidth());
            viewHolder.n.setTranslationX(dX);
        } else {
            View view = viewHolder.n;
            if (Build.VERSION.SDK_INT >= 21) {
                if (isCurrentlyActive) {
                    Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
                    // The tag is filled once per drag, so later frames keep the first r.j value
                    // rather than the raised one.
                    if (originalElevation == null) {
                        originalElevation = r.j(view);
                        float maxElevation = (float) 0.0;
                        int i = 0;
                        for (int childCount = recyclerView.getChildCount(); i < childCount; i++) {
                            View va = recyclerView.getChildAt(i);
                            if (va != view) {
                                float elevation = r.j(va);
                                if (elevation > maxElevation) {
                                    maxElevation = elevation;
                                }
                            }
                        }
                        // Setting one above the highest r.j value among the other children keeps
                        // the dragged row drawn on top.
                        r.x(view, maxElevation + (float) 1.0);
                        view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                    }
                }
            }
            view.setTranslationX(dX);
            view.setTranslationY(dY);
        }
    }

    /**
     * Restores the stored value and clears the tag so the next drag records afresh. Also undoes
     * translation and alpha.
     */
    @Override
    public final void a(RecyclerView recyclerView, RecyclerView.d0 viewHolder) {
        View view = viewHolder.n;
         if (Build.VERSION.SDK_INT >= 21) {
            Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            if (tag instanceof Float) {
                r.x(view, (Float) tag);
            }
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
        }
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        viewHolder.n.setAlpha(1F);
    }
}
