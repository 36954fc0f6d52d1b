// Stand-in for androidx.constraintlayout.widget.ConstraintLayout (AndroidX ConstraintLayout): lays
// its children out relative to each other and to itself, as the platform RelativeLayout does.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Only RelativeLayout placement applies; ConstraintLayout's layout_constraint attributes have no
 * effect in this stub.
 */
public class ConstraintLayout extends RelativeLayout {
    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
