/*
 * Builds a panel from the music_sample_panel layout during construction and fills it once from the
 * stored player record; nothing in this class refreshes it later. An empty record puts a prompt
 * string in the name view. Otherwise the record is parsed as JSON, and its "app" and "pkg" values
 * go into playerInfo, the name view and the icon view, in that order.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.model.MusicApp;
import app.util.SettingsStore;

import com.cyrenex.controlcenter.R;

import org.json.JSONObject;

/**
 * Shows the chosen music player's name and icon, read from a JSON record in SettingsStore.
 */
public class MusicSamplePanelLayout extends RelativeLayout {

    public ImageViewClickAnimation playerIconView;

    public TextView playerNameView;
    public TextView playerArtistView;

    /**
     * Filled only when a record is stored; otherwise its fields keep their defaults.
     */
    public MusicApp playerInfo = new MusicApp();

    public Context context;

    public MusicSamplePanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater.from(context).inflate(R.layout.music_sample_panel, this);

        playerNameView = (TextView) findViewById(R.id.player_name);
        playerNameView.setHorizontallyScrolling(true);
        playerNameView.setSelected(true);
        playerArtistView = (TextView) findViewById(R.id.player_artist);
        playerArtistView.setHorizontallyScrolling(true);
        playerArtistView.setSelected(true);
        playerIconView = (ImageViewClickAnimation) findViewById(R.id.player_icon);

        // An empty string means no player has been chosen yet.
        final String settingRecord = SettingsStore.SingletonHolder.INSTANCE.getMusicPlayer();

        // The artist line is blanked here and is not set again in this class.
        playerArtistView.setText("");

        final boolean playerChoosen = !"".equals(settingRecord);

        if (playerChoosen)
            try {
                // Any parse or lookup failure goes to the catch below, and the steps already done
                // stay in place. For example, an uninstalled package makes getApplicationIcon
                // throw after the name is shown, so the icon is left unchanged.
                final JSONObject jsonPlayer = new JSONObject(settingRecord);
                // optString yields "" when the key is absent, so a record without "app" shows an
                // empty name.
                playerInfo.app = jsonPlayer.optString("app");
                if (playerNameView != null)
                    playerNameView.setText(playerInfo.app);
                playerInfo.pkg = jsonPlayer.optString("pkg");
                if (playerIconView != null)
                    playerIconView.setImageDrawable(context.getApplicationContext().getPackageManager().getApplicationIcon(playerInfo.pkg));
            } catch (final Throwable t) {
                t.getMessage();
            }
        else if (playerNameView != null) {
            playerNameView.setText(context.getString(R.string.choose_music_player_firstly));
        }
    }
}
