/*
 * Works like the autostart tip but with a different message index. The message is looked up only
 * when run fires, then handed to SyreVia.SyreViaActivity, which SystemHelper starts from the
 * stored context.
 */
package app.syrevia;

import android.content.Context;
import android.content.Intent;

import app.autostart.AutostartVendor;
import app.util.SystemHelper;

import com.cyrenex.controlcenter.syrevia.SyreVia;

/**
 * Posted 300 ms after battery settings open successfully, and shows message 6 in the tip
 * activity.
 */
public final class BatteryTipRunnable implements Runnable {
    public final Context context;

    public BatteryTipRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        CharSequence desc = AutostartVendor.getMessage(6);
        Intent i = new Intent(context, SyreVia.SyreViaActivity.class);
        // A service or application context can start an activity only with this flag.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The tip activity reads its text from the "desc_tag" extra.
        i.putExtra("desc_tag", desc);
        SystemHelper.startActivitySafely(context, i, 0);
    }
}
