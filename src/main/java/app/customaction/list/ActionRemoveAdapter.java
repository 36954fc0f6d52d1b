/*
 * Shows the chosen custom actions. Each row can slide sideways to reveal a delete label, or be
 * dragged by its handle to a new place. At most one row is open at a time: revealedPosition holds
 * its index or -1, and each holder keeps a revealed flag that setRevealed updates together with
 * the scroll. Deleting moves the app to the front of the activity's appsAdapter list. Both deletes
 * and drag moves, which ItemTouchCallback reports through onItemMoved, end by handing the current
 * items to the ActionsChangedListener. The host must be a CustomActionActivity, which supplies
 * holders by position, the touch helper and the other adapter.
 */
package app.customaction.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.main.CustomActionActivity;
import com.cyrenex.controlcenter.view.SmoothScrollLinearLayout;

import app.controlcenter.tasks.ActionListHost;
import app.controlcenter.tasks.CustomActionVibrateTask;
import app.model.MusicApp;
import app.util.DisplayUtils;

import java.util.List;

public final class ActionRemoveAdapter extends RecyclerView.Adapter implements ItemTouchHost {
    public List<MusicApp> items;
    public final ActionListHost host;
    public LayoutInflater inflater;
    public Context context;
    public ActionsChangedListener listener;
    /**
     * -1 means no row is open; otherwise it is the adapter position whose delete label is showing.
     */
    public int revealedPosition = -1;

    public static final class ActionRemoveViewHolder extends RecyclerView.ViewHolder {
        public final ActionRemoveAdapter adapter;
        public RelativeLayout container;
        public AppCompatImageView removeIcon;
        public AppCompatImageView appIcon;
        public TextView nameView;
        public AppCompatImageView reorderIcon;
        public TextView deleteText;
        /**
         * Whether this row is currently scrolled open. The touch listener and the long press both
         * read it.
         */
        public boolean revealed;

