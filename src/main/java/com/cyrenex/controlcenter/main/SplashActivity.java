package com.cyrenex.controlcenter.main;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Xml;

import androidx.appcompat.widget.AppCompatImageView;

import com.cyrenex.controlcenter.R;

import h.b.c.l_2;
import h.i.c.b.h_2;

import app.controlcenter.tasks.DefaultActionsInitTask;
import app.controlcenter.tasks.SplashToMainTask;
import app.control.core.util.AppSettings;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SplashActivity extends l_2 {
    public static final int DEFAULT_VALUE = 0;
    public AppCompatImageView logoView;
    public h.y.a.a.b animatedDrawable;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_layout);
        logoView = findViewById(R.id.cursiveIcon);

        // Load the animated vector drawable, natively on API 24+ or by parsing the XML below that
        h.y.a.a.b drawable = null;
        // API 24 and above load the animated vector natively. Older versions parse the drawable
        // XML by hand.
        if (Build.VERSION.SDK_INT >= 24) {
            drawable = new h.y.a.a.b(this, null, null);
            drawable.n = h_2.a(getResources(), R.drawable.avd_handwriting_android_design, getTheme());
            drawable.n.setCallback(drawable.r);
            new h.y.a.a.b.c(drawable.n.getConstantState());
        } else {
            Resources resources = getResources();
            try {
                XmlPullParser parser = resources.getXml(R.drawable.avd_handwriting_android_design);
                AttributeSet attrs = Xml.asAttributeSet(parser);
                int type;
                // Skips to the root element; a document with no element at all is rejected.
                do {
                    type = parser.next();
                } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
                if (type != XmlPullParser.START_TAG) {
                    throw new XmlPullParserException("No start tag found");
                }
                drawable = h.y.a.a.b.a(this, getResources(), parser, attrs, getTheme());
            } catch (XmlPullParserException | IOException e) {
                // A parse failure leaves the drawable null.
                Log.e("AnimatedVDCompat", "parser error", e);
            }
        }
        animatedDrawable = drawable;
        logoView.setImageDrawable(drawable);
        // Stopping first makes start play the animation from the beginning.
        animatedDrawable.stop();
        animatedDrawable.start();

        // An empty first custom app slot means the default actions have not been written yet, so
        // they are set up off the main thread.
        if (TextUtils.isEmpty(AppSettings.Holder.INSTANCE.getCustomChooseApp(0))) {
            new Thread(DefaultActionsInitTask.INSTANCE).start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The main screen opens 3000 ms after each resume.
        logoView.postDelayed(new SplashToMainTask(this), 3000);
    }
}
