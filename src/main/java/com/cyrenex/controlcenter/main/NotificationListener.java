package com.cyrenex.controlcenter.main;

import android.service.notification.NotificationListenerService;

/**
 * Notification-listener access for this component is what lets the music panel read the media
 * sessions of other apps (MediaSessionManager.getActiveSessions takes it as the caller's
 * listener); the notifications themselves are not used.
 */
public class NotificationListener extends NotificationListenerService {
}
