/*
 * Orders MusicApp entries by their app field using that field's compareTo; the task passed to the
 * constructor is not kept.
 */
package app.controlcenter.tasks;

import com.cyrenex.controlcenter.main.CustomActionActivity;

import java.util.Comparator;

import app.model.MusicApp;

public class CustomActionComparator implements Comparator
{
    public CustomActionComparator(final CustomActionActivity.LoadActionsTask task) {
    }

    @Override
    public int compare(final Object o, final Object o2) {
        return ((MusicApp)o).app.compareTo(((MusicApp) o2).app);
    }
}
