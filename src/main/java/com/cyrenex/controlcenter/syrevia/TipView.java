/*
 * Builds a vertical card from the tip_view layout in the constructor and keeps its description and
 * close TextViews. It registers itself as the close view's click listener. onClick forwards to
 * closeCallback, which callers assign after construction.
 */
package com.cyrenex.controlcenter.syrevia;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.syrevia.TipCloseCallback;

import com.cyrenex.controlcenter.R;

/**
 * A tip card: the guide text and a close control that hands on to closeCallback.
 */
public class TipView extends LinearLayout implements View.OnClickListener {
    public final TextView descView;
    public final TextView closeView;
    public TipCloseCallback closeCallback;

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // The layout is inflated into this view, so the findViewById calls below can find its
        // children.
        inflate(context, R.layout.tip_view, this);
        descView = (TextView) findViewById(R.id.tip_desc);
        closeView = (TextView) findViewById(R.id.tip_close);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // A tap that comes before closeCallback is assigned does nothing and does not throw.
        if (closeCallback != null) {
            closeCallback.close();
        }
    }
}
