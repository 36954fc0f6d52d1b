package app.common.core.controls;

/**
 * The host of a sub-panel (the ControlCenterLayout), told when a choice there is made.
 */
public interface PanelCallback {
}
