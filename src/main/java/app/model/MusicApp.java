/*
 * Serializable holder for a music app's name, package, icon and display label. The label is set
 * only through its field, never by a constructor, and toString prints it under the key "name".
 */
package app.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public final class MusicApp implements Serializable {
    public Drawable icon;
    public String label;
    public String pkg;
    public String app;

    public MusicApp() {
    }

    public MusicApp(String app, String pkg, Drawable icon) {
        this.app = app;
        this.pkg = pkg;
        this.icon = icon;
    }

    @Override
    public String toString() {
        return "MusicApp{app='"
                + app
                + '\''
                + ", pkg='"
                + pkg
                + '\''
                + ", name='"
                + label
                + '\''
                + ", d="
                + icon
                + '}';
    }
}
