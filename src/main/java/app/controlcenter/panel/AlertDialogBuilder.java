/*
 * Collects dialog settings in a shared AlertParams and turns them into a CustomAlertDialog in one
 * create() call. Callers set title, message and cancel flags on params directly, or use the button
 * setters, which resolve string resources through the params' context. create() reads each field
 * and applies it to a newly built dialog, so a button without a label is hidden rather than left
 * empty.
 */
package app.controlcenter.panel;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;

import com.cyrenex.controlcenter.R;

public final class AlertDialogBuilder {
    /**
     * Public so callers can fill in title, message and flags directly before calling create().
     */
    public final AlertParams params;

    public AlertDialogBuilder(final Context c) {
        params = new AlertParams(c, 0);
    }

    public final AlertDialogBuilder setNegativeButton(final int resId, final DialogInterface.OnClickListener l) {
        // getText keeps any styling from the resource, while the positive label goes through
        // getString, which returns a plain String.
        params.negativeText = params.context.getText(resId);
        params.negativeListener = l;
        return this;
    }

    public final AlertDialogBuilder setPositiveButton(final int resId, final DialogInterface.OnClickListener l) {
        params.positiveText = params.context.getString(resId);
        params.positiveListener = l;
        return this;
    }

    public final CustomAlertDialog create() {
        final AlertParams p = params;
        final CustomAlertDialog dialog;
        // A themeResId of 0 is treated as no theme, and R.style.custom_alter_dialog_style is used
        // in its place.
        if (p.themeResId == 0) {
            dialog = new CustomAlertDialog(p.context, R.style.custom_alter_dialog_style);
        } else {
            dialog = new CustomAlertDialog(p.context, p.themeResId);
        }
        dialog.setTitle(p.title);
        final CharSequence message = p.message;
        if (message != null) {
            // With isHtml set, the message is first turned into a plain string and then parsed by
            // Html.fromHtml, so spans already on it do not survive.
            dialog.setMessage(p.isHtml ? Html.fromHtml(message.toString()) : message);
        }
        final boolean hasPositive;
        final CharSequence positiveText = p.positiveText;
        if (positiveText != null) {
            hasPositive = true;
            // -1 and -2 are the values of DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE.
            dialog.setButton(-1, positiveText, p.positiveListener);
        } else {
            hasPositive = false;
            dialog.hideButton(-1);
        }
        final CharSequence negativeText = p.negativeText;
        if (negativeText != null) {
            dialog.setButton(-2, negativeText, p.negativeListener);
        } else {
            dialog.hideButton(-2);
        }
        final boolean hasButtons = hasPositive || negativeText != null;
        // The button row is shown when either label exists.
        dialog.buttonContainer.setVisibility(hasButtons ? View.VISIBLE : View.GONE);
        // Every create() sets these hooks to null, so callers who need a guard or listener must
        // set it on the returned dialog.
        dialog.dismissGuard = null;
        // params and p are the same object, so reading either gives the same flags.
        dialog.setCancelable(params.cancelable);
        dialog.setCanceledOnTouchOutside(params.canceledOnTouchOutside);
        dialog.setOnCancelListener(null);
        dialog.setOnDismissListener(null);
        // Only non-cancelable dialogs get this listener. It swallows back and menu, and any other
        // key is left to the dialog.
        dialog.setOnKeyListener(!p.cancelable ? new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU))
                    return true;
                return false;
            }
        } : null);
        return dialog;
    }
}
