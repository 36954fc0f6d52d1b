package com.cyrenex.controlcenter.permission;

/**
 * PermissionActivity for the main process; PermissionActivity itself is declared in the
 * ":service" process, so each process asks from an activity of its own.
 */
public class PermissionMainActivity extends PermissionActivity {
}
