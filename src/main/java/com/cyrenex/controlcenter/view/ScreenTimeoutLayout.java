/*
 * A panel of six buttons that set the system screen-off timeout. The constructor inflates the
 * layout, binds the buttons in a fixed order and maps each button index to a timeout in
 * milliseconds. A click writes the matching value to Settings.System; then, if callbackHost is
 * set, it toggles the host's collapseExpandLayout and shows its mainLayout. The button matching
 * the current timeout is tinted at construction and again each time the panel becomes visible.
 */
package com.cyrenex.controlcenter.view;

import android.content.Context;
import android.graphics.Color;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import app.common.core.controls.PanelCallback;

import app.controlcenter.panel.ControlCenterLayout;

import app.common.core.widget.ControlCenterPanel;

import com.cyrenex.controlcenter.R;

public class ScreenTimeoutLayout extends ControlCenterPanel implements View.OnClickListener {
    public PanelCallback callbackHost;

    public Context context;

    /**
     * The order must match timeoutValues, because index i here is key i there.
     */
    public Button[] timeoutButtons;

    /**
     * Each key is a button index and each value a timeout in ms; for example, 0 maps to 15000 (15
     * s) and 5 to 1800000 (30 min).
     */
    public SparseIntArray timeoutValues;

    public ScreenTimeoutLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            this.context = context;

            LayoutInflater.from(context).inflate(R.layout.screen_time_out_layout, this);

            timeoutButtons = new Button[6];
            timeoutButtons[0] = (Button) findViewById(R.id.time_out_15s);
            timeoutButtons[1] = (Button) findViewById(R.id.time_out_30s);
            timeoutButtons[2] = (Button) findViewById(R.id.time_out_1m);
            timeoutButtons[3] = (Button) findViewById(R.id.time_out_2m);
            timeoutButtons[4] = (Button) findViewById(R.id.time_out_10m);
            timeoutButtons[5] = (Button) findViewById(R.id.time_out_30m);

            for (Button button : timeoutButtons) {
                button.setOnClickListener(this);
            }

            timeoutValues = new SparseIntArray(6);

            int[] timeoutValueArray = {15000, 30000, 60000, 120000, 600000, 1800000};
            for (int i = 0; i < timeoutValueArray.length; ++i)
                timeoutValues.put(i, timeoutValueArray[i]);

            refreshTimeoutButtons();
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View view) {
        if (view != null) {
            for (int i = 0; i < timeoutButtons.length; ++i)
                if (timeoutButtons[i] == view)
                    try {
                        // Writing system settings needs the WRITE_SETTINGS grant. Without it
                        // putInt throws, the error is caught, and the host is still notified
                        // below.
                        Settings.System.putInt(context.getContentResolver(),
                                Settings.System.SCREEN_OFF_TIMEOUT, timeoutValues.get(i));
                        break;
                    } catch (Throwable e) {

                    }
            // notify the hosting control center layout
            if (callbackHost != null) {
                // callbackHost must be a ControlCenterLayout, since it is cast here.
                ControlCenterLayout layout = (ControlCenterLayout) callbackHost;
                layout.collapseExpandLayout.toggle();
                ConstraintLayoutAnimation animationLayout = layout.mainLayout;
                animationLayout.position = 3;
                animationLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void refreshTimeoutButtons() {
        try {
            int mTimeout = (int)(float)Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);

            // Keys 0 to 5 were put in ascending order, so a value's index in the array equals its
            // key and its button index. A timeout not in the list, such as 300000, gives -1 and
            // leaves every button colour as it was.
            int iActiveTimeout = timeoutValues.indexOfValue(mTimeout);
            if (iActiveTimeout >= 0)
                for (int i = 0; i < timeoutButtons.length; ++i)
                    // highlight the active timeout button only
                    timeoutButtons[i].setTextColor(i != iActiveTimeout ? Color.WHITE : getResources().getColor(R.color.blue_transparent));
        } catch (Settings.SettingNotFoundException e) {

        }
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == View.VISIBLE) {
            refreshTimeoutButtons();
        }
    }
}
