/*
 * Shows whether the default Bluetooth adapter is on as icon opacity, full or 0.3, set when the
 * view attaches to a window.
 */
package com.cyrenex.controlcenter.view;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.util.AttributeSet;

public class BluetoothActionView extends ImageViewClickAnimation
{

	/**
	 * A null adapter, or any throwable from querying it, makes isBluetoothEnabled report off.
	 */
	public BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

	public BluetoothActionView(Context context, AttributeSet attrs)
	{super(context, attrs);}

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		if (isBluetoothEnabled()) animate().setDuration(300).alpha(1.0f).start();
		else animate().setDuration(300).alpha(0.3f).start();
	}

	public final boolean isBluetoothEnabled()
	{
		try
		{ return adapter != null && adapter.isEnabled(); }
		catch (Throwable e)
		{}
		return false;
	}

}
