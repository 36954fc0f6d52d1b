package androidx.preference;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for AndroidX Preference's PreferenceFragmentCompat: inflates the preference XML given in
 * onCreatePreferences and lists its entries (all of them, for a scrolling parent), a click on an
 * entry going to the preference.
 */
public abstract class PreferenceFragmentCompat extends Fragment {
    private PreferenceManager preferenceManager;

    public abstract void onCreatePreferences(Bundle savedInstanceState, String rootKey);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferenceManager(getActivity());
        // rootKey is always null here; the library passes the argument under ARG_PREFERENCE_ROOT.
        onCreatePreferences(savedInstanceState, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout list = new LinearLayout(getActivity());
        list.setOrientation(LinearLayout.VERTICAL);
        ListAdapter adapter = preferenceManager.screen.getRootAdapter();
        DataSetObserver filler = new DataSetObserver() {
            @Override
            public void onChanged() {
                list.removeAllViews();
                for (int i = 0; i < adapter.getCount(); i++) {
                    View row = adapter.getView(i, null, list);
                    if (adapter.isEnabled(i)) {
                        int position = i;
                        row.setOnClickListener(v -> preferenceManager.screen.onItemClick(null, v, position, position));
                    }
                    list.addView(row);
                }
            }
        };
        adapter.registerDataSetObserver(filler);
        filler.onChanged();
        return list;
    }

    public void addPreferencesFromResource(int preferencesResId) {
        // A new screen set after onCreateView is not shown, since the rows follow the old screen's
        // adapter; the library rebinds its list.
        preferenceManager.screen = preferenceManager.inflateFromResource(getActivity(), preferencesResId, preferenceManager.screen);
    }

    @SuppressWarnings("unchecked")
    public <T extends Preference> T findPreference(CharSequence key) {
        return (T) preferenceManager.screen.findPreference(key);
    }

    public PreferenceManager getPreferenceManager() {
        return preferenceManager;
    }
}
