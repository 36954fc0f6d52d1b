/*
 * Checks how MusicPanelLayout follows the player chosen in SettingsStore. With
 * notification-listener access it tracks that player's media session and sends keys through the
 * session's controller. Without access it reads metachanged broadcasts and sends keys as
 * broadcasts to the player's receiver. startPlayer registers a playing session and stores its
 * callback in PLAYERS by token. ShadowSessionController routes each dispatched key to that
 * callback, which logs it in playerCalls; main-looper idling lets the panel's posted updates run.
 */
package com.cyrenex.controlcenter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.main.MusicPlayerSettings;

import app.util.SettingsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaController;
import org.robolectric.shadows.ShadowMediaSessionManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MusicPanelLayoutTest.ShadowSessionController.class)
public class MusicPanelLayoutTest {
    /**
     * Package of the chosen player; sessions and broadcast targets are matched against it.
     */
    private static final String PLAYER = "com.example.player";
    /**
     * Static because ShadowSessionController, a static nested shadow, has no test instance to
     * reach; setUp clears it so tokens from an earlier test never linger.
     */
    private static final Map<MediaSession.Token, MediaSession.Callback> PLAYERS = new HashMap<>();

    private Application app;
    /**
     * Keys the sessions received, as "down <keycode>" or "up <keycode>" in arrival order; JUnit
     * makes a new instance per test, so it starts empty.
     */
    private final List<String> playerCalls = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        PLAYERS.clear();
        shadowOf(app.getPackageManager()).setApplicationIcon(PLAYER, new ColorDrawable(Color.GREEN));
        // Every test starts with PLAYER chosen under the label Player, which the panel shows as
        // its title while it knows no track.
        choosePlayer("Player", PLAYER);
    }

    private void choosePlayer(String name, String pkg) {
        // Stores the choice as JSON: app is the label, pkg the package, name the receiver class
        // that broadcast keys are addressed to.
        SettingsStore.SingletonHolder.INSTANCE.putString("key_music_player",
                "{\"app\":\"" + name + "\",\"pkg\":\"" + pkg + "\",\"name\":\"" + pkg + ".MediaButtonReceiver\"}");
    }

    /**
     * Lists the app's NotificationListener in the secure setting of enabled listeners; this moves
     * the panel from broadcasts to media sessions.
     */
    private void grantListenerAccess() {
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                new ComponentName(app, "com.cyrenex.controlcenter.main.NotificationListener").flattenToString());
    }

    /** The media system's part: a key sent to a session's controller reaches the session's callback. */
    @Implements(MediaController.class)
    public static class ShadowSessionController extends ShadowMediaController {
        @RealObject
        private MediaController controller;

        @Implementation
        protected boolean dispatchMediaButtonEvent(KeyEvent key) {
            // Wraps the key in an ACTION_MEDIA_BUTTON intent, the form onMediaButtonEvent
            // receives; a controller not made by startPlayer has no entry and throws
            // NullPointerException.
            return PLAYERS.get(controller.getSessionToken()).onMediaButtonEvent(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT, key));
        }
    }

    /** A player's playing session, registered with the media system; it notes each key it gets. */
    private MediaController startPlayer(String pkg, String title, String artist) {
        MediaSession session = new MediaSession(app, "player");
        final MediaSession.Callback callback = new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent intent) {
                KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                // For example, the press half of a skip is logged as "down " plus
                // KEYCODE_MEDIA_NEXT.
                playerCalls.add((key.getAction() == KeyEvent.ACTION_DOWN ? "down " : "up ") + key.getKeyCode());
                return true;
            }
        };
        session.setCallback(callback);
        // A STOPPED state instead makes the panel drop the session, as
        // onlyChosenPlayersLiveSessionIsFollowed shows.
        session.setPlaybackState(new PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f)
                .setActions(PlaybackState.ACTION_PLAY_PAUSE | PlaybackState.ACTION_SKIP_TO_NEXT
                        | PlaybackState.ACTION_SKIP_TO_PREVIOUS).build());
        session.setActive(true);
        // Registered before the controller is published, so a key sent as soon as the panel sees
        // the session finds its callback.
        PLAYERS.put(session.getSessionToken(), callback);
        MediaController controller = session.getController();
        // ShadowMediaController answers getPackageName and getMetadata from these values; the
        // package is what the panel compares with the chosen one.
        shadowOf(controller).setPackageName(pkg);
        shadowOf(controller).setMetadata(metadata(title, artist));
        // Publishes the session to the shadow manager; a panel already listening takes it at once,
        // without idling.
        shadowOf(app.getSystemService(MediaSessionManager.class)).addController(controller);
        return controller;
    }

    private static MediaMetadata metadata(String title, String artist) {
        return new MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, title)
                .putString(MediaMetadata.METADATA_KEY_ARTIST, artist).build();
    }

    @Test
    public void playingSessionTrackShowsOnPanel() {
        // Access comes first so the panel follows the session from its constructor on.
        grantListenerAccess();
        MediaController controller = startPlayer(PLAYER, "Song", "Band");
        MusicPanelLayout panel = new MusicPanelLayout(app, null);
        assertEquals("Song", panel.titleView.getText().toString());
        assertEquals("Band", panel.artistView.getText().toString());

        // Fires the metadata callbacks on the controller; idling then runs whatever update the
        // panel posted.
        shadowOf(controller).executeOnMetadataChanged(metadata("Next song", "Other band"));
        ShadowLooper.idleMainLooper();
        assertEquals("Next song", panel.titleView.getText().toString());
        assertEquals("Other band", panel.artistView.getText().toString());
    }

    @Test
    public void playPauseSendsItsKeyToPlayingSessionAndIconResyncsLater() {
        grantListenerAccess();
        startPlayer(PLAYER, "Song", "Band");
        MusicPanelLayout panel = new MusicPanelLayout(app, null);
        // The icon starts paused though the session reports STATE_PLAYING, the same state the
        // resync below returns to.
        assertTrue(panel.playPauseView.drawable.paused);

        // One click flips the icon at once and sends KEYCODE_HEADSETHOOK down then up.
        panel.findViewById(R.id.play_pause).performClick();
        assertFalse(panel.playPauseView.drawable.paused);
        assertEquals(List.of("down " + KeyEvent.KEYCODE_HEADSETHOOK, "up " + KeyEvent.KEYCODE_HEADSETHOOK), playerCalls);
        // Nothing really plays here, so the 3 s resync turns the icon back to paused.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertFalse(panel.playPauseView.drawable.paused);
        // 2900 + 100 reaches 3000 ms, so the resync runs and the icon reads paused again.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(panel.playPauseView.drawable.paused);
    }

    @Test
    public void previousAndNextSkipInSession() {
        grantListenerAccess();
        startPlayer(PLAYER, "Song", "Band");
        MusicPanelLayout panel = new MusicPanelLayout(app, null);
        // Each button sends a full press, so two clicks give four entries in click order.
        panel.findViewById(R.id.next).performClick();
        panel.findViewById(R.id.previous).performClick();
        assertEquals(List.of("down " + KeyEvent.KEYCODE_MEDIA_NEXT, "up " + KeyEvent.KEYCODE_MEDIA_NEXT,
                "down " + KeyEvent.KEYCODE_MEDIA_PREVIOUS, "up " + KeyEvent.KEYCODE_MEDIA_PREVIOUS), playerCalls);
    }

    @Test
    public void onlyChosenPlayersLiveSessionIsFollowed() {
        grantListenerAccess();
        // A session of another package is ignored, so the title stays the chosen player's label.
        startPlayer("com.example.other", "Other song", "Other band");
        MusicPanelLayout panel = new MusicPanelLayout(app, null);
        assertNull(panel.activeController);
        assertEquals("Player", panel.titleView.getText().toString());

        MediaController controller = startPlayer(PLAYER, "Song", "Band");
        assertEquals(controller, panel.activeController);
        // A null playback state keeps the session; only STOPPED below drops it.
        shadowOf(controller).executeOnPlaybackStateChanged(null);
        ShadowLooper.idleMainLooper();
        assertEquals(controller, panel.activeController);
        shadowOf(controller).executeOnPlaybackStateChanged(
                new PlaybackState.Builder().setState(PlaybackState.STATE_STOPPED, 0, 0f).build());
        ShadowLooper.idleMainLooper();
        assertNull(panel.activeController);
    }

    @Test
    public void withoutListenerAccessPlayerBroadcastsFeedPanelAndKeysGoToItsReceiver() {
        MusicPanelLayout panel = new MusicPanelLayout(app, null);
        // The panel reads the title from the track extra and the artist from ARTIST_NAME.
        app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Song").putExtra("ARTIST_NAME", "Band"));
        ShadowLooper.idleMainLooper();
        assertEquals("Song", panel.titleView.getText().toString());
        assertEquals("Band", panel.artistView.getText().toString());

        panel.findViewById(R.id.next).performClick();
        // Each key goes out as two broadcasts, so the last intent is the up event and the one
        // before it the down event.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent up = sent.get(sent.size() - 1);
        KeyEvent key = up.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        assertEquals(Intent.ACTION_MEDIA_BUTTON, up.getAction());
        assertEquals(new ComponentName(PLAYER, PLAYER + ".MediaButtonReceiver"), up.getComponent());
        assertEquals(KeyEvent.KEYCODE_MEDIA_NEXT, key.getKeyCode());
        assertEquals(KeyEvent.ACTION_UP, key.getAction());
        assertEquals(KeyEvent.ACTION_DOWN, ((KeyEvent) sent.get(sent.size() - 2).getParcelableExtra(Intent.EXTRA_KEY_EVENT)).getAction());
    }

    @Test
    public void tapOnTrackOpensChosenPlayerOrPlayerSettings() {
        // Makes PLAYER.Main the launcher activity of PLAYER, so a launch lookup for the package
        // resolves to it.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = PLAYER;
        launcher.activityInfo.name = PLAYER + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PLAYER), launcher);
        new MusicPanelLayout(app, null).albumArtView.performClick();
        assertEquals(new ComponentName(PLAYER, PLAYER + ".Main"), shadowOf(app).getNextStartedActivity().getComponent());

        // With the choice cleared the title shows the prompt, and tapping it opens
        // MusicPlayerSettings.
        SettingsStore.SingletonHolder.INSTANCE.putString("key_music_player", "");
        MusicPanelLayout panel = new MusicPanelLayout(app, null);
        assertEquals(app.getString(R.string.choose_music_player_firstly), panel.titleView.getText().toString());

        panel.titleView.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MusicPlayerSettings.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void choosingAnotherPlayerReloadsShownPanel() {
        grantListenerAccess();
        MediaController old = startPlayer(PLAYER, "Song", "Band");
        // A set-up activity gives the panel a window; attaching registers its settings listener,
        // which the destroy at the end must remove.
        ActivityController<Activity> shown = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = shown.get();
        MusicPanelLayout panel = new MusicPanelLayout(activity, null);
        activity.setContentView(panel);
        ShadowLooper.idleMainLooper();

        // Writing the setting reloads the attached panel at once: new label as title, new package
        // in playerInfo.
        choosePlayer("Radio", "com.example.radio");
        assertEquals("Radio", panel.titleView.getText().toString());
        assertEquals("com.example.radio", panel.playerInfo.pkg);
        // The old player's session no longer feeds the panel.
        shadowOf(old).executeOnMetadataChanged(metadata("Next song", "Band"));
        ShadowLooper.idleMainLooper();
        assertEquals("Radio", panel.titleView.getText().toString());
        shown.destroy();
        assertNull(SettingsStore.SingletonHolder.INSTANCE.listeners.get("key_music_player"));
    }

    @Test
    public void reattachedPanelListensAgainWithOneSessionsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        MusicPanelLayout panel = new MusicPanelLayout(activity, null);
        // Attached, detached and attached again; the broadcast still updates the title, so the
        // receiver is registered anew.
        root.addView(panel);
        root.removeView(panel);
        root.addView(panel);
        app.sendBroadcast(new Intent("com.android.music.metachanged").putExtra("track", "Song"));
        ShadowLooper.idleMainLooper();
        assertEquals("Song", panel.titleView.getText().toString());

        // Access arrives after attaching, so the visibility changes bring the session listener;
        // doing them twice would expose a duplicate registration.
        grantListenerAccess();
        for (int i = 0; i < 2; i++) {
            panel.setVisibility(View.GONE);
            panel.setVisibility(View.VISIBLE);
        }
        // The shadow MediaSessionManager keeps its session listeners in this private static set,
        // read by reflection.
        Set<?> listeners = ReflectionHelpers.getStaticField(ShadowMediaSessionManager.class, "listeners");
        assertEquals(1, listeners.size());
        root.removeView(panel);
        assertEquals(0, listeners.size());
        root.addView(panel);
        // After reattaching, a session started now becomes the active controller.
        assertEquals(startPlayer(PLAYER, "Song", "Band"), panel.activeController);
    }
}
