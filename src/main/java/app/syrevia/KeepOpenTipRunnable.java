/*
 * Shows the keep-open tip using vendor message 4. It normally starts the tip activity but uses a
 * SyreViaDialog on OPPO. SyreViaHelper.showTip posts it 300 ms after the keep-open settings open
 * successfully.
 */
package app.syrevia;

import android.content.Context;
import android.content.Intent;

import app.autostart.AutostartVendor;
import app.util.SystemHelper;

import com.cyrenex.controlcenter.syrevia.SyreVia;

public final class KeepOpenTipRunnable implements Runnable {
    public final Context context;

    public KeepOpenTipRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        CharSequence desc = AutostartVendor.getMessage(4);
        boolean useDialog = false;
        // OPPO shows the tip as a dialog instead of an activity.
        if (AutostartVendor.vendorId == AutostartVendor.OPPO) {
            useDialog = true;
        }
        if (!useDialog) {
            Intent i = new Intent(context, SyreVia.SyreViaActivity.class);
            // NEW_TASK lets a non-activity context start the activity, and the message travels
            // under "desc_tag".
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra("desc_tag", desc);
            SystemHelper.startActivitySafely(context, i, 0);
            return;
        }
        SyreViaDialog tipDialog = new SyreViaDialog(context, desc);
        // Touching outside does not close it; the tip view's close callback, set in the dialog's
        // onCreate, dismisses it.
        tipDialog.setCanceledOnTouchOutside(false);
        tipDialog.show();
    }
}
