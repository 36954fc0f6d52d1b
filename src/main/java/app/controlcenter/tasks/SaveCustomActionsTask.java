/*
 * Writes the chosen action packages to the settings store under eight slot keys. It writes nothing
 * when the list is null or empty.
 */
package app.controlcenter.tasks;

import java.util.List;

import app.model.MusicApp;
import app.util.SettingsStore;

public final class SaveCustomActionsTask implements Runnable {
    public final List actions;

    public SaveCustomActionsTask(final List actions) {
        this.actions = actions;
    }

    @Override
    public final void run() {
        if (this.actions != null && this.actions.size() > 0) {
            int i = 0;
            int index = 0;
            // The loop always writes eight slots: with three actions, keys 0 to 2 get package
            // names and keys 3 to 7 get an empty string, and actions past the eighth are ignored.
            while (i < 8) {
                final SettingsStore instance = SettingsStore.SingletonHolder.INSTANCE;
                String pkg;
                if (index < this.actions.size()) {
                    pkg = ((MusicApp) this.actions.get(index)).pkg;
                } else {
                    pkg = "";
                }
                instance.putString("key_action_custom_choose" + index, pkg);
                ++i;
                ++index;
            }
        }
    }
}
