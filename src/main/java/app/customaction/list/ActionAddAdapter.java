/*
 * Lists apps that can still be added as custom actions and turns a tap on a row's add icon into
 * adding that app. The host is cast to CustomActionActivity, and the size of its chooseAdapter
 * caps the chosen list at eight. A locked app, when the activity has an ad loader, first gets a
 * confirm dialog whose positive button goes to ActionRewardClickListener. Any other app moves
 * straight to the chosen list through moveAppToChosen. items stays null until assigned, and
 * getItemCount reports 0 for it.
 */
package app.customaction.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.main.CustomActionActivity;

import app.controlcenter.panel.AlertDialogBuilder;
import app.controlcenter.panel.AlertParams;
import app.controlcenter.tasks.ActionRewardClickListener;
import app.controlcenter.tasks.ActionListHost;
import app.controlcenter.tasks.CustomActionDialogClickListener;
import app.model.MusicApp;
import app.util.AppSignature;
import app.util.SettingsStore;
import app.common.BlurUtils;

import java.util.List;
import java.util.Objects;

public final class ActionAddAdapter extends RecyclerView.Adapter {
    public List<MusicApp> items;
    public Context context;
    public LayoutInflater inflater;
    /**
     * Must be a CustomActionActivity whenever it is set, since the tap handler casts it.
     */
    public ActionListHost host;

    public static final class ActionAddViewHolder extends RecyclerView.ViewHolder {
        public final ActionAddAdapter adapter;
        public AppCompatImageView addIcon;
        public AppCompatImageView appIcon;
        public TextView nameView;
        public ImageView lockIcon;

        public ActionAddViewHolder(ActionAddAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            addIcon = itemView.findViewById(R.id.add_icon);
            appIcon = itemView.findViewById(R.id.icon_app);
            nameView = itemView.findViewById(R.id.tvItemName);
            lockIcon = itemView.findViewById(R.id.icon_lock);
            addIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the row is
                    // being removed or before layout catches up, which the check below guards
                    // against.
                    int pos = getAdapterPosition();
                    // A null host or a negative position makes the tap do nothing.
                    if (adapter.host == null || pos < 0) {
                        return;
                    }
                    final MusicApp app = adapter.items.get(pos);
                    final CustomActionActivity activity = (CustomActionActivity)adapter.host;
                    // At 8 chosen actions the tap only shows a toast and nothing is
                    // added.
                    if (activity.chooseAdapter.getItemCount() == 8) {
                        BlurUtils.showToast(activity.getString(R.string.max_controls_tips));
                    } else if (!AppSignature.getSha256().contains("D7:87:")) {
                        // the signing fingerprint does not match
                        throw null;
                    } else {
                        Objects.requireNonNull(app);
                        // Only locked apps go through the dialog, and only while the activity's
                        // adLoader exists. Without a loader, a locked app is added like any other.
                        if (SettingsStore.SingletonHolder.INSTANCE.isPackageLocked(app.pkg) && activity.adLoader != null) {
                            final AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                            builder.params.title = activity.getString(R.string.ads_reward_action_tip_title);
                            final AlertParams params = builder.params;
                            params.message = activity.getString(R.string.ads_reward_action_tip_message);
                            // With both flags true, back and an outside tap close the dialog, and
                            // create() attaches no key listener.
                            params.cancelable = true;
                            params.canceledOnTouchOutside = true;
                            builder.setNegativeButton(R.string.common_cancel, new CustomActionDialogClickListener(activity));
                            // The positive listener receives this row's position and app so it can
                            // act on the same entry later.
                            builder.setPositiveButton(R.string.common_sure, new ActionRewardClickListener(activity, pos, app));
                            builder.create().show();
                        } else {
                            // moveAppToChosen receives this list's position together with the app
                            // found there.
                            activity.moveAppToChosen(pos, app);
                        }
                    }
                }
            });
        }
    }

    public ActionAddAdapter(Context context, ActionListHost host) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.host = host;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActionAddViewHolder(this, inflater.inflate(R.layout.custom_action_add_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        ActionAddViewHolder vh = (ActionAddViewHolder) holder;
        try {
            MusicApp app = items.get(pos);
            vh.nameView.setText(app.app);
            // The lock badge uses the same isPackageLocked test that decides at tap time whether
            // the dialog appears.
            vh.lockIcon.setVisibility(SettingsStore.SingletonHolder.INSTANCE.isPackageLocked(app.pkg) ? View.VISIBLE : View.GONE);
            if (app.icon != null) {
                vh.appIcon.setImageDrawable(app.icon);
            } else {
                // getApplicationIcon throws for a package that is not installed. The catch below
                // only logs, so the holder keeps the icon from its previous bind.
                vh.appIcon.setImageDrawable(context.getApplicationContext().getPackageManager().getApplicationIcon(app.pkg));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }
}
