/*
 * Mutable holder that AlertDialogBuilder fills one field at a time before create() reads them.
 */
package app.controlcenter.panel;

import android.content.Context;
import android.content.DialogInterface;

/**
 * What AlertDialogBuilder.create() puts into a CustomAlertDialog.
 */
public final class AlertParams {
    public final Context context;
    public final int themeResId;
    public CharSequence title;
    public CharSequence message;
    public boolean isHtml;
    public boolean showTitle;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence negativeText;
    public DialogInterface.OnClickListener negativeListener;
    /**
     * Both cancel flags start true; every other field stays null or false until the builder sets
     * it.
     */
    public boolean cancelable = true;
    public boolean canceledOnTouchOutside = true;

    public AlertParams(Context context, int themeResId) {
        this.context = context;
        this.themeResId = themeResId;
    }
}
