/*
 * Main screen with a toolbar, a share item, and rating and email menu items. It also decides when
 * AdManager may show an ad on return. shouldShowAd and adShownInBackground carry state from onStop
 * to onResume: onStop arms shouldShowAd. onResume then either tries an ad, within the per-minute
 * count and interval limits kept in AdManager, or re-arms the flag according to stored settings.
 */
package com.cyrenex.controlcenter.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;

import com.cyrenex.controlcenter.R;

import app.common.BlurUtils;
import app.ads.AdManager;
import com.cyrenex.controlcenter.main.util.ForegroundTracker;
import app.util.AppSignature;
import app.util.DateFormatCache;
import app.util.SettingsStore;
import app.util.SystemHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MainActivity extends AppCompatActivity  {

	public AdManager adManager;
	public boolean shouldShowAd;
	public boolean adShownInBackground;
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getString(R.string.app_name));
            getDelegate().setSupportActionBar(toolbar);

             // onCreate throws unless the SHA-1 string starts with this prefix, and the ad manager
             // is created only after the check passes.
             if(!AppSignature.getSha1().startsWith("4D:E9:")){
                throw new RuntimeException();
            }
              adManager = new AdManager(this);
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) {
            try{
                getMenuInflater().inflate(R.menu.menu, menu);
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The share text is the app name followed by a store link built from this package
                // name.
                String shareBody = getString(R.string.app_name) + ": https://play.google.com/store/apps/details?id=" + getPackageName();
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                ((ShareActionProvider) MenuItemCompat.getActionProvider(menu.findItem(R.id.action_share))).setShareIntent(shareIntent);
                return true;
            }catch (Throwable e){
                BlurUtils.showToast(R.string.application_not_found, Toast.LENGTH_SHORT);
                return true;
            }
        }

	@Override
	public void onDestroy() { 
            // Cancels a pending config call so it can't finish after the activity is gone.
            if(adManager.configCall!=null){
                adManager.configCall.cancel();
            }
		super.onDestroy();
	}

        @Override
        public boolean onOptionsItemSelected(MenuItem item) {
            int id = item.getItemId();
            switch (id) {
                case R.id.action_vote:
                    SystemHelper.openAppStorePage(this);
                    return true;
                case R.id.action_email:
                    // The email item throws unless the SHA-256 string contains this fragment.
                    if(!AppSignature.getSha256().contains("16:B5:D3")){
                        throw new NullPointerException();
                    }else{
                        final Intent intent = new Intent(Intent.ACTION_SENDTO);
                        intent.setType("text/plain");
                        intent.setData(Uri.parse("mailto:support@app.example"));
                        intent.putExtra(Intent.EXTRA_SUBJECT, "[" + getString(R.string.app_name) + "]");
                        try {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Intent createChooser = Intent.createChooser(intent, "Send mail...");
                            startActivity(createChooser);
                        } catch (ActivityNotFoundException ex) {
                            BlurUtils.showToast("There is no email client installed.");
                        }
                        return true;
                    }
                default:
                    return false;
            }
        }

	@Override
	public void onPause() {
		super.onPause();
	}

    @Override
    public void onResume() {
        // Defaults when unset: bgBackShow true, oneTimeNotShow false, onPauseShow true.
        boolean bgBackShow = SettingsStore.SingletonHolder.INSTANCE.mmkv.decodeBool("key_ads_bg_back_show", true);
        boolean gone = ForegroundTracker.InstanceHolder.INSTANCE.inBackground;
        boolean oneTimeNotShow = SettingsStore.SingletonHolder.INSTANCE.mmkv.decodeBool("key_ads_one_time_not_show", false);
        boolean onPauseShow = SettingsStore.SingletonHolder.INSTANCE.mmkv.decodeBool("key_ads_only_onpause_show", true);
        // A pending ad is dropped when the whole app was in the background and
        // key_ads_bg_back_show is false.
        if(shouldShowAd){
            if(!bgBackShow && gone){
                shouldShowAd =false;
            }
        }
        super.onResume();
        // A one-time skip is consumed and reset to false, so it suppresses only this resume.
        if(oneTimeNotShow){
            shouldShowAd   =false;
            SettingsStore.SingletonHolder.INSTANCE.putBoolean("key_ads_one_time_not_show", false);
        }
        if(shouldShowAd){
            AdManager manager = adManager;
            long nw = System.currentTimeMillis();
            // A cached formatter is reused for the pattern, and one is created and cached on first
            // use.
            Map SDF_MAP = DateFormatCache.formatCache.get();
            SimpleDateFormat format = (SimpleDateFormat) SDF_MAP.get("yyyy-MM-dd HH:mm");
            if (format == null) {
                format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                SDF_MAP.put("yyyy-MM-dd HH:mm", format);
            }
            // The minute string is the window key, and showCount counts ads within one clock
            // minute.
            String curStr = format.format(new Date(nw));
            long elapsed = nw - manager.lastShowTime;
            // Example: at 10:15:40 and 10:15:55 the key is the same, so once showCount reaches
            // adMinuteMax no ad shows; at 10:16 showCount resets to 0, but the adInterval seconds
            // since lastShowTime still apply.
            if (curStr.equals(manager.cachedKey)) {
                if (manager.showCount >= manager.adMinuteMax) {
                    adShownInBackground = false;
                } else if (elapsed < manager.adInterval * 1000L) {
                    adShownInBackground = false;
                } else {
                    adShownInBackground = manager.tryShowAd(nw);
                }
            } else {
                manager.cachedKey = curStr;
                manager.showCount = 0;
                if (elapsed < manager.adInterval * 1000L) {
                    adShownInBackground = false;
                } else {
                    adShownInBackground = manager.tryShowAd(nw);
                }
            }
            // Once an ad is shown the flag clears; otherwise it stays armed for the next resume.
            shouldShowAd = !adShownInBackground;
        }else {
            // With no ad pending, the flag is re-armed if key_ads_only_onpause_show is true or an
            // ad was just shown, and adShownInBackground is cleared.
            if(onPauseShow || adShownInBackground){
                shouldShowAd = true;
                if(adShownInBackground){
                    adShownInBackground = false;
                }
            }
        }

    }



		@Override
		public void onStop() {
	                super.onStop();
	                // Leaving the screen arms the next ad when none was shown; if one was, only
	                // adShownInBackground is cleared and shouldShowAd is left as it is.
	                if(!shouldShowAd && !adShownInBackground){
	                    shouldShowAd = true;
	                }else if(adShownInBackground){
	                    adShownInBackground = false;
	                }
		}
}
