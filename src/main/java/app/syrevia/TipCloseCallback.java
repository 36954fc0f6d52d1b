/*
 * Set as the tip view's closeCallback; the implementations either finish the tip activity or
 * dismiss the tip dialog.
 */
package app.syrevia;

public interface TipCloseCallback {
    void close();
}
