/*
 * Nothing is read when the runnable is built; when it fires, run looks up the message in
 * AutostartVendor and starts SyreVia.SyreViaActivity through SystemHelper, using the context given
 * at construction.
 */
package app.syrevia;

import android.content.Context;
import android.content.Intent;

import app.autostart.AutostartVendor;
import app.util.SystemHelper;

import com.cyrenex.controlcenter.syrevia.SyreVia;

/**
 * Posted 1000 ms after autostart settings open, and shows message 5 in the tip activity.
 */
public final class AutostartTipRunnable implements Runnable {
    public final Context context;

    public AutostartTipRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        CharSequence desc = AutostartVendor.getMessage(5);
        Intent i = new Intent(context, SyreVia.SyreViaActivity.class);
        // Starting an activity from a context that is not an activity fails without
        // FLAG_ACTIVITY_NEW_TASK.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The activity takes its text from "desc_tag".
        i.putExtra("desc_tag", desc);
        SystemHelper.startActivitySafely(context, i, 0);
    }
}
