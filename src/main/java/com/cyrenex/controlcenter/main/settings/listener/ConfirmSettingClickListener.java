package com.cyrenex.controlcenter.main.settings.listener;

import android.content.DialogInterface;

import com.cyrenex.controlcenter.main.fragment.HandleSettingsViewFragment;

public final class ConfirmSettingClickListener implements DialogInterface.OnClickListener
{
	public final HandleSettingsViewFragment fragment;

	/**
	 * The button index is ignored; every click does the same thing.
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		// The suppress flag is raised before setChecked(true) is called, so anything that call reaches
		// already sees it set.
		fragment.suppressNotificationToggle = true;
		fragment.showNotificationPref.setChecked(true);
	}

	public ConfirmSettingClickListener(HandleSettingsViewFragment settingsViewFragment)
	{
		this.fragment = settingsViewFragment;
	}
}
