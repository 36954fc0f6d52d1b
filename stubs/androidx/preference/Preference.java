package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for AndroidX Preference's Preference (not served here), on the platform preferences.
 * A PreferenceCategory must be one of these and also a platform group that the platform inflater
 * fills, so the base is the platform PreferenceGroup; a plain entry simply holds no children.
 */
public class Preference extends android.preference.PreferenceGroup {

    public interface OnPreferenceClickListener {
        boolean onPreferenceClick(Preference preference);
    }

    public Preference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.preferenceStyle);
    }

    public Preference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPreferenceClickListener(OnPreferenceClickListener listener) {
        super.setOnPreferenceClickListener(listener == null ? null : p -> listener.onPreferenceClick(this));
    }
}
