/*
 * Dims the icon to 30% opacity when Wi-Fi is off or its state cannot be read, and fades it to full
 * opacity when Wi-Fi is on, over 300 ms each time the view is attached to a window.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.AttributeSet;
import android.view.ViewPropertyAnimator;

public class WifiActionView extends ImageViewClickAnimation {

    public WifiManager wifiManager;

    public WifiActionView(final Context context, final AttributeSet attrs) {
        super (context, attrs);
        try {
            wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            wifiManager.isWifiEnabled();
        } catch (final Exception e) {
            // A null manager makes onAttachedToWindow treat Wi-Fi as off.
            wifiManager = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        ViewPropertyAnimator animator = animate().setDuration(300);
        if (wifiManager != null && wifiManager.isWifiEnabled())
            animator.alpha(1.0f).start();
        else
            animator.alpha(0.3f).start();
    }
}
