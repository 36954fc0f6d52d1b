package com.cyrenex.controlcenter.main.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.os.Build;
import android.text.TextUtils;

import com.cyrenex.controlcenter.main.ControlCenterApplication;

import androidx.core.app.NotificationCompat;

import app.controlcenter.tasks.NotificationActionItem;

import java.util.List;

public final class NotificationBuilder
{
	public NotificationCompat.Builder builder;
	public int iconResId;
	public int priority = 0;
	public PendingIntent contentIntent;
	public List<NotificationActionItem> actions;
	public CharSequence contentTitle;
	public CharSequence contentText;
	public String channelId;
	public int defaults;
	public NotificationBuilder()
	{
		// DEFAULT_LIGHTS starts out set, and build() sets it again, so it is always present.
		this.defaults = Notification.DEFAULT_LIGHTS;
	}

	public final Notification build()
	{
		this.builder = new NotificationCompat.Builder(ControlCenterApplication.instance, null);
		this.builder.mContentIntent = this.contentIntent;

		if (this.iconResId > 0)
		{
			this.builder.mNotification.icon = this.iconResId;
		}

		this.builder.setContentTitle(this.contentTitle);

		if (!TextUtils.isEmpty(this.contentText))
		{
			this.builder.setContentText(this.contentText);
		}

		this.builder.mNotification.when = System.currentTimeMillis();

		this.builder.setAutoCancel(true);

		this.builder.mPriority = this.priority;

		// Because of this OR, the DEFAULT_LIGHTS check just below always passes.
		this.defaults |= Notification.DEFAULT_LIGHTS;
		this.builder.mNotification.defaults = this.defaults;

		if ((this.defaults & Notification.DEFAULT_LIGHTS) != 0)
		{
			Notification notification = this.builder.mNotification;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		}

		// Each action item becomes one button, added in list order.
		if ((this.actions != null) && (this.actions.size() > 0))
		{
			for (NotificationActionItem item : this.actions)
			{
				this.builder.addAction(item.actionId, item.title, item.pendingIntent);
			}
		}

		this.builder.setOngoing(false);

		this.builder.setFullScreenIntent(null, true);
		this.builder.mVisibility = Notification.VISIBILITY_SECRET;

		// A channel id is applied only on API 26 and above, and never when it is empty.
		if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) && (!TextUtils.isEmpty(this.channelId)))
		{
			this.builder.mChannelId = this.channelId;
		}

		Notification notification = this.builder.build();
		// This plain assignment leaves FLAG_ONGOING_EVENT as the only flag on the returned
		// notification; any flags set earlier on the builder's notification are not kept.
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		return notification;
	}
}
