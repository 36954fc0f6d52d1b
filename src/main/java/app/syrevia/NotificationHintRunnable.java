/*
 * Starts the tip activity with the notification-access hint string under "desc_tag".
 * SyreViaHelper.openNotificationSettings posts it 300 ms after the settings screen starts. The
 * NEW_TASK flag lets a non-activity context start it.
 */
package app.syrevia;

import android.content.Context;
import android.content.Intent;

import app.util.SystemHelper;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.syrevia.SyreVia;

public final class NotificationHintRunnable implements Runnable {
    public final Context context;

    public NotificationHintRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        CharSequence desc = context.getString(R.string.str_notification_message_hint);
        Intent i = new Intent(context, SyreVia.SyreViaActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("desc_tag", desc);
        SystemHelper.startActivitySafely(context, i, 0);
    }
}
