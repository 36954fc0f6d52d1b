/*
 * Shows the now-playing title, artist and album art for one chosen music player inside the control
 * center panel, and sends previous, play/pause and next presses to it. Track data reaches the
 * views by one of two paths: with notification-listener access on API 21 and later, the panel
 * adopts the chosen player's media session and gets updates through a MediaController callback;
 * otherwise a broadcast receiver listens for player intents. Key presses follow the same split,
 * going to the adopted controller or, when none is adopted, as ordered ACTION_MEDIA_BUTTON
 * broadcasts to a component built from the stored player. The chosen player comes from a JSON
 * string in SettingsStore, loaded at construction and again on each settings change. The receiver,
 * sessions listener and controller are released on detach; the receiver is registered again on
 * attach and the session path when the view becomes visible.
 */
package com.cyrenex.controlcenter.view;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.main.MusicPlayerSettings;
import com.cyrenex.controlcenter.main.NotificationListener;
import com.cyrenex.controlcenter.view.playview.PlayPauseView;

import app.model.MusicApp;
import app.util.SettingsStore;
import app.devicestate.StateListener;
import app.controlcenter.panel.ControlCenterLayout;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the click listener for the title, artist and art views, which open the player, and as
 * the SettingsStore listener that reloads the player when the stored choice changes.
 */
public class MusicPanelLayout extends RelativeLayoutClickAnimation implements View.OnClickListener, SettingsStore.ChangeListener {

    /**
     * Filled from the stored JSON: app is shown as the title, pkg is matched against session
     * packages, and label is used as the class name of the broadcast target component.
     */
    public MusicApp playerInfo;
    public ImageViewClickAnimation albumArtView;
    /**
     * Built once, on the first updateSessionCallbacks call, and reused for every controller the
     * panel adopts, so unregistering it detaches the panel from whichever session holds it.
     */
    public MediaController.Callback sessionCallback;
    public MediaSessionManager.OnActiveSessionsChangedListener sessionsListener;
    /**
     * Non-null while the broadcast path is registered; loadPlayerState and onAttachedToWindow read
     * it to avoid registering a second receiver.
     */
    public BroadcastReceiver musicReceiver;
    public Context context;


    public PlayPauseView playPauseView;
    public AudioManager audioManager;
    public TextView titleView;
    /**
     * Null means no session is adopted, and dispatchMediaKey then falls back to broadcasts.
     */
    public MediaController activeController;
    public TextView artistView;
    /**
     * Repeat count for each KeyEvent built here; a key event with repeat 0 is a single press.
     */
    public static final int NO_REPEAT = 0;
    /**
     * When set, it is cast to ControlCenterLayout so the panel can close itself after starting
     * another activity.
     */
    public StateListener actionListener;
    public MediaSessionManager sessionManager;
    /**
     * Latest controller list from the session manager; updateSessionCallbacks iterates it.
     */
    public List<MediaController> activeSessions;
    public Resources resources;

