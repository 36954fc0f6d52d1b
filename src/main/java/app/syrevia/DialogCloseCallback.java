/*
 * Close callback that dismisses the given tip dialog.
 */
package app.syrevia;

public final class DialogCloseCallback implements TipCloseCallback {
    public SyreViaDialog dialog;

    public DialogCloseCallback(SyreViaDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void close() {
        dialog.dismiss();
    }
}
