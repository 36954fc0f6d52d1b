/*
 * Seeds the custom action slots with defaults by writing the first package names from ActionIcons
 * into the settings store under key_action_custom_choose0 onward.
 */
package app.controlcenter.tasks;

import com.cyrenex.controlcenter.main.util.ActionIcons;

import java.util.Objects;

import app.util.SettingsStore;

public final class DefaultActionsInitTask implements Runnable {
    public static final DefaultActionsInitTask instance;

    static {
        instance = new DefaultActionsInitTask();
    }

    @Override
    public final void run() {
        final String[] actionPackages = ActionIcons.getActionPackages();
        // At most four slots are filled: with two packages only keys 0 and 1 are written, and with
        // six, keys 0 to 3.
        for (int length = actionPackages.length, min = Math.min(length, 4), i = 0; i < min; ++i) {
            final String s = actionPackages[i];
            final SettingsStore instance = SettingsStore.SingletonHolder.INSTANCE;
            Objects.requireNonNull(instance);
            instance.putString("key_action_custom_choose" + i, s);
        }
    }
}
