package app.customaction.list;

import java.util.List;

import app.model.MusicApp;

/**
 * Told the chosen actions, in display order, after each add, remove or move.
 */
public interface ActionsChangedListener {
    void onActionsChanged(List<MusicApp> items);
}
