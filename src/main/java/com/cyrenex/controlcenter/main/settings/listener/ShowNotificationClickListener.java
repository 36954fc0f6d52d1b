/*
 * On a dialog click, whichever button it is, turns the show-notification setting off in the stored
 * settings and starts the fragment's service with is_show_notification set to false.
 */
package com.cyrenex.controlcenter.main.settings.listener;

import android.content.DialogInterface;

import com.cyrenex.controlcenter.main.fragment.HandleSettingsViewFragment;

import app.util.SettingsStore;

public final class ShowNotificationClickListener implements DialogInterface.OnClickListener
{
	public final HandleSettingsViewFragment fragment;

	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		SettingsStore.SingletonHolder.INSTANCE.putBoolean("key_action_show_notification", false);
		fragment.startServiceWithExtra("is_show_notification",
				false);
	}

	public ShowNotificationClickListener(HandleSettingsViewFragment settingsViewFragment)
	{
		this.fragment = settingsViewFragment;
	}
}
