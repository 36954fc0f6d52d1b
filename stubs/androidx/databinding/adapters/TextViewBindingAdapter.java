package androidx.databinding.adapters;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Stand-in for AndroidX Data Binding's TextViewBindingAdapter (not served here): sets a bound text
 * only when it differs from the shown one.
 */
public class TextViewBindingAdapter {
    public static void setText(TextView view, CharSequence text) {
        CharSequence old = view.getText();
        // Span-only changes are skipped here; the library compares Spanned text with equals.
        if (text == old || (text == null && old.length() == 0) || (text != null && TextUtils.equals(text, old))) {
            return;
        }
        view.setText(text);
    }
}
