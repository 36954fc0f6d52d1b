package androidx.appcompat.widget;

import android.content.Context;

/** Stand-in for AndroidX AppCompat's ShareActionProvider: the platform ShareActionProvider. */
public class ShareActionProvider extends android.widget.ShareActionProvider {
    public ShareActionProvider(Context context) {
        super(context);
    }
}
