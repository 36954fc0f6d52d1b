/*
 * Lets the user choose which actions appear in the control center and in what order. An instance
 * initializer builds a map of built-in actions keyed by package. LoadActionsTask then restores up
 * to eight saved choices, which can be built-ins or installed apps, into chosenActions. If nothing
 * was saved it takes the first four built-ins, and it puts everything left over into
 * unchosenActions before handing both lists to the adapters. Edits to the chosen list reach
 * ActionListCallback, which saves the list on a new thread and sends the package names to
 * ControlCenterService; moveAppToChosen routes additions through that same listener.
 */
package com.cyrenex.controlcenter.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.task.screenrecord.RecorderSettingActivity;

import app.model.MusicApp;
import app.recorder.config.AppSettings;
import app.controlcenter.tasks.ActionListHost;
import app.controlcenter.tasks.CustomActionComparator;
import app.controlcenter.tasks.SaveCustomActionsTask;
import app.ads.RewardedAdManager;
import app.customaction.list.ActionAddAdapter;
import app.customaction.list.ActionRemoveAdapter;
import app.customaction.list.ActionsChangedListener;
import app.customaction.list.ItemTouchCallback;
import com.cyrenex.controlcenter.main.util.ActionIcons;
import app.util.AppSignature;
import app.util.SettingsStore;
import app.util.SystemHelper;
import app.view.action.LoadingDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CustomActionActivity extends AppCompatActivity implements ActionListHost {
    public RecyclerView chooseList;
    public ActionRemoveAdapter chooseAdapter;
    public ActionAddAdapter appsAdapter;
    public RecyclerView appList;
    public ItemTouchHelper touchHelper;
    public LoadingDialog loadingDialog;
    public Vibrator vibrator;

    /**
     * Filled by LoadActionsTask on a background thread, then handed by reference to chooseAdapter,
     * so edits the adapter makes change this same list.
     */
    public LinkedList<MusicApp> chosenActions = new LinkedList<>();
    public LinkedList<MusicApp> unchosenActions = new LinkedList<>();
    /**
     * Built-in actions in getActionPackages order; entries are removed as they move into
     * chosenActions, so what remains are the built-ins not yet chosen.
     */
    public Map<String, MusicApp> availableActions;
    public static final int DEFAULT_POSITION = 0;
    /**
     * Created only when some lock-exempt package is reported locked, so it stays null otherwise.
     */
    public RewardedAdManager adLoader;

    {
        //init all built-in actions
        String[] actions = ActionIcons.getActionPackages();
        // Labels pair with packages by index, so the label table must follow the same order as
        // getActionPackages and be at least as long.
        int[] res = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? ActionIcons.actionLabelResIds : ActionIcons.legacyActionLabelResIds;
        String[] labels = new String[res.length];
        for (int i = 0; i < res.length; i++) {
            labels[i] = ControlCenterApplication.instance.getString(res[i]);
        }
        // Insertion order is kept, which the fallback in doInBackground relies on when it takes
        // the first four built-ins.
        availableActions = new LinkedHashMap<>(actions.length);
        for (int i = 0; i < actions.length; i++) {
            Drawable icon = ActionIcons.getActionIcon(actions[i], true);
            MusicApp musicApp = new MusicApp(labels[i], actions[i], icon);
            availableActions.put(actions[i], musicApp);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_actions);
        //chosen app list view
        chooseList = findViewById(R.id.list_choose);
        chooseList.setLayoutManager(new LinearLayoutManager(this /*context*/, LinearLayoutManager.VERTICAL /*orientation*/, false /*reverseLayout*/));
        chooseList.setNestedScrollingEnabled(false);
        // ActionListCallback is passed only to this adapter; moveAppToChosen reaches it through
        // removeAdapter.listener.
        chooseAdapter = new ActionRemoveAdapter(this, this, new ActionListCallback(this));
        chooseList.setAdapter(chooseAdapter);
        // Drag and swipe gestures on the chosen list are handled by ItemTouchCallback against
        // chooseAdapter.
        touchHelper = new ItemTouchHelper(new ItemTouchCallback(chooseAdapter));
        touchHelper.attachToRecyclerView(chooseList);

        //available app list view
        appList = findViewById(R.id.list_apps);
        appList.setLayoutManager(new LinearLayoutManager(this /*context*/, LinearLayoutManager.VERTICAL /*orientation*/, false /*reverseLayout*/));
        appList.setNestedScrollingEnabled(false);
        appsAdapter = new ActionAddAdapter(this, this);
        appList.setAdapter(appsAdapter);

        // Both lists load off the main thread, so the adapters stay empty until onPostExecute
        // assigns them.
        new LoadActionsTask(this).execute();

        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        // onCreate throws unless the SHA-1 string from AppSignature contains this fragment.
        if (!AppSignature.getSha1().contains("56:35:68")) {
            throw new RuntimeException();
        }
        // The loop stops at the first lock-exempt package that is reported locked.
        boolean display = false;
        for (String unLockPkg : SettingsStore.SingletonHolder.INSTANCE.lockExemptPackages) {
            boolean isSelectedAppLocked = SettingsStore.SingletonHolder.INSTANCE.isPackageLocked(unLockPkg);
            if(isSelectedAppLocked){
                display = true;
                break;
            }
        }
        if(display) {
            adLoader = new RewardedAdManager(this, new RewardedAdManager.RewardedStateListener() {
            });
        }

    }

    public static final class LoadActionsTask extends AsyncTask<Void, Void, Void> {
        public CustomActionActivity activity;

        public LoadActionsTask(CustomActionActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onPreExecute() {
            // The dialog is created once and reused; being non-cancellable, it stays up until
            // onPostExecute or onDestroy dismisses it.
            if (activity.loadingDialog == null) {
                activity.loadingDialog = new LoadingDialog(activity);
                activity.loadingDialog.setCancelable(false);
            }
            activity.loadingDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            Map<String, MusicApp> installedApps = SystemHelper.getInstalledApps();
            // Reads saved slots 0 to 7 in order and stops at the first empty one, so at most eight
            // choices are restored and a gap ends the list.
            for (int i = 0; i < 8; i++) {
                String action = SettingsStore.SingletonHolder.INSTANCE.getCustomChooseApp(i);
                if (TextUtils.isEmpty(action)) {
                    break; //no next app
                }
                // A saved package is looked up in both the built-in map and the installed-app map,
                // and it is removed from each map it is found in, so it doesn't reappear in
                // unchosenActions.
                if (activity.availableActions.containsKey(action)) {
                    activity.chosenActions.add(activity.availableActions.get(action));
                    activity.availableActions.remove(action);
                }
                if (installedApps != null) {
                    if (installedApps.containsKey(action)) {
                        activity.chosenActions.add(installedApps.get(action));
                        installedApps.remove(action);
                    }
                }
            }

            // Example: with nothing saved, the first four built-ins in getActionPackages order
            // become chosen and the rest stay available; itemList.get(i) needs at least four
            // built-ins.
            if (activity.chosenActions.size() == 0) {
                //nothing chosen yet: take the first four built-in actions
                List<MusicApp> itemList = new LinkedList<>(activity.availableActions.values());
                for (int i = 0; i < 4; i++) {
                    MusicApp item = itemList.get(i);
                    activity.chosenActions.add(item);
                    activity.availableActions.remove(item.pkg);
                }
            }
            // Remaining built-ins come first in their fixed order, followed by unchosen installed
            // apps sorted by CustomActionComparator.
            activity.unchosenActions.addAll(activity.availableActions.values());
            if (installedApps != null && installedApps.size() > 0) {
                List<MusicApp> extraActions = new LinkedList<>(installedApps.values());
                Collections.sort(extraActions, new CustomActionComparator(this));
                activity.unchosenActions.addAll(extraActions);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            // Skips the UI update entirely when the activity is already closing.
            if (activity.isFinishing()) {
                return;
            }
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }

            // The adapters take the activity's lists by reference, not copies.
            activity.chooseAdapter.items = activity.chosenActions;
            activity.chooseAdapter.notifyDataSetChanged();
            activity.appsAdapter.items = activity.unchosenActions;
            activity.appsAdapter.notifyDataSetChanged();
        }
    }

    private static class ActionListCallback implements ActionsChangedListener {
        private CustomActionActivity activity;

        ActionListCallback(CustomActionActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onActionsChanged(List<MusicApp> items) {
            // Each change starts a new thread for saving, so storage work stays off the UI thread.
            Thread saveThread = new Thread(new SaveCustomActionsTask(items));
            saveThread.start();
            
            // The service receives only package names, in chosen-list order, under the
            // update_action_apps extra.
            ArrayList<String> list = new ArrayList<>();
            for (MusicApp item : items) {
                list.add(item.pkg);
            }
            Intent intent = new Intent(activity, ControlCenterService.class);
            intent.putExtra("update_action_apps", list);
            AppSignature.startServiceSafely(activity, intent);
        }
    }

    /**
     * position indexes appsAdapter.items; the item is appended after the last chosen row.
     */
    public final void moveAppToChosen(int position, MusicApp item) {
        ActionAddAdapter addAdapter = this.appsAdapter;
        addAdapter.items.remove(position);
        addAdapter.notifyItemRemoved(position);
        ActionRemoveAdapter removeAdapter = this.chooseAdapter;
        final int pos = removeAdapter.getItemCount();
        removeAdapter.setRevealedPosition(-1);
        removeAdapter.items.add(pos, item);
        removeAdapter.notifyItemInserted(pos);
        // An addition notifies the same listener as edits inside the chosen list, so the new set
        // is saved and sent to the service.
        if (removeAdapter.listener != null) {
            List<MusicApp> items = removeAdapter.items;
            removeAdapter.listener.onActionsChanged(items);
        }
        
        // Choosing the recorder action opens its settings screen whenever AppSettings reports it
        // isn't configured yet.
        if ("com.cyrenex.record".equals(item.pkg)) {
            if (!AppSettings.Holder.INSTANCE.isConfigured()) {
                Intent intent = new Intent(this, RecorderSettingActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.right_to_left, R.anim.empty_anim);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed here because LoadActionsTask may still be showing it when the
        // activity is destroyed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button finishes this screen, and the call still falls through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returns the holder for a chosen-list position, or null for an out-of-range position, a
     * missing list, or any exception.
     */
    public final RecyclerView.ViewHolder getViewHolderAt(int position) {
        RecyclerView.ViewHolder vh = null;
        try {
            if (chooseList == null || position < 0 || position >= chooseAdapter.getItemCount()) {
                return null;
            }
            // The recycled pool is used only when no holder is currently bound at that adapter
            // position.
            if ((vh = chooseList.findViewHolderForAdapterPosition(position)) == null) {
                RecyclerView.RecycledViewPool pools = chooseList.getRecycledViewPool();
                vh = pools.getRecycledView(0); //take a recycled holder of view type 0
                pools.putRecycledView(vh); //and put it back
            }
        } catch (Exception e) {
            e.printStackTrace();
            vh = null;
        }
        return vh;
    }
}
