/*
 * Base for observers of system settings. Each subclass supplies the setting URIs it watches and
 * whether it is enabled. Change callbacks arrive on the handler from AppExecutors.getHandler(0).
 */
package app.settings.observer;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;

import app.util.AppExecutors;

public abstract class SettingsObserver extends ContentObserver {

    public ContentResolver resolver;

    public SettingsObserver(Context context) {
        super(AppExecutors.getHandler(0));
        resolver = context.getContentResolver();
    }

    public abstract boolean isEnabled();

    public abstract Uri[] getUris();
}
