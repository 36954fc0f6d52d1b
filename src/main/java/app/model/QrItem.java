/*
 * Scanned QR result with a title, raw text and an optional intent.
 */
package app.model;

import android.content.Intent;

public class QrItem {
    public Intent intent;
    public String title;
    public String text;
}
