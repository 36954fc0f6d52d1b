/*
 * When the dialog is cancelled, cancels the activity's picture task, if one is set, passing false.
 * It then clears the field so the same task is not cancelled twice.
 */
package app.controlcenter.tasks;

import android.content.DialogInterface;

import com.cyrenex.controlcenter.main.ClipPictureActivity;

public class ClipCancelListener implements DialogInterface.OnCancelListener
{
    public final ClipPictureActivity activity;
    
    public ClipCancelListener(final ClipPictureActivity activity) {
        super();
        this.activity = activity;
    }
    
    public void onCancel(final DialogInterface dialogInterface) {
        if (this.activity.pictureTask != null) {
            this.activity.pictureTask.cancel(false);
            this.activity.pictureTask = null;
        }
    }
}
