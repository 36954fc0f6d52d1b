package com.cyrenex.controlcenter.main.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.SwitchPreferenceCompat;

import com.cyrenex.controlcenter.main.BackgroundSettings;
import com.cyrenex.controlcenter.main.ControlCenterService;
import com.cyrenex.controlcenter.main.CustomActionActivity;
import com.cyrenex.controlcenter.main.HandleSettingsActivity;
import com.cyrenex.controlcenter.main.MusicPlayerSettings;
import com.cyrenex.controlcenter.task.screenrecord.RecorderSettingActivity;

import androidx.preference.PreferenceFragmentCompat;

import app.syrevia.SyreViaHelper;
import app.util.AppSignature;
import app.util.SettingsStore;
import app.util.SystemHelper;
import app.controlcenter.panel.AlertDialogBuilder;
import app.controlcenter.panel.AlertParams;
import com.cyrenex.controlcenter.main.settings.listener.ConfirmSettingClickListener;
import com.cyrenex.controlcenter.main.settings.listener.ShowNotificationClickListener;
import app.common.BlurUtils;

/**
 * Each toggled setting is written to SettingsStore and pushed to ControlCenterService as a boolean
 * extra.
 */
public class HandleSettingsViewFragment extends PreferenceFragmentCompat
    implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

  public SwitchPreferenceCompat statusPref;
  public Preference sizePref;
  public Preference positionPref;
  public Preference colorPref;
  public SwitchPreferenceCompat vibratePref;
  public SwitchPreferenceCompat showNotificationPref;
  public SwitchPreferenceCompat touchToOpenPref;
  public SwitchPreferenceCompat lockScreenShowPref;
  public Preference customPref;
  public Preference musicControlPref;
  public Preference recordPref;
  public Preference backgroundPref;
  /**
   * When true, the next show-notification change is skipped once and the flag is cleared.
   */
  public boolean suppressNotificationToggle;

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Codes 2 and 3 match launchActionIntent(2) and (3). The outcome is judged by rechecking
    // permissions, not by resultCode.
    if (requestCode == 2) {
      if (!canShowAction()) {
        statusPref.setChecked(false);
        return;
      }
      statusPref.setChecked(true);
      startControlCenterService(true);
    } else if (requestCode == 3) {
      // Without overlay permission, lock-screen display is switched off in both the preference and
      // the store.
      if (!SystemHelper.canDrawOverlays(getActivity())) {
        lockScreenShowPref.setChecked(false);
        SettingsStore.SingletonHolder.INSTANCE.putBoolean("key_action_lock_screen_on", false);
        return;
      }
      SettingsStore settingsStore = SettingsStore.SingletonHolder.INSTANCE;
      // The store is only written when it does not already hold true.
      if (!settingsStore.isLockScreenOn()) {
        lockScreenShowPref.setChecked(true);
        settingsStore.putBoolean("key_action_lock_screen_on", true);
      }
      startServiceWithExtra("is_lock_screen_show", true);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Must stay paired with the unregister in onPause, or change callbacks keep arriving.
    getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    Context context = getActivity();
    boolean checked;
    context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
    addPreferencesFromResource(com.cyrenex.controlcenter.R.xml.handle_settings);
    statusPref = (SwitchPreferenceCompat) findPreference("preference_status");
    sizePref = findPreference("preference_size");
    sizePref.setOnPreferenceClickListener(this);
    positionPref = findPreference("preference_position");
    positionPref.setOnPreferenceClickListener(this);
    colorPref = findPreference("preference_color");
    colorPref.setOnPreferenceClickListener(this);
    musicControlPref = findPreference("preference_music_control");
    musicControlPref.setOnPreferenceClickListener(this);
    customPref = findPreference("preference_custom");
    customPref.setOnPreferenceClickListener(this);
    recordPref = findPreference("preference_record");
    recordPref.setOnPreferenceClickListener(this);
    backgroundPref = findPreference("preference_background");
    SettingsStore settingsStore = SettingsStore.SingletonHolder.INSTANCE;
    // Defaults to true. The background entry uses preference_icon until it is first clicked,
    // because onPreferenceClick then stores false.
    boolean isNewBackground = settingsStore.mmkv.getBoolean("key_background_setting_new", true);
    Preference preference = backgroundPref;
    if (isNewBackground) {
      preference.setLayoutResource(com.cyrenex.controlcenter.R.layout.preference_icon);
    }
    // Integrity check on the app signature
    String signature = AppSignature.getSha1();
    // When the SHA-1 suffix differs, setup throws. vibratePref, touchToOpenPref and the other
    // fields set below stay null.
    if (signature.endsWith("38:AA:AF")) {
      backgroundPref.setOnPreferenceClickListener(this);
      vibratePref = (SwitchPreferenceCompat) findPreference("preference_vibrate");
      vibratePref.setChecked(settingsStore.isVibratorEnabled());
      showNotificationPref = (SwitchPreferenceCompat) findPreference("preference_show_notification");
      touchToOpenPref = (SwitchPreferenceCompat) findPreference("preference_touch_to_open");
      touchToOpenPref.setChecked(settingsStore.mmkv.getBoolean("key_action_touch_open", false));
      lockScreenShowPref = (SwitchPreferenceCompat) findPreference("preference_lock_screen_show");
      lockScreenShowPref.setChecked(settingsStore.isLockScreenOn());
      PreferenceCategory actionCategory = (PreferenceCategory) findPreference("preference_category");
      // API 24 and below drops show-notification. API 26 and up drops lock-screen. Below 21,
      // record is dropped.
      int i = Build.VERSION.SDK_INT;
      if (i <= 24) {
        actionCategory.removePreference(showNotificationPref);
      }
      if (i >= 26) {
        actionCategory.removePreference(lockScreenShowPref);
      }
      if (i < 21) {
        actionCategory.removePreference(recordPref);
      }
      SwitchPreferenceCompat switchPreferenceCompat = statusPref;
      // setChecked gets true only if the switch is already checked and canShowAction() passes.
      if (!switchPreferenceCompat.isChecked() || !canShowAction()) {
        checked = false;
      } else {
        checked = true;
      }
      switchPreferenceCompat.setChecked(checked);
      if (statusPref.isChecked()) {
        startControlCenterService(true);
        return;
      }
      return;
    }
    throw new IndexOutOfBoundsException();
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    Preference preference = findPreference(key);
    if (preference != statusPref) {
      if (preference == vibratePref) {
        boolean vibrate = vibratePref.isChecked();
        SettingsStore.SingletonHolder.INSTANCE.putBoolean("key_action_vibrator", vibrate);
        startServiceWithExtra("is_vibrator", vibrate);
        return;
      } else if (preference == showNotificationPref) {
        if (suppressNotificationToggle) {
          suppressNotificationToggle = false;
        } else if (!this.showNotificationPref.isChecked()) {
          Activity activity = getActivity();
          ConfirmSettingClickListener negativeListener = new ConfirmSettingClickListener(this);
          ShowNotificationClickListener positiveListener = new ShowNotificationClickListener(this);
          AlertDialogBuilder builder = new AlertDialogBuilder(activity);
          String message = getString(com.cyrenex.controlcenter.R.string.notification_close_confirm_tip);
          AlertParams alertParams = builder.params;
          alertParams.message = message;
          alertParams.cancelable = false;
          alertParams.canceledOnTouchOutside = false;
          builder.setNegativeButton(com.cyrenex.controlcenter.R.string.common_cancel, negativeListener);
          builder.setPositiveButton(com.cyrenex.controlcenter.R.string.common_sure, positiveListener);
          builder.create().show();
        } else {
          SettingsStore.SingletonHolder.INSTANCE.putBoolean("key_action_show_notification", true);
          startServiceWithExtra("is_show_notification", true);
        }
      } else if (preference == touchToOpenPref) {
        boolean touchOpen = touchToOpenPref.isChecked();
        SettingsStore.SingletonHolder.INSTANCE.putBoolean("key_action_touch_open", touchOpen);
        startServiceWithExtra("is_touch_open", touchOpen);
      } else if (preference == lockScreenShowPref) {
        // Read with default false. The switch is only updated when it disagrees, to avoid a
        // redundant change.
        boolean lockScreenShow = sharedPreferences.getBoolean("preference_lock_screen_show", false);
        if (lockScreenShow != lockScreenShowPref.isChecked()) {
          lockScreenShowPref.setChecked(lockScreenShow);
        }
        SettingsStore.SingletonHolder.INSTANCE.putBoolean("key_action_lock_screen_on", lockScreenShow);
        if (SystemHelper.canDrawOverlays(getActivity())) {
          startServiceWithExtra("is_lock_screen_show", lockScreenShow);
        } else if (lockScreenShow) {
          launchActionIntent(3);
        }
      }
    } else {
      // Default true. If it differs from the switch, only setChecked is called here. Otherwise the
      // service is told the status; switching on without permission asks for it with request 2.
      boolean status = sharedPreferences.getBoolean("preference_status", true);
      if (status != statusPref.isChecked()) {
        statusPref.setChecked(status);
      } else if (!status || canShowAction()) {
        startControlCenterService(statusPref.isChecked());
      } else {
        launchActionIntent(2);
      }
    }
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    Class activityClass;
    // Returns true only for size, position, color, background and music. Custom and record open
    // their activity but return false.
    if (preference == sizePref || preference == positionPref || preference == colorPref) {
      activityClass = HandleSettingsActivity.class;
    } else if (preference == backgroundPref) {
      SettingsStore.SingletonHolder.INSTANCE.putBoolean("key_background_setting_new", false);
      activityClass = BackgroundSettings.class;
    } else if (preference == musicControlPref) {
      // Integrity check on the app signature
      if (!AppSignature.getSha256().startsWith("10:CB:")) {
        throw new ClassCastException();
      }
      activityClass = MusicPlayerSettings.class;
    } else if (preference == customPref) {
      openActivityWithSlide(CustomActionActivity.class);
      return false;
    } else if (preference == recordPref) {
      openActivityWithSlide(RecorderSettingActivity.class);
      return false;
    } else {
      return false;
    }
    openActivityWithSlide(activityClass);
    return true;
  }

  public final void launchActionIntent(int requestCode) {
    try {
      // A false return and any Throwable both end in the same not-found toast.
      if (!SyreViaHelper.startKeepOpen(this, getActivity(), requestCode)) {
        BlurUtils.showToast(com.cyrenex.controlcenter.R.string.application_not_found, Toast.LENGTH_SHORT);
      }
    } catch (Throwable ex) {
      BlurUtils.showToast(com.cyrenex.controlcenter.R.string.application_not_found, Toast.LENGTH_SHORT);
    }
  }

  @SuppressLint("NewApi")
  public final boolean canShowAction() {
    int sdkInt = Build.VERSION.SDK_INT;
    // Below API 25, most vendors need no overlay permission. From 25, or at any level on a vendor
    // that always requires it, overlay permission is required. For example, API 23 on such a vendor
    // and no permission gives false.
    return (sdkInt < Build.VERSION_CODES.N_MR1 && !SystemHelper.vendorRequiresOverlayPermission()) || (sdkInt >= Build.VERSION_CODES.N_MR1 && SystemHelper.canDrawOverlays(getActivity())) || (SystemHelper.vendorRequiresOverlayPermission() && SystemHelper.canDrawOverlays(getActivity()));
  }

  public final void startControlCenterService(boolean isShowAction) {
    String str = "show_action_type";
    Activity activity = getActivity();
    Intent intent = new Intent(activity, ControlCenterService.class);
    intent.putExtra("is_show_action", isShowAction);
    intent.putExtra(str, SettingsStore.SingletonHolder.INSTANCE.getActionType());
    AppSignature.startServiceSafely(activity, intent);
  }

  public final void startServiceWithExtra(String key, boolean value) {
    Activity activity = getActivity();
    Intent intent = new Intent(activity, ControlCenterService.class);
    intent.putExtra(key, value);
    AppSignature.startServiceSafely(activity, intent);
  }

  public final void openActivityWithSlide(Class clazz) {
    Activity activity = getActivity();
    // With no activity nothing is opened and no transition is applied.
    if (activity != null) {
      Intent intent = new Intent(activity, clazz);
      activity.startActivity(intent);
      activity.overridePendingTransition(com.cyrenex.controlcenter.R.anim.right_to_left, com.cyrenex.controlcenter.R.anim.empty_anim);
    }
  }
}
