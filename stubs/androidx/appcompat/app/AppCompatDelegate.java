package androidx.appcompat.app;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;

/** Stand-in for AndroidX AppCompat's AppCompatDelegate: hands on to the platform activity. */
public class AppCompatDelegate {
    private final Activity activity;

    AppCompatDelegate(Activity activity) {
        this.activity = activity;
    }

    public void setSupportActionBar(Toolbar toolbar) {
        // Sets the platform action bar; AndroidX installs its own support action bar instead.
        activity.setActionBar(toolbar);
    }

    public void invalidateOptionsMenu() {
        activity.invalidateOptionsMenu();
    }
}
