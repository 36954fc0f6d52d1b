package com.cyrenex.controlcenter.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import androidx.preference.PreferenceFragmentCompat;

import app.autostart.VendorPolicy;
import app.autostart.AutostartVendor;
import app.syrevia.SyreViaHelper;
import app.util.SystemHelper;
import app.common.BlurUtils;

/**
 * Keep-running, rate and policy entries. This fragment is itself the OnPreferenceClickListener that
 * receives their clicks in onPreferenceClick.
 */
public class DonateRemoveAdsSettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {

  public Preference whitelistPref;
  public Preference autoStartPref;
  public Preference batteryPref;
  public Preference ratePref;
  public Preference policyPref;

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    addPreferencesFromResource(com.cyrenex.controlcenter.R.xml.donate_remove_ads_settings);
    whitelistPref = findPreference("preference_whitelist");
    whitelistPref.setOnPreferenceClickListener(this);

    autoStartPref = findPreference("preference_auto_start");
    autoStartPref.setOnPreferenceClickListener(this);

    batteryPref = findPreference("preference_battery");
    batteryPref.setOnPreferenceClickListener(this);

    ratePref = findPreference("preference_rate");
    ratePref.setOnPreferenceClickListener(this);

    policyPref = findPreference("preference_policy");
    policyPref.setOnPreferenceClickListener(this);

    // When the autostart policy is unsupported, the whole keep_running category is removed
    // and the vendor switch is skipped.
    PreferenceCategory preferenceCategory = (PreferenceCategory) findPreference("keep_running");
    VendorPolicy policy = AutostartVendor.policy;
    if (!policy.isAvailable()) {
      getPreferenceManager().getPreferenceScreen().removePreference(preferenceCategory);
      return;
    }
    // Which keep-running entries stay depends on the detected vendor id
    int vendorId = policy.getVersionCode();
    // Defaults keep only the autostart entry. Each case below changes flags from this start, and
    // an entry whose flag ends false is removed from preferenceCategory.
    boolean isHuaweiDevice = false;
    boolean startOnBootEnable = true;
    boolean isMiuiDevice = false;
    switch (vendorId) {
      case 116:
      case 120:
      case 130:
      case 131:
      case 340:
      case 350:
      case 501:
        isMiuiDevice = true;
        break;
      case 502:
        isMiuiDevice = true;
        isHuaweiDevice = true;
        break;
      case 330:
        break;
      case 400:
        autoStartPref.setTitle(autoStartPref.getContext().getString(com.cyrenex.controlcenter.R.string.initial_setting_emui_protect_title));
        autoStartPref.setSummary(autoStartPref.getContext().getString(com.cyrenex.controlcenter.R.string.initial_setting_emui_protect_des));
        break;
      case 200:
      case 201:
      case 202:
      case 203:
      case 204:
        // Only id 202 gets the v6 title. Ids 200, 201, 203 and 204 get the v5 one.
        autoStartPref.setTitle(getString(vendorId == 202 ? com.cyrenex.controlcenter.R.string.initial_setting_miui_v6_autostart : com.cyrenex.controlcenter.R.string.initial_setting_miui_v5_autostart_title));
        break;
      // Like default, 600 drops autostart, but it keeps the battery entry.
      case 600:
        startOnBootEnable = false;
        isHuaweiDevice = true;
        break;
      default:
        startOnBootEnable = false;
        break;
    }
    if (!isMiuiDevice) {
      preferenceCategory.removePreference(whitelistPref);
    }
    if (!startOnBootEnable) {
      preferenceCategory.removePreference(autoStartPref);
    }
    if (!isHuaweiDevice) {
      preferenceCategory.removePreference(batteryPref);
    }
    // All three flags false means no entry stayed, so the empty category itself is removed.
    if (!isMiuiDevice && !startOnBootEnable && !isHuaweiDevice) {
      getPreferenceManager().getPreferenceScreen().removePreference(preferenceCategory);
    }
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    Activity activity = getActivity();
    // Clicks are ignored with no activity or a finishing one, because every branch needs it.
    if (activity != null && !activity.isFinishing()) {
      if (preference == whitelistPref) {
        SyreViaHelper.showTip(activity, 4);
      } else if (preference == autoStartPref) {
        SyreViaHelper.showTip(activity, 5);
      } else if (preference == batteryPref) {
        SyreViaHelper.showTip(activity, 6);
      } else if (preference == ratePref) {
        SystemHelper.openAppStorePage(activity);
      } else if (preference == policyPref) {
        try {
          Intent policyIntent = new Intent(Intent.ACTION_VIEW,
              Uri.parse("https://app.example/README.md"));
          policyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          startActivity(policyIntent);
        } catch (Throwable ex) {
          BlurUtils.showToast(com.cyrenex.controlcenter.R.string.application_not_found, Toast.LENGTH_SHORT);
        }
      }
    }
    // Returns false for every entry, handled or not.
    return false;
  }
}
