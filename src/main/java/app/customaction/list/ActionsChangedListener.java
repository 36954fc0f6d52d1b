package app.customaction.list;

/**
 * Declares nothing. moveToAvailable casts it to CustomActionActivity.ActionsCallback.
 */
public interface ActionsChangedListener {
}
