package app.controlcenter.panel;

import android.content.DialogInterface;
import android.view.View;

/**
 * Used for the negative and positive buttons. The click goes to dismissWithResult, which runs the
 * listener before the dismiss guard decides whether the dialog closes.
 */
public final class DialogButtonClickListener implements android.view.View.OnClickListener {
    public final CustomAlertDialog owner;
    public final DialogInterface.OnClickListener listener;
    public final int which;

    public final void onClick(View view) {
        CustomAlertDialog dialog = this.owner;
        DialogInterface.OnClickListener clickListener = this.listener;
        dialog.dismissWithResult(clickListener, this.which);
    }

    public DialogButtonClickListener(CustomAlertDialog dialog, DialogInterface.OnClickListener listener, int which) {
        this.owner = dialog;
        this.listener = listener;
        this.which = which;
    }
}
