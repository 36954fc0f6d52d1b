/*
 * Forwards the inner Spinner's selections to its NamedSpinner. It records the position first, then
 * calls itemSelectedListener if one is set.
 */
package app.common.core.widget;

import android.view.View;
import android.widget.AdapterView;

import com.cyrenex.controlcenter.view.NamedSpinner;

/**
 * Hands the inner Spinner's selections on to the NamedSpinner's item listener.
 */
public final class NamedSpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final NamedSpinner namedSpinner;

    public NamedSpinnerSelectionListener(NamedSpinner namedSpinner) {
        this.namedSpinner = namedSpinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Stored before the callback, so the listener already sees the new position.
        namedSpinner.selectedPosition = position;
        if (namedSpinner.itemSelectedListener != null) {
            namedSpinner.itemSelectedListener.onItemSelected(namedSpinner, position);
        }
    }

    /**
     * selectedPosition keeps its last value here.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
