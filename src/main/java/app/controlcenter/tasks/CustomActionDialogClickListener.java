/*
 * A dialog click listener that ignores the activity it is given and does nothing on click, for
 * buttons that need no extra work.
 */
package app.controlcenter.tasks;

import android.content.DialogInterface;

import com.cyrenex.controlcenter.main.CustomActionActivity;

public class CustomActionDialogClickListener implements DialogInterface.OnClickListener
{
    public CustomActionDialogClickListener(final CustomActionActivity activity) {
        super();
    }
    
    public void onClick(final DialogInterface dialogInterface, final int which) {
    }
}
