/*
 * Checks that MusicSamplePanelLayout shows the chosen player's label and the icon the package
 * manager holds for its package, or the choose-a-player prompt when no choice is stored.
 */
package com.cyrenex.controlcenter.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.cyrenex.controlcenter.R;

import app.util.SettingsStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MusicSamplePanelLayoutTest {

    @Test
    public void showsChosenPlayerOrPrompt() {
        Application app = RuntimeEnvironment.getApplication();
        Drawable icon = new ColorDrawable(Color.GREEN);
        shadowOf(app.getPackageManager()).setApplicationIcon("com.example.player", icon);
        SettingsStore.SingletonHolder.INSTANCE.putString("key_music_player",
                "{\"app\":\"Player\",\"pkg\":\"com.example.player\",\"name\":\"r\"}");
        MusicSamplePanelLayout panel = new MusicSamplePanelLayout(app, null);
        assertEquals("Player", panel.playerNameView.getText().toString());
        // assertSame: the panel shows the very drawable the package manager returned.
        assertSame(icon, panel.playerIconView.getDrawable());

        // With the choice cleared, a newly built panel shows the prompt string.
        SettingsStore.SingletonHolder.INSTANCE.putString("key_music_player", "");
        panel = new MusicSamplePanelLayout(app, null);
        assertEquals(app.getString(R.string.choose_music_player_firstly), panel.playerNameView.getText().toString());
    }
}
