/*
 * A mutable holder that pairs a notification action's id and title with the PendingIntent to fire
 * for it.
 */
package app.controlcenter.tasks;

import android.app.PendingIntent;

public final class NotificationActionItem
{
    public int actionId;
    public CharSequence title;
    public PendingIntent pendingIntent;
    
    public NotificationActionItem(final int actionId, final CharSequence title, final PendingIntent pendingIntent) {
        super();
        this.actionId = actionId;
        this.title = title;
        this.pendingIntent = pendingIntent;
    }
}
