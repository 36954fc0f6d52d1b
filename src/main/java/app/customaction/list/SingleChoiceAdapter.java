/*
 * Shows apps as a single-choice list in which only the row at selectedPosition displays its radio
 * button. A tap on a row or on its radio stores that row's position, redraws the whole list so the
 * old mark disappears, and passes the tapped app to the ItemSelectListener. Each holder remembers
 * the position it was last bound to, and a tap reports that position.
 */
package app.customaction.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrenex.controlcenter.R;

import app.model.MusicApp;

import java.util.List;

public final class SingleChoiceAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<MusicApp> items;
    public LayoutInflater inflater;

    public ItemSelectListener listener;
    /**
     * -1 means nothing is chosen, so no radio shows until the first tap.
     */
    public int selectedPosition = -1;

    public SingleChoiceAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so layout parameters on the item's root are not applied.
        return new ChoiceViewHolder(this, inflater.inflate(R.layout.item_single_check, null));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ChoiceViewHolder vh = (ChoiceViewHolder)holder;
        // The holder's adapter position, not the position argument, picks the item and is stored
        // for later taps.
        int pos = vh.getAdapterPosition();
        MusicApp app = items.get(pos);
        if (app.icon != null) {
            vh.iconView.setImageDrawable(app.icon);
        } else {
            Drawable icon;
            try {
                icon = vh.adapter.context.getApplicationContext().getPackageManager().getApplicationIcon(app.pkg);
            } catch (Exception e) {
                // If the installed app's icon cannot be loaded, for example because the package is
                // missing, a bundled placeholder is shown.
                icon = vh.adapter.context.getResources().getDrawable(R.drawable.action_none_round);
            }
            vh.iconView.setImageDrawable(icon);
        }
        vh.radioButton.setVisibility(pos == selectedPosition ? View.VISIBLE : View.GONE);
        vh.nameView.setText(app.app);
        vh.position = pos;
    }

    @Override
    public final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public static class ChoiceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public SingleChoiceAdapter adapter;
        public ImageView iconView;
        public TextView nameView;
        public RadioButton radioButton;
        public int position;

        public ChoiceViewHolder(SingleChoiceAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            iconView = itemView.findViewById(R.id.imageView);
            nameView = itemView.findViewById(R.id.text);
            radioButton = itemView.findViewById(R.id.radio);
            itemView.setOnClickListener(this);
            radioButton.setOnClickListener(this);
        }

        @Override
        public final void onClick(View v) {
            adapter.selectedPosition = position;
            // notifyDataSetChanged rebinds every row, so the previously marked row hides its radio
            // as well.
            adapter.notifyDataSetChanged();
            if (adapter.listener != null) {
                // The item is read from the current items list at the stored position.
                adapter.listener.onItemSelected(adapter.items.get(position));
            }
        }
    }

    public interface ItemSelectListener {
        void onItemSelected(MusicApp item);
    }
}
