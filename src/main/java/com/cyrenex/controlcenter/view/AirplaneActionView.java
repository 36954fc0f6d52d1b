/*
 * Shows the airplane mode setting as icon opacity, fully opaque when on and 0.3 when off, animated
 * over 300 ms. setAirplaneMode writes the global setting and marks the view pressed; only a
 * successful write updates the opacity and broadcasts the change.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.AttributeSet;

public class AirplaneActionView extends ImageViewClickAnimation
{

	public AirplaneActionView(Context context, AttributeSet attrs)
	{super(context, attrs);}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (isAirplaneModeOn()) animate().setDuration(300).alpha(1.0f).start();
		else animate().setDuration(300).alpha(0.3f).start();
	}

	public final boolean isAirplaneModeOn()
	{return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;}

	public final boolean setAirplaneMode(boolean isOn)
	{
		boolean isSuccess = false;
		try
		{
			// Any exception from this write is caught and printed, and the method returns false
			// without changing the opacity.
			isSuccess = Settings.Global.putInt(context.getContentResolver(), Settings.Global
					.AIRPLANE_MODE_ON, isOn ? 1 : 0);
			pressed = true;
			if (isSuccess)
			{
				if (isOn) animate().setDuration(300).alpha(1.0f).start();
				else animate().setDuration(300).alpha(0.3f).start();

				Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
				intent.putExtra("state", isOn);
				context.sendBroadcast(intent);

			}
		}
		catch (Exception e) { e.printStackTrace(); }
		return isSuccess;
	}
}
