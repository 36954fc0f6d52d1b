/*
 * Drives drag-to-reorder for a list through ItemTouchHelper. Only vertical drags are allowed, each
 * move is passed to the ItemTouchHost, and the dragged row is drawn raised above its neighbours.
 * On the first active frame of a drag, onChildDraw saves the row's elevation in a view tag and
 * lifts the row. When the gesture ends, clearView restores that saved elevation and resets
 * translation and alpha.
 */
package app.customaction.list;

import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrenex.controlcenter.R;

public final class ItemTouchCallback extends ItemTouchHelper.Callback {
    public final ItemTouchHost host;

    public ItemTouchCallback(ItemTouchHost host) {
        this.host = host;
    }

    /** Rows are dragged up and down; they are not swiped away. */
    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        host.onItemMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        // Returning true tells ItemTouchHelper the move was applied, so later steps start from the
        // new position.
        return true;
    }

    @Override
    public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // action state 1 is a swipe
        if (actionState == 1) {
            // Fades with horizontal travel: at a dX of half the width alpha is 0.5, and it reaches
            // 0 at the full width.
            viewHolder.itemView.setAlpha(1 - Math.abs(dX) / viewHolder.itemView.getWidth());
            viewHolder.itemView.setTranslationX(dX);
        } else {
            View view = viewHolder.itemView;
            // Elevation is only available from API 21, so older devices get the translation alone.
            if (Build.VERSION.SDK_INT >= 21) {
                if (isCurrentlyActive) {
                    Object originalElevation = view.getTag(R.id.item_touch_helper_previous_elevation);
                    // The tag is filled once per drag, so later frames keep the first elevation
                    // rather than the raised one.
                    if (originalElevation == null) {
                        originalElevation = ViewCompat.getElevation(view);
                        float maxElevation = (float) 0.0;
                        int i = 0;
                        for (int childCount = recyclerView.getChildCount(); i < childCount; i++) {
                            View child = recyclerView.getChildAt(i);
                            if (child != view) {
                                float elevation = ViewCompat.getElevation(child);
                                if (elevation > maxElevation) {
                                    maxElevation = elevation;
                                }
                            }
                        }
                        // Setting one above the highest elevation among the other children keeps
                        // the dragged row drawn on top.
                        ViewCompat.setElevation(view, maxElevation + (float) 1.0);
                        // Stored as a boxed Float from getElevation, so clearView's instanceof
                        // check can restore it.
                        view.setTag(R.id.item_touch_helper_previous_elevation, originalElevation);
                    }
                }
            }
            // Translation is applied on every frame and at every API level.
            view.setTranslationX(dX);
            view.setTranslationY(dY);
        }
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        View view = viewHolder.itemView;
         // The tag can only exist from API 21, since onChildDraw sets it only there.
         if (Build.VERSION.SDK_INT >= 21) {
            Object tag = view.getTag(R.id.item_touch_helper_previous_elevation);
            if (tag instanceof Float) {
                ViewCompat.setElevation(view, (Float) tag);
            }
            // Clearing the tag lets the next drag record a fresh starting elevation.
            view.setTag(R.id.item_touch_helper_previous_elevation, null);
        }
        view.setTranslationX(0.0f);
        view.setTranslationY(0.0f);
        // Alpha is reset too, undoing any fade from the swipe branch.
        viewHolder.itemView.setAlpha(1F);
    }
}