    /**
     * Views must be looked up before loadPlayerState, because that call writes the title, artist
     * and art and may register the receiver that writes them later.
     */
    public MusicPanelLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        playerInfo = new MusicApp();
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.music_panel, this);
        resources = getResources();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        findViewById(R.id.previous).setOnClickListener(buttonClickListener);
        findViewById(R.id.next).setOnClickListener(buttonClickListener);
        playPauseView = findViewById(R.id.play_pause);
        playPauseView.setOnClickListener(buttonClickListener);
        // The icon starts in the state AudioManager reports, without animation.
        playPauseView.setPaused(!isMusicActive(), false);


        titleView = findViewById(R.id.player_name);
        titleView.setOnClickListener(this);
        titleView.setHorizontallyScrolling(true);
        // Selecting the view keeps it scrolling horizontally for long titles; the artist view is
        // set up the same way.
        titleView.setSelected(true);

        artistView = findViewById(R.id.player_artist);
        artistView.setOnClickListener(this);
        artistView.setHorizontallyScrolling(true);
        artistView.setSelected(true);

        albumArtView = findViewById(R.id.player_icon);
        albumArtView.setOnClickListener(this);

        loadPlayerState();
    }

    /**
     * Null metadata throws inside the try and is only printed. Empty title or artist leaves the
     * previous text in place. Art comes from the first source that works: the art URI, then the
     * embedded bitmap, then a MediaStore lookup.
     */
    public void updateMetadata(MediaMetadata metadata) {

        try {
            // MediaMetadata exists only from API 21, so older devices skip the whole update.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String track = metadata.getString(MediaMetadata.METADATA_KEY_TITLE);
                String artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST);
                String album = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM);
                String art = metadata.getString(MediaMetadata.METADATA_KEY_ALBUM_ART_URI);
                if (!TextUtils.isEmpty(track))
                    titleView.setText(track);

                if (!TextUtils.isEmpty(artist))
                    artistView.setText(artist);


                if (art != null && !art.isEmpty()) {
                    albumArtView.setImageURI(Uri.parse(art));
                } else {
                    Bitmap bitmap;
                    bitmap = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART);
                    if (bitmap != null) {
                        // The cap is the smaller of the dimension resource and 96 pixels; e.g. a
                        // 120 px dimension is cut to 96, a 64 px one stays 64.
                        int size = resources.getDimensionPixelSize(R.dimen.music_photo_art_size);
                        if (size > 96)
                            size = 96;
                        try {
                            // The longer side is capped and the aspect ratio kept. With a cap of
                            // 96, a 300x200 bitmap becomes 96x64 and a 50x200 one becomes 24x96.
                            // If scaling throws, the unscaled bitmap is shown.
                            float scale = Math.min(1f, (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight()));
                            bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
                        } catch (Throwable e) {
                        }
                        albumArtView.setImageBitmap(bitmap);
                    } else if (hasStoragePermission()) {
                        // Arguments go in the order artist, album, track, which doInBackground
                        // reads by index.
                        new LoadAlbumArtTask(this, this).execute(artist, album, track);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Below API 23 permissions are granted at install, so the check returns true.
     */
    public boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Reads a JSON object with the keys app, pkg and name. The title shows the app name until
     * metadata arrives, and the art shows the player's launcher icon. If that package is not
     * installed, getApplicationIcon throws and the catch skips the label assignment, leaving the
     * earlier label.
     */
    public final void loadPlayerState() {
        String player = SettingsStore.SingletonHolder.INSTANCE.getMusicPlayer();
        // The artist is cleared so a previous player's artist does not linger under the new title.
        artistView.setText("");
        if (!TextUtils.isEmpty(player)) {
            try {
                JSONObject jsonObject = new JSONObject(player);
                playerInfo.app = jsonObject.optString("app");
                titleView.setText(playerInfo.app);
                playerInfo.pkg = jsonObject.optString("pkg");
                // activePackage follows the stored player until a session of that package is
                // adopted.
                activePackage = playerInfo.pkg;
                Drawable icon = context.getPackageManager().getApplicationIcon(activePackage);
                albumArtView.setImageDrawable(icon);
                playerInfo.label = jsonObject.optString("name");

            } catch (Throwable e) {
                e.getMessage();
            }
        } else {
            // No stored player: a prompt is shown, and onClick opens the settings screen because
            // pkg is empty.
            titleView.setText(context.getString(R.string.choose_music_player_firstly));
        }

        // A receiver that already exists sends control to the session path instead of registering
        // a second receiver. Without notification access and with no receiver, a receiver is
        // registered with the player intent filter.
        if ((isNotificationListenerEnabled() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) || musicReceiver != null) {
            registerSessionListener();
        } else {
            musicReceiver = new MusicReceiver(this);
            context.registerReceiver(musicReceiver, getMusicIntentFilter());
        }
    }

    /**
     * Raw AsyncTask taking three strings and yielding a Uri: a file or content Uri when art is
     * found, Uri.EMPTY when the lookup finds nothing, and null when it throws.
     */
    public static class LoadAlbumArtTask extends AsyncTask {

        /**
         * Both call sites pass the same panel for both arguments, so the two fields refer to one
         * view.
         */
        public MusicPanelLayout panel;
        public MusicPanelLayout layout;

        public LoadAlbumArtTask(MusicPanelLayout layout, MusicPanelLayout panel) {
            this.layout = panel;
            this.panel = layout;
        }

        @Override
        public Object doInBackground(Object[] params) {
            Uri uri = null;
            try {
                String artist = (String) params[0];
                String album = (String) params[1];
                String track = (String) params[2];
                // A missing artist, album or track skips every lookup and yields Uri.EMPTY.
                if (artist != null && album != null && track != null) {
                    // Albums tagged with MediaStore's unknown marker are not looked up, as they
                    // would match unrelated tracks.
                    if (!album.equals(MediaStore.UNKNOWN_STRING)) {
                        // The selection is built as text, so each single quote is doubled to keep
                        // the SQL literal intact: an album named O'Brien becomes 'O''Brien'.
                        Cursor cursor = panel.context.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Albums._ID,
                                        MediaStore.Audio.Albums.ARTIST,
                                        MediaStore.Audio.Albums.ALBUM,
                                        MediaStore.Audio.AlbumColumns.ALBUM_ART},
                                MediaStore.Audio.Albums.ALBUM + " ='" + album.replaceAll("'", "''") + "' AND " +
                                        MediaStore.Audio.Albums.ARTIST + " ='" + artist.replaceAll("'", "''") + "'", null, null);

                        // Only the first matching album row is used, and only if its art path
                        // names a file that exists.
                        if (cursor != null && cursor.moveToFirst()) {
                            String albumArt = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM_ART));
                            if (albumArt != null) {
                                File file = new File(albumArt);
                                if (file.exists()) {
                                    uri = Uri.fromFile(file);
                                    // The cursor is closed before the early return, since the
                                    // shared close below is skipped.
                                    cursor.close();
                                    return uri;
                                }
                            }
                        }
                        if (cursor != null)
                            cursor.close();

                        // Second stage: the tracks table with the same album and artist filter,
                        // asking for the track's file path.
                        cursor = panel.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Audio.Media._ID,
                                        MediaStore.Audio.Media.DATA,
                                        MediaStore.Audio.Media.ARTIST,
                                        MediaStore.Audio.Media.ALBUM},
                                MediaStore.Audio.Media.ALBUM + " ='" + album.replaceAll("'", "''") + "' AND " +
                                        MediaStore.Audio.Media.ARTIST + " ='" + artist.replaceAll("'", "''") + "'", null, null);

                        String path = null;
                        // The first track's path is kept even if its art lookup fails, because the
                        // folder search below needs it.
                        if (cursor != null && cursor.moveToFirst()) {
                            int trackId = cursor.getInt(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                            path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                            // Opening a descriptor on the per-track albumart Uri is how the code
                            // tests for art; the descriptor is closed at once and the Uri is what
                            // is returned.
                            uri = Uri.parse("content://media/external/audio/media/" + trackId + "/albumart");
                            try {
                                ParcelFileDescriptor pfd = panel.context.getContentResolver().openFileDescriptor(uri, "r");

                                if (pfd != null) {
                                    try {
                                        pfd.close();
                                    } catch (IOException e) {
                                    }
                                    cursor.close();
                                    return uri;
                                }
                            } catch (Throwable th) {
                            }
                        }
                        if (cursor != null)
                            cursor.close();

                        // Fall back to common cover image files next to the track
                        if (path != null) {
                            // A path with no slash, or one only at index 0, has no folder to
                            // search.
                            int pos = path.lastIndexOf('/');
                            if (pos > 0) {
                                ArrayList<String> artFile = new ArrayList<>();
                                // The prefix is written once and each candidate replaces the text
                                // after it. For /sdcard/Music/a.mp3 the prefix is /sdcard/Music/
                                // with length 14, so the first candidate is
                                // /sdcard/Music/AlbumArt.jpg and the next
                                // /sdcard/Music/albumart.jpg.
                                StringBuilder build = new StringBuilder();
                                build.append(path.substring(0, pos + 1));
                                int len = build.length();
                                artFile.add(build.append("AlbumArt.jpg").toString());
                                artFile.add(build.replace(len, build.length(), "albumart.jpg").toString());
                                artFile.add(build.replace(len, build.length(), "AlbumArt.png").toString());
                                artFile.add(build.replace(len, build.length(), "albumart.png").toString());
                                artFile.add(build.replace(len, build.length(), "Folder.jpg").toString());
                                artFile.add(build.replace(len, build.length(), "folder.jpg").toString());
                                artFile.add(build.replace(len, build.length(), "Folder.png").toString());
                                artFile.add(build.replace(len, build.length(), "folder.png").toString());
                                artFile.add(build.replace(len, build.length(), "Cover.jpg").toString());
                                artFile.add(build.replace(len, build.length(), "cover.jpg").toString());
                                artFile.add(build.replace(len, build.length(), "Cover.png").toString());
                                artFile.add(build.replace(len, build.length(), "cover.png").toString());
                                artFile.add(build.replace(len, build.length(), "Album.jpg").toString());
                                artFile.add(build.replace(len, build.length(), "album.jpg").toString());
                                artFile.add(build.replace(len, build.length(), "Album.png").toString());
                                artFile.add(build.replace(len, build.length(), "album.png").toString());

                                // The first existing file in list order wins, so capitalised names
                                // are tried before lower-case ones on case-sensitive storage.
                                for (String fileName : artFile) {
                                    File file = new File(fileName);
                                    if (file.exists()) {
                                        return Uri.fromFile(file);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                // A null result makes onPostExecute leave the art unchanged.
                return null;
            }
            // The sentinel separates "nothing found" from a found Uri; onPostExecute compares by
            // identity with this same shared instance.
            return Uri.EMPTY;
        }

        @Override
        public void onPostExecute(Object result) {
            try {
                Uri uri = (Uri) result;
                if (uri != null && uri != Uri.EMPTY) {
                    layout.albumArtView.setImageURI(uri);
                }
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers under the key_music_player key so a change of the stored player reaches
        // onPreferenceChanged; detach removes the entry.
        SettingsStore.SingletonHolder.INSTANCE.listeners.put("key_music_player", this);
        // A detach unregisters the receiver, so it is registered again here while the broadcast
        // path is in use. The session path is set up again by onVisibilityChanged.
        if (musicReceiver == null && !isNotificationListenerEnabled()) {
            musicReceiver = new MusicReceiver(this);
            context.registerReceiver(musicReceiver, getMusicIntentFilter());
        }
    }

    @Override
    public void onClick(View view) {
        try {
            if (TextUtils.isEmpty(playerInfo.pkg)) {
                openPlayerSettings();
                return;
            }
            if (activePackage == null) {
                activePackage = playerInfo.pkg;
            }
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(activePackage);
            if (intent != null) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the context is not an
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                if (actionListener != null) {
                    ((ControlCenterLayout) actionListener).closePanelAndHide();
                }
            }
        } catch (Throwable e) {
            e.getMessage();
        }
    }

    /**
     * Starts the player chooser in a new task and closes the panel so the chooser is visible.
     */
    public final void openPlayerSettings() {
        Intent intent = new Intent(context, MusicPlayerSettings.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        if (actionListener != null) {
            ((ControlCenterLayout) actionListener).closePanelAndHide();
        }
    }

    /**
     * Bound to the looper of the thread that creates the panel. Message 1 realigns the icon with
     * AudioManager, animating only when the shown state differs.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    boolean paused = !isMusicActive();
                    if (playPauseView.drawable.paused != paused)
                        playPauseView.setPaused(paused, true);
                    break;
            }
        }
    };

    /**
     * Maps each button to a media key and sends it through dispatchMediaKey. Play/pause flips the
     * icon at once and sends KEYCODE_HEADSETHOOK.
     */
    public OnClickListener buttonClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            int keyCode;
            switch (view.getId()) {
                case R.id.previous:
                    keyCode = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
                    break;
                case R.id.next:
                    keyCode = KeyEvent.KEYCODE_MEDIA_NEXT;
                    break;
                case R.id.play_pause:
                    playPauseView.toggle(true);

                    keyCode = KeyEvent.KEYCODE_HEADSETHOOK;
                    break;
                default:
                    // Only other view ids reach this; the three buttons wired in the constructor
                    // each have a case.
                    keyCode = KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE;
                    break;
            }

            dispatchMediaKey(keyCode);

            // Re-sync the play/pause icon once the player has reacted
            uiHandler.removeMessages(1);
            uiHandler.sendMessageDelayed(uiHandler.obtainMessage(1), 3000);
        }
    };

    /**
     * Package that receives launches and media-key broadcasts; set from the adopted session or,
     * failing that, from the stored player.
     */
    public String activePackage;

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SettingsStore.SingletonHolder.INSTANCE.listeners.remove("key_music_player");
        if (context != null && musicReceiver != null) {
            // The field is cleared so that a reattach or loadPlayerState registers a new one.
            context.unregisterReceiver(musicReceiver);
            musicReceiver = null;
        }
        // The sessions listener and the held controller are released too; a reattach registers
        // the listener again and adopts the player's session anew.
        if (sessionManager != null && sessionsListener != null) {
            sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
            sessionsListener = null;
        }
        if (activeController != null) {
            activeController.unregisterCallback(sessionCallback);
            activeController = null;
        }
    }

    /**
     * Broadcast path. Every action in the intent filter is handled the same way, and broadcasts
     * are ignored until a player has been chosen.
     */
    public static class MusicReceiver extends BroadcastReceiver {

        public MusicPanelLayout panel;

        public MusicReceiver(MusicPanelLayout layout) {
            panel = layout;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(panel.playerInfo.pkg)) {
                String action = intent.getAction();
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    try {
                        // Each key falls back to an alternative extra: if track is absent and
                        // TRACK_NAME is "Song", the title becomes "Song"; if both are absent the
                        // title is cleared.
                        String artist = extras.getString("artist");
                        String track = extras.getString("track");
                        setTextOrFallback(panel.titleView, track, extras.getString("TRACK_NAME"));
                        setTextOrFallback(panel.artistView, artist, extras.getString("ARTIST_NAME"));
                        // The URI is first decoded through MediaStore to test that it yields an
                        // image; the view then loads it by URI and the test bitmap is recycled. A
                        // failed decode throws and is printed.
                        String trackUri = extras.getString("TRACK_URI");
                        if (!TextUtils.isEmpty(trackUri)) {
                            Uri uri = Uri.parse(trackUri);
                            if ((uri != null || uri != Uri.EMPTY)) {
                                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                                if (bitmap != null) {
                                    panel.albumArtView.setImageURI(uri);
                                    bitmap.recycle();
                                }
                            }
                        } else if (panel.hasStoragePermission()) {
                            // With no art URI the background lookup runs with the broadcast's
                            // album extra.
                            new LoadAlbumArtTask(panel, panel).execute(artist, extras.getString("album"), track);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Uses the session path when a controller is adopted, trying first to adopt one if listener
     * access exists; otherwise it broadcasts the key. Exceptions are printed and the press is
     * dropped.
     */
    private void dispatchMediaKey(int keyCode) {

        try {
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP))
                if (isNotificationListenerEnabled() && activeController == null) {
                    registerSessionListener();
                }
            if (activeController != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The second timestamp is taken fresh, so the UP event is stamped no earlier
                    // than the DOWN.
                    long downTime = SystemClock.uptimeMillis();
                    // A full press is a DOWN then an UP, each stamped with the current uptime and
                    // a repeat count of NO_REPEAT (0).
                    activeController.dispatchMediaButtonEvent(new KeyEvent(downTime, downTime, KeyEvent.ACTION_DOWN, keyCode, NO_REPEAT));
                    downTime = SystemClock.uptimeMillis();
                    activeController.dispatchMediaButtonEvent(new KeyEvent(downTime, downTime, KeyEvent.ACTION_UP, keyCode, NO_REPEAT));
                }
            } else {
                // The broadcast target is the explicit component of package plus label; if either
                // is empty the settings screen opens instead of sending a key nobody would get.
                if (activePackage == null)
                    activePackage = playerInfo.pkg;

                if (TextUtils.isEmpty(activePackage) || TextUtils.isEmpty(playerInfo.label)) {
                    openPlayerSettings();
                    return;
                }
                ComponentName componentName = new ComponentName(activePackage, playerInfo.label);

                long downTime = SystemClock.uptimeMillis();
                Intent downIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                downIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(downTime, downTime, KeyEvent.ACTION_DOWN, keyCode, NO_REPEAT));
                downIntent.setComponent(componentName);
                // Ordered broadcasts of a DOWN then an UP make one press, as with the session
                // path.
                context.sendOrderedBroadcast(downIntent, null);

                downTime = SystemClock.uptimeMillis();
                Intent upIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                upIntent.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(downTime, downTime, KeyEvent.ACTION_UP, keyCode, NO_REPEAT));
                upIntent.setComponent(componentName);
                context.sendOrderedBroadcast(upIntent, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Empty title takes the fallback, and an empty fallback becomes "", so the view is always
     * overwritten: (null, "Song") shows "Song", (null, null) clears the view.
     */
    public static void setTextOrFallback(TextView textView, String title, String fallback) {
        if (TextUtils.isEmpty(title))
            title = fallback;

        if (TextUtils.isEmpty(title))
            title = "";

        textView.setText(title);
    }


    /**
     * Collects per-player metachanged, playstatechanged and playbackcomplete style actions into
     * one filter, so a single receiver hears them all.
     */
    private IntentFilter getMusicIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction("com.android.music.metachanged");
        intentFilter.addAction("com.android.music.playstatechanged");
        intentFilter.addAction("com.android.music.playbackcomplete");
        intentFilter.addAction("com.android.music.queuechanged");

        intentFilter.addAction("com.htc.music.playstatechanged");
        intentFilter.addAction("com.htc.music.playbackcomplete");
        intentFilter.addAction("com.htc.music.metachanged");

        intentFilter.addAction("com.miui.player.playstatechanged");
        intentFilter.addAction("com.miui.player.playbackcomplete");
        intentFilter.addAction("com.miui.player.metachanged");

        intentFilter.addAction("com.rdio.android.metachanged");
        intentFilter.addAction("com.rdio.android.playstatechanged");

        intentFilter.addAction("com.rhapsody.playstatechanged");
        intentFilter.addAction("com.rhapsody.metachanged");

        intentFilter.addAction("com.tbig.playerpro.metachanged");
        intentFilter.addAction("com.tbig.playerpro.playstatechanged");

        intentFilter.addAction("com.tbig.playerprotrial.metachanged");
        intentFilter.addAction("com.tbig.playerprotrial.playstatechanged");

        intentFilter.addAction("com.samsung.sec.android.MusicPlayer.playstatechanged");
        intentFilter.addAction("com.samsung.sec.android.MusicPlayer.playbackcomplete");
        intentFilter.addAction("com.samsung.sec.android.MusicPlayer.metachanged");
        intentFilter.addAction("com.sec.android.app.music.playstatechanged");
        intentFilter.addAction("com.sec.android.app.music.playbackcomplete");
        intentFilter.addAction("com.sec.android.app.music.metachanged");
        intentFilter.addAction("com.samsung.music.metachanged");
        intentFilter.addAction("com.samsung.music.playbackcomplete");
        intentFilter.addAction("com.samsung.music.playstatechanged");
        intentFilter.addAction("com.samsung.sec.metachanged");
        intentFilter.addAction("com.samsung.sec.playbackcomplete");
        intentFilter.addAction("com.samsung.sec.playstatechanged");
        intentFilter.addAction("com.samsung.sec.android.metachanged");
        intentFilter.addAction("com.samsung.sec.android.playbackcomplete");
        intentFilter.addAction("com.samsung.sec.android.playstatechanged");
        intentFilter.addAction("com.samsung.MusicPlayer.metachanged");
        intentFilter.addAction("com.samsung.MusicPlayer.playstatechanged");
        intentFilter.addAction("com.samsung.MusicPlayer.playbackcomplete");
        intentFilter.addAction("com.jrtstudio.AnotherMusicPlayer.metachanged");
        intentFilter.addAction("com.jrtstudio.AnotherMusicPlayer.playstatechanged");
        intentFilter.addAction("com.jrtstudio.music.metachanged");
        intentFilter.addAction("com.jrtstudio.music.playstatechanged");
        intentFilter.addAction("com.doubleTwist.androidPlayer.metachanged");
        intentFilter.addAction("com.doubleTwist.androidPlayer.playstatechanged");

        intentFilter.addAction("com.pandora.android.metachanged");
        intentFilter.addAction("com.pandora.android.playstatechanged");

        intentFilter.addAction("com.nullsoft.winamp.playstatechanged");
        intentFilter.addAction("com.nullsoft.winamp.metachanged");

        intentFilter.addAction("com.e8tracks.playstatechanged");
        intentFilter.addAction("com.e8tracks.metachanged");

        intentFilter.addAction("com.jetappfactory.jetaudio.playstatechanged");
        intentFilter.addAction("com.jetappfactory.jetaudio.metachanged");

        intentFilter.addAction("com.jetappfactory.jetaudioplus.playstatechanged");
        intentFilter.addAction("com.jetappfactory.jetaudioplus.metachanged");

        intentFilter.addAction("com.soundcloud.android.playstatechanged");
        intentFilter.addAction("com.soundcloud.android.metachanged");

        intentFilter.addAction("com.apple.android.music.playstatechanged");
        intentFilter.addAction("com.apple.android.music.metachanged");

        intentFilter.addAction("com.spotify.music.playbackstatechanged");
        intentFilter.addAction("com.spotify.music.metachanged");

        intentFilter.addAction("fm.last.android.metachanged");

        intentFilter.addAction("com.amazon.mp3.metachanged");

        intentFilter.addAction("com.andrew.apollo.metachanged");

        intentFilter.addAction("com.real.IMP.playstatechanged");
        intentFilter.addAction("com.real.IMP.playbackcomplete");
        intentFilter.addAction("com.real.IMP.metachanged");

        // Sony Music
        intentFilter.addAction("com.sonyericsson.music.metachanged");
        intentFilter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PLAYBACK_PLAY");
        intentFilter.addAction("com.sonyericsson.music.TRACK_COMPLETED");
        intentFilter.addAction("com.sonyericsson.music.playbackcomplete");
        intentFilter.addAction("com.sonyericsson.music.playstatechanged");

        intentFilter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_TRACK_STARTED");
        intentFilter.addAction("com.sonyericsson.music.playbackcontrol.ACTION_PAUSED");

        // Amazon MP3
        intentFilter.addAction("com.amazon.mp3.playstatechanged");

        intentFilter.addAction("com.maxmpz.audioplayer.playstatechanged");

        // Last.fm
        intentFilter.addAction("fm.last.android.metachanged");
        intentFilter.addAction("fm.last.android.playbackpaused");
        intentFilter.addAction("fm.last.android.playbackcomplete");

        intentFilter.addAction("com.adam.aslfms.notify.playstatechanged");


        intentFilter.addAction("net.jjc1138.android.scrobbler.action.MUSIC_STATUS");

        return intentFilter;
    }

    @SuppressLint("NewApi")
    public final void registerSessionListener() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // A device without the media session service returns here and stays on whatever path it
        // had.
        sessionManager = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        if (sessionManager == null)
            return;

        try {
            final ComponentName listenerComponent =
                    new ComponentName(context, NotificationListener.class);
            // The listener of an earlier call is replaced, not added to.
            if (sessionsListener != null)
                sessionManager.removeOnActiveSessionsChangedListener(sessionsListener);
            sessionsListener = new MediaSessionManager.OnActiveSessionsChangedListener() {
                @Override
                public void onActiveSessionsChanged(List<MediaController> controllers) {
                    // A null or empty list drops the adopted controller and keeps the previous
                    // activeSessions.
                    if (controllers == null || controllers.size() == 0) {
                        activeController = null;
                        return;
                    }
                    synchronized (this) {
                        activeSessions = controllers;
                        updateSessionCallbacks();
                    }
                }
            };
            sessionManager.addOnActiveSessionsChangedListener(sessionsListener,
                    listenerComponent);
            synchronized (this) {
                activeSessions = sessionManager.getActiveSessions(listenerComponent);
                updateSessionCallbacks();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            boolean paused = !isMusicActive();
            if (playPauseView != null)
                playPauseView.setPaused(paused, false);

            if (isNotificationListenerEnabled() && activeController == null) {
                registerSessionListener();
            }
        }
    }

    @Override
    public final void onPreferenceChanged() {
        // Clearing the controller first lets updateSessionCallbacks adopt a session from the newly
        // chosen package, since it only assigns while activeController is null. The old session
        // stops feeding the panel.
        if (activeController != null)
            activeController.unregisterCallback(sessionCallback);
        activeController = null;
        // The reload reads the new JSON, resets title, art and activePackage, and reruns path
        // selection and session adoption.
        loadPlayerState();
    }


    /**
     * Reports whether any app plays music, not just the chosen player; with no AudioManager the
     * panel assumes paused.
     */
    public final boolean isMusicActive() {
        if (audioManager != null) {
            return audioManager.isMusicActive();
        }
        return false;
    }

    /**
     * The secure setting holds flattened component names joined by colons, such as
     * pkg.one/.ListenerA:pkg.two/.ListenerB. Access counts as granted when any entry's package
     * equals this app's package; an empty setting or any exception gives false.
     */
    public final boolean isNotificationListenerEnabled() {
        try {
            String pkgName = context.getPackageName();
            String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
            if (TextUtils.isEmpty(flat)) {
                return false;
            }
            String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    if (TextUtils.equals(pkgName, cn.getPackageName())) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            e.getMessage();
        }
        return false;
    }

    @SuppressLint("NewApi")
    public void updateSessionCallbacks() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            return;

        try {
            if (sessionCallback == null)
                sessionCallback = new MediaController.Callback() {
                    @Override
                    public void onPlaybackStateChanged(PlaybackState state) {
                        // STOPPED, NONE or a destroyed session releases the controller and points
                        // activePackage back at the configured player. A null state is ignored.
                        if (state != null && (state.getState() == PlaybackState.STATE_STOPPED
                                || state.getState() == PlaybackState.STATE_NONE)) {
                            updateSessionCallbacks();
                            activeController = null;
                            activePackage = playerInfo.pkg;
                        }
                    }

                    @Override
                    public void onSessionDestroyed() {
                        updateSessionCallbacks();
                        activeController = null;
                        activePackage = playerInfo.pkg;
                    }

                    @Override
                    public void onMetadataChanged(MediaMetadata metadata) {
                        // Each metadata change goes through updateMetadata, which keeps old text
                        // for empty fields.
                        updateMetadata(metadata);
                    }
                };

            // The loop continues after adopting, but the null check stops any later match, so the
            // first matching session in list order wins.
            for (MediaController aController : activeSessions) {
                String pkg = aController.getPackageName();
                if (activeController == null && pkg.equals(playerInfo.pkg)) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && sessionCallback != null && activeController != null)
                        synchronized (this) {
                            activeController.unregisterCallback(sessionCallback);
                        }
                    activeController = aController;
                    activePackage = pkg;
                    // Current metadata is shown right away instead of waiting for the next change.
                    updateMetadata(aController.getMetadata());
                    aController.registerCallback(sessionCallback);
                }
            }
        } catch (Throwable e) {
            e.getMessage();
        }
    }
}
