package androidx.preference;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for AndroidX Preference's SwitchPreferenceCompat: a TwoStatePreference shown with a switch.
 */
public class SwitchPreferenceCompat extends TwoStatePreference {

    public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(com.cyrenex.controlcenter.R.layout.preference_widget_switch_compat);
    }
}
