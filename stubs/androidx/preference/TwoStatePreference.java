package androidx.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/**
 * Stand-in for AndroidX Preference's TwoStatePreference: an on/off entry that a click toggles and
 * that keeps its state under its key in the preference file.
 */
public abstract class TwoStatePreference extends Preference {
    private boolean checked;
    private boolean checkedSet;

    public TwoStatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        if (this.checked != checked || !checkedSet) {
            this.checked = checked;
            checkedSet = true;
            persistBoolean(checked);
            // Dependents are not updated; the library also calls notifyDependencyChange when the
            // value changes.
            notifyChanged();
        }
    }

    @Override
    protected void onClick() {
        boolean newValue = !checked;
        if (callChangeListener(newValue)) {
            setChecked(newValue);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View widget = view.findViewById(android.R.id.checkbox);
        // summaryOn and summaryOff are not applied; the library shows the one matching the state.
        if (widget instanceof Checkable) {
            ((Checkable) widget).setChecked(checked);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getBoolean(index, false);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        setChecked(restorePersistedValue ? getPersistedBoolean(checked) : (Boolean) defaultValue);
    }
}
