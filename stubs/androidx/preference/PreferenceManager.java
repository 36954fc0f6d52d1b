package androidx.preference;

import android.app.Activity;
import android.preference.PreferenceScreen;

/**
 * Stand-in for AndroidX Preference's PreferenceManager: the platform PreferenceManager (default
 * preference file, XML inflation), holding the screen its fragment inflated.
 */
public class PreferenceManager extends android.preference.PreferenceManager {
    PreferenceScreen screen;

    PreferenceManager(Activity activity) {
        super(activity, 100);
    }

    public PreferenceScreen getPreferenceScreen() {
        return screen;
    }
}
