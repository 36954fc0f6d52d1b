/*
 * Hosts the tip activity: onCreate inflates the layout, finds its TipView, fills the description
 * from the launching intent's "desc_tag" extra and gives the view an ActivityCloseCallback built
 * on this activity.
 */
package com.cyrenex.controlcenter.syrevia;

import android.app.Activity;
import android.os.Bundle;

import app.syrevia.ActivityCloseCallback;

import com.cyrenex.controlcenter.R;

/**
 * The guide tips that go with the vendor settings screens.
 */
public final class SyreVia {

    /**
     * Shows the tip text passed as "desc_tag" over the settings screen just opened, until its close
     * control is tapped.
     */
    public static class SyreViaActivity extends Activity {
        public TipView tipView;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.syrevia_activity_layout);
            tipView = (TipView) findViewById(R.id.tipview);
            tipView.descView.setText(getIntent().getCharSequenceExtra("desc_tag"));
            // Assigned after the text is set. Until then the TipView's click handler ignores taps,
            // because it checks closeCallback for null.
            tipView.closeCallback = new ActivityCloseCallback(this);
        }
    }
}
