/*
 * Tests the screen for picking panel actions. The upper list holds up to eight chosen packages and
 * the lower list holds the rest. Each add, delete or drag must reorder the adapters, send the new
 * list to the panel service under update_action_apps, and save it to store slots 0 to 7 on a
 * thread of its own. The saves are waited on both by polling and after each test. Setup clears the
 * store, installs one fake app and builds the activity; creation throws partway, but the lists are
 * loaded by then.
 */
package com.cyrenex.controlcenter.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.task.screenrecord.RecorderSettingActivity;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.ads.RewardedAdManager;
import app.controlcenter.tasks.ActionRewardClickListener;
import app.model.MusicApp;
import app.util.SettingsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CustomActionActivityTest {
    /**
     * Built in setup by a create that throws, so only the state set up before that point exists.
     */
    private CustomActionActivity activity;
    private final SettingsStore store = SettingsStore.SingletonHolder.INSTANCE;

    /** Each change saves on a thread of its own; none may write into the next test. */
    @After
    public void waitForSaves() throws InterruptedException {
        // Finds each live thread whose stack mentions SaveCustomActionsTask and waits up to 5 s
        // for it to end.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (Arrays.toString(thread.getValue()).contains("SaveCustomActionsTask")) {
                thread.getKey().join(5000);
            }
        }
    }

    @Before
    public void open() {
        // The store outlives each test's application.
        store.mmkv.edit().clear().commit();
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo notes = new PackageInfo();
        notes.packageName = "com.example.notes";
        notes.applicationInfo = new ApplicationInfo();
        notes.applicationInfo.packageName = notes.packageName;
        notes.applicationInfo.nonLocalizedLabel = "Notes";
        // Installs Notes as the one third-party app, labelled for sorting by name.
        shadowOf(pm).installPackage(notes);
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = notes.packageName;
        main.activityInfo.name = "com.example.notes.Main";
        // Gives Notes a launcher activity so it counts as a launchable app in the lower list.
        shadowOf(pm).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(notes.packageName), main);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<CustomActionActivity> controller = Robolectric.buildActivity(CustomActionActivity.class);
        // onCreate builds both lists and starts loading them, then stops at the certificate check.
        assertThrows(RuntimeException.class, controller::create);
        // get() still returns the half-created activity after the exception.
        activity = controller.get();
        // Runs the loads posted during creation, which fill both adapters.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reduces adapter items to their package names so lists can be compared in order.
     */
    private List<String> pkgs(List<MusicApp> apps) {
        List<String> list = new ArrayList<>();
        for (MusicApp app : apps) {
            list.add(app.pkg);
        }
        return list;
    }

    /** The save runs on its own thread; waits for slot 0..7 to read as expected. */
    private void assertSaved(List<String> expected) throws InterruptedException {
        List<String> saved = null;
        // Polls up to 300 times, 10 ms apart (about 3 s), until the first expected.size() slots
        // match.
        for (int tries = 0; tries < 300; tries++) {
            saved = new ArrayList<>();
            for (int i = 0; i < 8; i++) {
                saved.add(store.getCustomChooseApp(i));
            }
            if (saved.subList(0, expected.size()).equals(expected)) {
                break;
            }
            Thread.sleep(10);
        }
        // The last read must also have "" in every slot past the list: for three packages, slots 3
        // to 7.
        List<String> padded = new ArrayList<>(expected);
        while (padded.size() < 8) {
            padded.add("");
        }
        assertEquals(padded, saved);
    }

    private List<String> sentToService() {
        // Takes the next service start from the queue; it must target ControlCenterService.
        Intent intent = shadowOf(activity).getNextStartedService();
        assertEquals(ControlCenterService.class.getName(), intent.getComponent().getClassName());
        return intent.getStringArrayListExtra("update_action_apps");
    }

    private View row(int list, int position) {
        // Returns the laid-out child at that position, which is only valid for rows that are on
        // screen.
        return ((RecyclerView) activity.findViewById(list)).getChildAt(position);
    }

    @Test
    public void addingStoresAndSendsTheChosenActionsUpToEight() throws Exception {
        // The four built-in actions chosen by default in an empty store.
        List<String> chosen = new ArrayList<>(Arrays.asList("com.cyrenex.flashlight", "com.cyrenex.clock", "com.cyrenex.calculator", "com.cyrenex.camera"));
        assertEquals(chosen, pkgs(activity.chooseAdapter.items));
        // Built-ins left over, then installed apps by name.
        assertEquals(Arrays.asList("com.cyrenex.capture", "com.cyrenex.record", "com.cyrenex.qrcode", "com.cyrenex.controlcenter", "com.example.notes"), pkgs(activity.appsAdapter.items));

        // The add tap's own call, behind its certificate check.
        activity.moveAppToChosen(1, activity.appsAdapter.items.get(1));
        // The moved app goes to the end of the chosen list.
        chosen.add("com.cyrenex.record");
        assertEquals(chosen, sentToService());
        assertSaved(chosen);
        // The recorder is not set up yet, so its settings open.
        assertEquals(RecorderSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Always moving the first remaining app brings the chosen list from 5 to 8.
        for (int i = 0; i < 3; i++) {
            activity.moveAppToChosen(0, activity.appsAdapter.items.get(0));
        }
        // At eight, the add tap only warns.
        row(R.id.list_apps, 0).findViewById(R.id.add_icon).performClick();
        assertEquals(activity.getString(R.string.max_controls_tips), ShadowToast.getTextOfLatestToast());
        // The warning leaves the count at eight.
        assertEquals(8, activity.chooseAdapter.getItemCount());
    }

    @Test
    public void deletingARowPutsItFirstAmongTheOthersAndStoresTheRest() throws Exception {
        // Row 1 holds the clock action.
        View row = row(R.id.list_choose, 1);
        // The first tap only reveals the delete control for that row.
        row.findViewById(R.id.remove_icon).performClick();
        assertEquals(1, activity.chooseAdapter.revealedPosition);
        row.findViewById(R.id.delete_text).performClick();

        List<String> chosen = Arrays.asList("com.cyrenex.flashlight", "com.cyrenex.calculator", "com.cyrenex.camera");
        assertEquals(chosen, pkgs(activity.chooseAdapter.items));
        assertEquals("com.cyrenex.clock", activity.appsAdapter.items.get(0).pkg);
        // Deleting also clears the revealed position back to -1.
        assertEquals(-1, activity.chooseAdapter.revealedPosition);
        assertEquals(chosen, sentToService());
        assertSaved(chosen);
    }

    @Test
    public void draggingARowByItsHandleReordersAndStores() throws Exception {
        RecyclerView list = activity.findViewById(R.id.list_choose);
        // 480 px wide with unbounded height, so every chosen row is laid out and can be touched.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 480, list.getMeasuredHeight());
        int rowHeight = list.getChildAt(0).getHeight();
        long now = SystemClock.uptimeMillis();
        // The touch lands at x 460 in the vertical middle of row 0, and the long click on the
        // handle that follows starts the drag.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 460, rowHeight / 2f, 0));
        list.getChildAt(0).findViewById(R.id.ivReorder).performLongClick();
        // The first move is taken from the row; the second moves the dragged row past row 1.
        for (int i = 0; i < 2; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 460, rowHeight * 1.5f, 0));
        }
        // Lifting ends the drag: flashlight moves below clock.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 460, rowHeight * 1.5f, 0));

        List<String> chosen = Arrays.asList("com.cyrenex.clock", "com.cyrenex.flashlight", "com.cyrenex.calculator", "com.cyrenex.camera");
        assertEquals(chosen, pkgs(activity.chooseAdapter.items));
        assertEquals(chosen, sentToService());
        assertSaved(chosen);
    }

    @Test
    public void aWatchedRewardedAdUnlocksAndAddsALockedAction() {
        // What onCreate does behind its certificate check while an action is locked.
        activity.adLoader = new RewardedAdManager(activity, new RewardedAdManager.RewardedStateListener() {
        });
        // Index 2 of the lower list is the QR code action, which is locked in a cleared store.
        MusicApp qrcode = activity.appsAdapter.items.get(2);
        assertTrue(store.isPackageLocked(qrcode.pkg));

        // No ad from the ad service: only the tip, nothing granted.
        new ActionRewardClickListener(activity, 2, qrcode).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.ads_reward_load_failed_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(store.isPackageLocked(qrcode.pkg));
        // The chosen list still holds only the four defaults.
        assertEquals(4, activity.chooseAdapter.getItemCount());

        // A fake ad that grants the reward as soon as it is shown; slot 1 is the one the listener
        // shows from.
        activity.adLoader.loadedAds[1] = new RewardedAd() {
            @Override
            public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            }

            @Override
            public void show(Activity shownOn, OnUserEarnedRewardListener listener) {
                listener.onUserEarnedReward(null);
            }
        };
        new ActionRewardClickListener(activity, 2, qrcode).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertFalse(store.isPackageLocked(qrcode.pkg));
        // Once unlocked, the action is added at the end of the chosen list, at index 4.
        assertEquals("com.cyrenex.qrcode", activity.chooseAdapter.items.get(4).pkg);
    }
}