        public ActionRemoveViewHolder(ActionRemoveAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            container = itemView.findViewById(R.id.container);
            removeIcon = itemView.findViewById(R.id.remove_icon);
            appIcon = itemView.findViewById(R.id.icon_app);
            nameView = itemView.findViewById(R.id.tvItemName);
            reorderIcon = itemView.findViewById(R.id.ivReorder);
            deleteText = itemView.findViewById(R.id.delete_text);

            View.OnTouchListener l = new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View v, MotionEvent event) {
                    // Touches on a closed row are not consumed, so normal handling goes on.
                    if (!revealed) {
                        return false;
                    }
                    // On an open row, every event is consumed until the finger lifts. The row then
                    // closes and the up event is passed on.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        resetReveal();
                        return false;
                    }
                    return true;
                }
            };
            container.setOnTouchListener(l);
            reorderIcon.setOnTouchListener(l);

            removeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // A negative position is ignored.
                    int pos = getAdapterPosition();
                    if (pos >= 0) {
                        // Opening this row through the adapter also closes whichever row was open
                        // before.
                        adapter.setRevealedPosition(pos);
                    }
                }
            });
            reorderIcon.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public final boolean onLongClick(View v) {
                    // A long press on the handle of an open row only closes it, and no drag
                    // starts.
                    if (revealed) {
                        resetReveal();
                    } else {
                        if (adapter.host != null) {
                            // Any open row is closed before the drag, so no row stays slid out
                            // while the list reorders.
                            adapter.setRevealedPosition(-1);
                            CustomActionActivity activity = (CustomActionActivity) adapter.host;
                            if (activity.touchHelper != null) {
                                // The vibration task runs on its own thread, so startDrag does not
                                // wait for it.
                                new Thread(new CustomActionVibrateTask(activity)).start();
                                // start dragging this row through the touch helper
                                ItemTouchHelper touchHelper = activity.touchHelper;
                                touchHelper.startDrag(ActionRemoveViewHolder.this);
                            }
                        }
                    }
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
            deleteText.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    ActionRemoveViewHolder vh = ActionRemoveViewHolder.this;
                    // The position may be -1 here. moveToAvailable ignores negative positions, and
                    // the row is closed either way.
                    vh.adapter.moveToAvailable(vh.getAdapterPosition());
                    resetReveal();
                }
            });
        }

        public void resetReveal() {
            setRevealed(false);
            // The index is cleared directly rather than through setRevealedPosition, so no other
            // holder is looked up.
            adapter.revealedPosition = -1;
        }

        public final void setRevealed(boolean revealed) {
            SmoothScrollLinearLayout layout = (SmoothScrollLinearLayout) itemView;
            // An open row scrolls by DisplayUtils.dpToPx(70) and a closed row back to 0. The flag
            // is updated after the scroll starts.
            layout.smoothScrollToX(revealed ? DisplayUtils.dpToPx(70.0f) : 0);
            this.revealed = revealed;
        }
    }

    public ActionRemoveAdapter(Context context, ActionListHost host, ActionsChangedListener listener) {
        this.context = context;
        this.host = host;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActionRemoveViewHolder(this, inflater.inflate(R.layout.custom_action_delete_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ActionRemoveViewHolder vh = (ActionRemoveViewHolder) holder;
        try {
            MusicApp app = items.get(pos);
            vh.nameView.setText(app.app);
            if (app.icon != null) {
                vh.appIcon.setImageDrawable(app.icon);
            } else {
                vh.appIcon.setImageDrawable(context.getApplicationContext().getPackageManager().getApplicationIcon(app.pkg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the row at revealedPosition and opens the row at position; passing -1 only closes.
     * Holders come from the activity and may be null for rows off screen, in which case only the
     * index changes. Example: with row 2 open, setRevealedPosition(5) sets the index to 5, opens
     * holder 5 and closes holder 2.
     */
    public void setRevealedPosition(int position) {
        // Asking for the row that is already open does nothing, and with a null host even the
        // index stays the same.
        if (position != revealedPosition) {
            if (host != null) {
                if (position == -1) {
                    ActionRemoveViewHolder vh = (ActionRemoveViewHolder) ((CustomActionActivity) host).getViewHolderAt(revealedPosition);
                    if (vh != null) {
                        vh.setRevealed(false);
                    }
                    revealedPosition = -1;
                } else {
                    // The old index is saved first because revealedPosition is overwritten before
                    // the old row is closed.
                    int pos = revealedPosition;
                    revealedPosition = position;
                    ActionRemoveViewHolder vh = (ActionRemoveViewHolder) ((CustomActionActivity) host).getViewHolderAt(revealedPosition);
                    if (vh != null) {
                        vh.setRevealed(true);
                    }
                    if (pos != -1) {
                        vh = (ActionRemoveViewHolder) ((CustomActionActivity) host).getViewHolderAt(pos);
                        if (vh != null) {
                            vh.setRevealed(false);
                        }
                    }
                }
            }
        }
    }

    public final void moveToAvailable(int position) {
        if (position >= 0) {
            // The app is removed here and then inserted at index 0 of the activity's appsAdapter,
            // so a deleted action reappears at the top of the available list.
            MusicApp app = items.remove(position);
            notifyItemRangeRemoved(position, 1);
            if (host != null) {
                CustomActionActivity activity = (CustomActionActivity) host;
                activity.appsAdapter.items.add(0, app);
                activity.appsAdapter.notifyItemRangeInserted(0, 1);
            }
            if (listener != null) {
                listener.onActionsChanged(items);
            }
        }
    }

    /** A dragged row has taken the place of another: the new order is reported like any change. */
    @Override
    public final void onItemMoved(int fromPosition, int toPosition) {
        // Removing and then adding at toPosition reorders in place: moving from 0 to 2 in
        // [A,B,C,D] gives [B,C,A,D].
        items.add(toPosition, items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        if (listener != null) {
            listener.onActionsChanged(items);
        }
    }

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
