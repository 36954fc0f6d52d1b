/*
 * Shows a title TextView and a dropdown Spinner in one horizontal row; both are built in code and
 * added in that order, with a 16dp gap after the title. The title, its text appearance and the
 * spinner entries come from styled attributes. When this view's id is R.id.resolution, the entries
 * are also matched against the display's real size to pick, or insert, the current resolution.
 * Spinner selections go to a NamedSpinnerSelectionListener built with this view, and
 * itemSelectedListener holds the callback given to setOnItemSelectedListener.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import app.attrs.AttrIds;

import app.common.core.widget.NamedSpinnerSelectionListener;

import com.cyrenex.controlcenter.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A spinner widget wrapped with a title text view
 *
 */
public class NamedSpinner extends LinearLayout {
    /**
     * Listener for item selections of a {@link NamedSpinner}.
     */
    public interface NamedSpinnerItemListener {
        /**
         * <p>Callback method to be invoked when an item of the specified {@link NamedSpinner}
         * has been selected.</p>
         *
         */
        void onItemSelected(NamedSpinner namedSpinner, int selectedPosition);
    }

    public TextView nameView;
    public Spinner spinner;

    /**
     * Index applied to the spinner once in the constructor; it stays 0 unless the resolution match
     * sets it.
     */
    public int selectedPosition;

    public NamedSpinnerItemListener itemSelectedListener;

    public NamedSpinner(Context context, AttributeSet attrs) {
        super(context, attrs, 0, 0);

        setOrientation(LinearLayout.HORIZONTAL);

        // create the child views
        nameView = new TextView(context);
        spinner = new Spinner(context, Spinner.MODE_DROPDOWN);

        spinner.setOnItemSelectedListener(new NamedSpinnerSelectionListener(this));

        final TypedArray ta = context.obtainStyledAttributes(attrs, AttrIds.textAttrs, 0, 0);
        // Index 2 of AttrIds.textAttrs holds the entries, index 1 the text appearance and index 0
        // the title; the array is read until it is recycled at the end.
        CharSequence[] entries = ta.getTextArray(2);

        if (getId() == R.id.resolution && entries != null && entries.length != 0) {
            //------------adjust resolution position in list to current--------------------

            final DisplayMetrics dm = new DisplayMetrics();

            ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);

            // Entries are compared by pixel area, so "1080x1920"
            // and "1920x1080" match alike. Each entry must be "AxB" with integers, or parsing
            // throws out of the constructor.
            int width = dm.widthPixels, height = dm.heightPixels, curResProduct = width * height;
            // The first entry with the same area is selected. Otherwise, at the first entry with a
            // larger area, the current size is inserted before it as "heightxwidth" and selected;
            // this keeps the list in ascending order only if the entries are already sorted by
            // area. Example: a 1080x2340 display (area 2,527,200) with entries 720x1280,
            // 1080x1920, 1440x2560 stops at i = 2, inserts "2340x1080" there and selects 2. If no
            // entry is equal or larger, nothing is added and position 0 stays.
            for (int i = 0; i < entries.length; ++i) {
                String[] tmp = entries[i].toString().split("x");
                int resProduct = Integer.parseInt(tmp[0]) * Integer.parseInt(tmp[1]);
                if (resProduct == curResProduct) {
                    selectedPosition = i;
                    break;
                }
                else if (Integer.parseInt(tmp[0]) * Integer.parseInt(tmp[1]) > curResProduct) {
                    selectedPosition = i;
                    ArrayList<CharSequence> mEntries = new ArrayList<CharSequence>(Arrays.asList(entries));
                    mEntries.add(selectedPosition, height + "x" + width);
                    entries = mEntries.toArray(new CharSequence[0]);
                    break;
                }
            }
        }

        if (entries != null) {
            final ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item, entries);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            // Null entries leave the spinner without an adapter.
            spinner.setSelection(selectedPosition);
        }

        // set the name textAppearance
        int textAppearance = ta.getResourceId(1, android.R.style.TextAppearance_DeviceDefault_Medium);
        final CharSequence name = ta.getText(0);
        nameView.setTextAppearance(context, textAppearance);
        setName(name);

        final LinearLayout.LayoutParams layoutParams = generateDefaultLayoutParams();
        // 16dp converted to pixels, for example 32 at density 2.0.
        layoutParams.rightMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics()));

        addViewInLayout(nameView, -1, layoutParams, true);
        addViewInLayout(spinner, -1, generateDefaultLayoutParams(), true);

        // Must come after every read of ta, since a recycled TypedArray must not be used again.
        ta.recycle();
    }

    public SpinnerAdapter getAdapter() {
        return spinner.getAdapter();
    }

    @SuppressWarnings("unchecked")
    public <T> T getSelectedItem() {
        // The cast is unchecked, so a wrong T fails with ClassCastException where the caller
        // assigns the result.
        return (T) spinner.getSelectedItem();
    }

    public int getSelectedItemPosition() {
        return spinner.getSelectedItemPosition();
    }

    public void setAdapter(final SpinnerAdapter adapter) {
        spinner.setAdapter(adapter);
    }

    public void setName(final CharSequence name) {
        // A null title becomes "", which is used both as the label and as the dropdown prompt.
        CharSequence nameCS = name == null ? "" : name;
        nameView.setText(nameCS);
        spinner.setPrompt(nameCS);
    }

    public void setOnItemSelectedListener(final NamedSpinnerItemListener listener) {
        this.itemSelectedListener = listener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forwarded because disabling this layout does not disable its child spinner.
        spinner.setEnabled(enabled);
    }

    public void setSelectedPosition(final int position) {
        // Passing false changes the position without animating.
        spinner.setSelection(position, false);
    }
}
