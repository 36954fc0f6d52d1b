/*
 * Lets the user choose which installed app is used as the music player. On creation it lists every
 * app that has a broadcast receiver for ACTION_MEDIA_BUTTON, building and sorting the list on a
 * background task and marking the earlier choice. It then fills a single-choice list, and picking
 * an entry saves the app label, package and receiver class name as JSON in the settings store. The
 * options menu offers a help dialog that opens notification-listener settings, but only while this
 * app is not an enabled listener. The menu is rebuilt when the user comes back and the listener is
 * enabled.
 */
package com.cyrenex.controlcenter.main;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrenex.controlcenter.R;

import app.syrevia.SyreViaHelper;
import app.model.MusicApp;
import app.controlcenter.tasks.AppNotFoundToastTask;
import app.controlcenter.tasks.MusicPlayerComparator;
import app.controlcenter.panel.AlertDialogBuilder;
import app.controlcenter.panel.AlertParams;
import app.customaction.list.SingleChoiceAdapter;
import app.util.SettingsStore;
import app.util.AppSignature;
import app.view.action.LoadingDialog;
import app.common.BlurUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MusicPlayerSettings extends AppCompatActivity implements SingleChoiceAdapter.ItemSelectListener {
    public static final int DEFAULT_VALUE = 0;
    public RecyclerView playerList;
    public SingleChoiceAdapter adapter;
    public LoadingDialog progressDialog;
    /**
     * Set by LoadPlayersTask on the background thread and copied into the adapter in
     * onPostExecute; -1 means no saved choice matched.
     */
    public int selectedIndex = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.choose_application_settings);

        playerList = findViewById(R.id.list_player);
        playerList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SingleChoiceAdapter(this);
        // Makes this activity the adapter's ItemSelectListener, so a chosen row reaches
        // onItemSelected, which saves it.
        adapter.listener = this;
        playerList.setAdapter(adapter);

        // The list stays empty until the task's onPostExecute hands the loaded players to the
        // adapter.
        new LoadPlayersTask(this).execute();
    }

    @Override
    public void onDestroy() {
        // The loading dialog has to be dismissed here because onPostExecute returns early once the
        // activity is finishing, which would leave it showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.music_detail) {
            String title = getString(R.string.notification_listener_service);

            AlertDialogBuilder builder = new AlertDialogBuilder(this);
            builder.params.title = title;

            String detail = getString(R.string.notification_listener_service_explanation);
            AlertParams params = builder.params;
            params.message = detail;
            params.isHtml = true;
            params.showTitle = true;

            builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setPositiveButton(R.string.common_sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Shows the same toast whether the helper reports failure by returning false
                    // or by throwing.
                    try {
                        if (!SyreViaHelper.openNotificationSettings(MusicPlayerSettings.this)) {
                            BlurUtils.showToast(R.string.application_not_found, Toast.LENGTH_SHORT);
                        }
                    } catch (Throwable ignored) {
                        BlurUtils.showToast(R.string.application_not_found, Toast.LENGTH_SHORT);
                    }
                }
            });
            builder.create().show();
            // Returning true consumes the help item; any other item returns false without calling
            // super.
            return true;
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The help item is added only when this package is not an enabled notification listener
        // and the device runs API 21 or later.
        if (!isNotificationListenerEnabled(this)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getMenuInflater().inflate(R.menu.music_menu, menu);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Invalidating the menu runs onCreateOptionsMenu again, and it no longer inflates the help
        // item once the listener is enabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (isNotificationListenerEnabled(this)) {
                getDelegate().invalidateOptionsMenu();
            }
        }
    }

    /**
     * Inner task that keeps an explicit reference to the activity. onPreExecute shows a
     * non-cancelable loading dialog, doInBackground builds the list and finds the selection, and
     * onPostExecute passes both to the adapter.
     */
    public final class LoadPlayersTask extends AsyncTask<Void, Void, List<MusicApp>> {
        public MusicPlayerSettings activity;

        public LoadPlayersTask(MusicPlayerSettings activity) {
            this.activity = activity;
        }

        @Override
        public final void onPreExecute() {
            MusicPlayerSettings activity = this.activity;
            // The loading dialog is created once and reused if the task runs again.
            if (activity.progressDialog == null) {
                activity.progressDialog = new LoadingDialog(activity);
                activity.progressDialog.setCancelable(false);
            }
            activity.progressDialog.show();
        }

        @Override
        public List<MusicApp> doInBackground(Void... params) {
            MusicPlayerSettings activity = this.activity;
            ArrayList<MusicApp> players;
            try {
                // Every app that receives media button events is treated as a music player
                Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                PackageManager packageManager = ControlCenterApplication.instance.getPackageManager();
                List<ResolveInfo> receivers = packageManager.queryBroadcastReceivers(intent, 0);
                players = new ArrayList<>();
                if (receivers != null && receivers.size() > 0) {
                    // Each ResolveInfo is one receiver, so an app with several media-button
                    // receivers shows up once per receiver, with that receiver's class name in
                    // label and its display name in app.
                    for (ResolveInfo info : receivers) {
                        MusicApp player = new MusicApp();
                        player.app = info.loadLabel(packageManager).toString();
                        ActivityInfo activityInfo = info.activityInfo;
                        player.pkg = activityInfo.packageName;
                        player.label = activityInfo.name;
                        players.add(player);
                    }
                    // Sorting comes before the selection search, so selectedIndex is a position in
                    // the sorted list.
                    Collections.sort(players, new MusicPlayerComparator(activity));
                }
                // An empty result still returns the empty list after posting the toast, and
                // onPostExecute then leaves the adapter unchanged.
                if (players.isEmpty()) {
                    activity.runOnUiThread(AppNotFoundToastTask.instance);
                }
            } catch (Throwable e) {
                // On any failure the same toast is posted and null is returned, which skips both
                // the selection search and the adapter update.
                activity.runOnUiThread(AppNotFoundToastTask.instance);
                players = null;
            }

            // Find the position of the previously chosen player
            int selected = -1;
            if (players != null) {
                try {
                    if (players.size() > 0) {
                        String saved = SettingsStore.SingletonHolder.INSTANCE.getMusicPlayer();
                        if (!TextUtils.isEmpty(saved)) {
                            // Looks up the "name" field that onItemSelected saves from label. A
                            // saved {"name":"X"} selects the first sorted player whose receiver
                            // class name is X. If the JSON is malformed it throws, the error is
                            // printed, and the selection stays -1.
                            String name = new JSONObject(saved).optString("name");
                            for (int i = 0; i < players.size(); i++) {
                                if (name.equals(players.get(i).label)) {
                                    selected = i;
                                    break;
                                }
                            }
                        }
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            // Written off the main thread; AsyncTask makes the value visible to onPostExecute,
            // which reads it on the main thread.
            this.activity.selectedIndex = selected;
            return players;
        }

        @Override
        public void onPostExecute(List<MusicApp> players) {
            // A finishing activity gets no update; onDestroy dismisses the dialog instead.
            if (activity.isFinishing()) {
                return;
            }
            // This is the enclosing activity's field, the same instance that was given to the
            // constructor.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (players != null && players.size() > 0) {
                SingleChoiceAdapter listAdapter = activity.adapter;
                listAdapter.items = players;
                listAdapter.notifyDataSetChanged();
                // The position is -1 when no saved player matched.
                activity.adapter.selectedPosition = activity.selectedIndex;
            }
        }
    }

    @Override
    public void onItemSelected(MusicApp action) {
        if (!AppSignature.getSha256().startsWith("10:CB:61:33:54:")) {
            throw null;
        }
        // Saves the keys "app", "pkg" and "name" under key_music_player; the loader matches on
        // "name" next time. If building the JSON fails, nothing is saved.
        try {
            JSONObject obj = new JSONObject();
            obj.put("app", action.app);
            obj.put("pkg", action.pkg);
            obj.put("name", action.label);
            String json = obj.toString();
            SettingsStore.SingletonHolder.INSTANCE.putString("key_music_player", json);
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    public final boolean isNotificationListenerEnabled(Context context) {
        // True when this app's own package is among the enabled notification listener packages.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }
}
