/*
 * Settings screen for the floating action handle: its position (bottom, left or right), color and
 * size. Each change is written to SettingsStore and sent to ControlCenterService as an Intent
 * extra so the running service updates at once. A position change is sent only while the status is
 * enabled. onResume and onPause bracket the screen by sending is_action_settings true and then
 * false.
 */
package com.cyrenex.controlcenter.main;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.view.ColorSeekBar;

import app.util.AppSignature;
import app.util.SettingsStore;

public class HandleSettingsActivity extends AppCompatActivity implements RadioGroup.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener, ColorSeekBar.OnColorChangeListener {
    public AppCompatSeekBar sizeSeekBar;
    public ColorSeekBar colorSeekBar;
    public RadioGroup positionGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_handle_settings);
        sizeSeekBar = findViewById(R.id.seekbar_action_view_size);
        colorSeekBar = findViewById(R.id.seekBar_color);
        positionGroup = findViewById(R.id.radio_group);
        positionGroup.setOnCheckedChangeListener(this);

        // The saved type is 0, 1 or 2, as written by onCheckedChanged.
        int idx = SettingsStore.SingletonHolder.INSTANCE.getActionType();
        // pick the radio button of the saved type by its resource id
        ((RadioButton) findViewById((idx != 0 ? idx + 1 : 0) + 2131296560)).setChecked(true);

        int lastColor = SettingsStore.SingletonHolder.INSTANCE.mmkv.decodeInt("key_action_color", -1840074397);
        colorSeekBar.setColor(lastColor);
        // When nothing is stored, the size defaults to 45 percent.
        int percent = SettingsStore.SingletonHolder.INSTANCE.mmkv.decodeInt("key_action_size_percent", 45);
        sizeSeekBar.setProgress(percent);
        // The seek bar listeners are attached only after the saved values are applied, so
        // restoring them neither writes back nor messages the service.
        sizeSeekBar.setOnSeekBarChangeListener(this);
        colorSeekBar.setOnColorChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the service this screen is visible; onPause sends false.
        Intent intent = new Intent(this, ControlCenterService.class);
        intent.putExtra("is_action_settings", true);
        AppSignature.startServiceSafely(this, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        Intent intent = new Intent(this, ControlCenterService.class);
        intent.putExtra("is_action_settings", false);
        AppSignature.startServiceSafely(this, intent);
    }

    /**
     * The picked color is saved under key_action_color, the key onCreate reads back; only the
     * color argument is used.
     */
    public final void saveActionColor(int alpha, int redValue, int color) {
        SettingsStore.SingletonHolder.INSTANCE.putInt("key_action_color", color);
        Intent intent = new Intent(this, ControlCenterService.class);
        intent.putExtra("update_action_color", color);
        AppSignature.startServiceSafely(this, intent);
    }

    @Override
    public void onBackPressed() {
        getOnBackPressedDispatcher().onBackPressed();
        // The exit animation is applied after the dispatcher has handled back.
        overridePendingTransition(R.anim.empty_anim, R.anim.left_to_right);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        int type;
        // Maps the checked button to the stored type: bottom 0, left 1, right 2, with any other id
        // falling back to 0.
        switch (checkedId) {
            case R.id.radio_bottom:
                type = 0;
                break;
            case R.id.radio_left:
                type = 1;
                break;
            case R.id.radio_right:
                type = 2;
                break;
            default:
                type = 0;
        }
        SettingsStore.SingletonHolder.INSTANCE.putInt("key_action_type", type);
        // The type is always saved, but the service is told to show the handle only while the
        // status is enabled.
        if (SettingsStore.SingletonHolder.INSTANCE.isStatusEnabled()) {
            Intent intent = new Intent(this, ControlCenterService.class);
            intent.putExtra("is_show_action", true);
            intent.putExtra("show_action_type", type);
            AppSignature.startServiceSafely(this, intent);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every progress step, including changes not made by the user, and each step saves
        // and starts the service.
        SettingsStore.SingletonHolder.INSTANCE.putInt("key_action_size_percent", progress);
        Intent intent = new Intent(this, ControlCenterService.class);
        intent.putExtra("update_action_percent", progress);
        AppSignature.startServiceSafely(this, intent);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
