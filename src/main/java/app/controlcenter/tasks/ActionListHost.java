package app.controlcenter.tasks;

/**
 * Marks the screen that hosts the custom action lists. The adapters keep it as their host and
 * cast it to CustomActionActivity.
 */
public interface ActionListHost {
}
