package app.controlcenter.panel;

import android.content.DialogInterface;
import android.view.View;

/**
 * Used for the positive button. It behaves the same as DialogButtonClickListener: listener first,
 * then the guarded dismiss.
 */
public final class DialogButtonTapListener implements View.OnClickListener
{
	public final CustomAlertDialog owner;
	public final DialogInterface.OnClickListener listener;
	public final int which;

	public final void onClick(View v)
	{
		owner.dismissWithResult(this.listener, this.which);
	}

	public DialogButtonTapListener(CustomAlertDialog customAlertDialog, DialogInterface.OnClickListener listener, int which)
	{
		this.owner = customAlertDialog;
		this.listener = listener;
		this.which = which;
	}
}
