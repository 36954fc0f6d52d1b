/*
 * Checks that MusicPlayerSettings lists every app that receives the media-button broadcast, sorted
 * by label, and marks the saved player. It also checks that the explanation menu leads to
 * notification-access settings. @Before registers two receivers in reverse order, saves the second
 * as the chosen player, makes AsyncTask run inline and idles the main looper. The list is
 * therefore built and the progress dialog closed before any test reads them.
 */
package com.cyrenex.controlcenter.main;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cyrenex.controlcenter.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.controlcenter.panel.CustomAlertDialog;
import app.util.SettingsStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerSettingsTest {
    private MusicPlayerSettings activity;

    /**
     * Registers a ResolveInfo with the package manager's shadow, so a query for the MEDIA_BUTTON
     * action returns it. The receiver name is built from the package, which matches the name field
     * in the saved JSON.
     */
    private static void player(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".MediaButtonReceiver";
        info.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent("android.intent.action.MEDIA_BUTTON"), info);
    }

    @Before
    public void open() {
        // Beta is added before Alpha, so the sorted order the test checks cannot come from
        // insertion order.
        player("com.b.player", "Beta player");
        player("com.a.player", "Alpha player");
        // What a selection stores (behind the certificate check in onItemSelected).
        SettingsStore.SingletonHolder.INSTANCE.putString("key_music_player",
                "{\"app\":\"Beta player\",\"pkg\":\"com.b.player\",\"name\":\"com.b.player.MediaButtonReceiver\"}");
        // Runnable::run executes AsyncTask work on the calling thread; without it the load would
        // stay queued and the list would be empty.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MusicPlayerSettings.class).setup().get();
        // Runs whatever the load posted back to the main looper, such as filling the list and
        // closing the dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsMediaButtonReceiversSortedAndMarksTheSavedPlayer() {
        assertFalse(activity.progressDialog.isShowing());
        View first = activity.playerList.getChildAt(0), second = activity.playerList.getChildAt(1);
        assertEquals("Alpha player", ((TextView) first.findViewById(R.id.text)).getText().toString());
        // Alpha is first and is not the saved package, so its radio is gone; Beta matches the
        // stored pkg, so its radio shows.
        assertEquals(View.GONE, first.findViewById(R.id.radio).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.radio).getVisibility());
    }

    @Test
    public void explanationMenuOpensNotificationAccessSettings() {
        assertEquals(R.id.music_detail, shadowOf(activity).getOptionsMenu().getItem(0).getItemId());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.music_detail));
        CustomAlertDialog dialog = (CustomAlertDialog) ShadowDialog.getLatestDialog();
        // Presses the dialog's positive button, then idles so any work the click posted runs
        // before the started activity is read.
        dialog.positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
    }
}
