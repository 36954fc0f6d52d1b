/*
 * Forwards a dismiss event to the listener given at construction, or does nothing when that
 * listener is null.
 */
package app.controlcenter.panel;

import android.content.DialogInterface;

public final class DismissListenerWrapper implements DialogInterface.OnDismissListener
{
	public final DialogInterface.OnDismissListener listener;

	public final void onDismiss(DialogInterface dialog)
	{
		if (this.listener != null)
		{
			this.listener.onDismiss(dialog);
		}
	}

	public DismissListenerWrapper(DialogInterface.OnDismissListener listener)
	{
		this.listener = listener;
	}
}
