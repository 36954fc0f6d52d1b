package androidx.core.view;

import android.view.View;

/** Stand-in for AndroidX Core's ViewCompat: the elevation members, handed on to the platform view. */
public class ViewCompat {
    public static float getElevation(View view) {
        return view.getElevation();
    }

    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }
}
