/*
 * start puts the tool's ordinal in the intent, and onCreate turns it back into a ToolType that
 * picks the title, the query intent and the settings key. AppLoadTask queries the package manager
 * off the main thread and fills the single-choice adapter with the result. Selecting a row writes
 * the package under that kind's key at once; there is no separate save step.
 */
package com.cyrenex.controlcenter.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.AlarmClock;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrenex.controlcenter.R;

import app.controlcenter.tasks.AppNotFoundToastTask;
import app.controlcenter.tasks.ChooseAppComparator;
import app.customaction.list.SingleChoiceAdapter;
import app.model.MusicApp;
import app.model.ToolType;
import app.util.SettingsStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the installed apps of one tool kind (camera, clock or calculator) and saves the one the
 * user picks; the panel's tile of that kind then launches it. Opened by a long press on the tile.
 */
public class ChooseAppSettings extends AppCompatActivity implements SingleChoiceAdapter.ItemSelectListener {
    /** Indexed by ToolType ordinal. */
    public static final String[] KEYS = {"key_camera_application", "key_clock_application", "key_calculator_application"};
    /**
     * Indexed by ToolType ordinal, like KEYS. Both arrays must keep the order of the ToolType
     * constants, and a fourth constant would index past their end.
     */
    public static final int[] TITLES = {R.string.choose_camera_application, R.string.choose_clock_application, R.string.choose_calculator_application};
    public ToolType type;
    public RecyclerView appList;
    public SingleChoiceAdapter adapter;

    /** The panel calls this from the service, so the activity gets a task of its own. */
    public static void start(Context context, ToolType type) {
        Intent intent = new Intent(context, ChooseAppSettings.class);
        intent.putExtra("tool_type", type.ordinal());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /** The intent that apps of the given kind answer. */
    public static Intent queryIntent(ToolType type) {
        // CAMERA_TYPE maps to the still-image camera action and CLOCK_TYPE to showing alarms.
        // Every other type, including CALCULATOR_TYPE, falls through to the calculator category
        // query.
        switch (type) {
            case CAMERA_TYPE:
                return new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
            case CLOCK_TYPE:
                return new Intent(AlarmClock.ACTION_SHOW_ALARMS);
            default:
                return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_APP_CALCULATOR);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_application_settings);
        // A missing extra defaults to the calculator; an ordinal outside the enum throws
        // ArrayIndexOutOfBoundsException here.
        type = ToolType.values()[getIntent().getIntExtra("tool_type", ToolType.CALCULATOR_TYPE.ordinal())];
        setTitle(TITLES[type.ordinal()]);

        appList = findViewById(R.id.list_player);
        appList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SingleChoiceAdapter(this);
        adapter.listener = this;
        appList.setAdapter(adapter);
        // The rows appear only when AppLoadTask.onPostExecute hands them to the adapter.
        new AppLoadTask(this).execute();
    }

    @Override
    public void onItemSelected(MusicApp app) {
        // Stored immediately under the key for this kind. app.pkg is the package name taken from
        // the query result.
        SettingsStore.SingletonHolder.INSTANCE.putString(KEYS[type.ordinal()], app.pkg);
    }

    /** One row per package answering the kind's intent, sorted by label; the saved one is marked. */
    public static final class AppLoadTask extends AsyncTask<Void, Void, List<MusicApp>> {
        public final ChooseAppSettings activity;
        /**
         * Position of the saved package in the sorted list, or -1 when nothing is saved or the
         * package is no longer found. It is written in the background and read in onPostExecute.
         */
        public int selected = -1;

        public AppLoadTask(ChooseAppSettings activity) {
            this.activity = activity;
        }

        @Override
        public List<MusicApp> doInBackground(Void... params) {
            PackageManager packageManager = activity.getPackageManager();
            // Keyed by package, so an app with several activities answering the intent gets one
            // row, labelled by the first activity found. LinkedHashMap keeps query order until
            // sorting.
            Map<String, MusicApp> apps = new LinkedHashMap<>();
            for (ResolveInfo info : packageManager.queryIntentActivities(queryIntent(activity.type), 0)) {
                String pkg = info.activityInfo.packageName;
                if (!apps.containsKey(pkg)) {
                    apps.put(pkg, new MusicApp(info.loadLabel(packageManager).toString(), pkg, null));
                }
            }
            List<MusicApp> list = new ArrayList<>(apps.values());
            // An empty result shows a toast on the UI thread but still returns the empty list, so
            // the screen stays open with no rows.
            if (list.isEmpty()) {
                activity.runOnUiThread(AppNotFoundToastTask.instance);
            }
            Collections.sort(list, new ChooseAppComparator(this));
            String saved = SettingsStore.SingletonHolder.INSTANCE.getStringValue(KEYS[activity.type.ordinal()]);
            // The search runs after sorting so that the index matches adapter positions. The last
            // match wins, and a null saved value matches nothing because equals(null) is false.
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).pkg.equals(saved)) {
                    selected = i;
                }
            }
            return list;
        }

        @Override
        public void onPostExecute(List<MusicApp> apps) {
            // A load that finishes after the activity has begun finishing leaves the adapter
            // untouched.
            if (activity.isFinishing()) {
                return;
            }
            activity.adapter.items = apps;
            activity.adapter.selectedPosition = selected;
            activity.adapter.notifyDataSetChanged();
        }
    }
}
