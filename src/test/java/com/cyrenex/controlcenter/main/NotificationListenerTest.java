/*
 * Checks the manifest entry that lets the system bind NotificationListener: querying this app's
 * own package for the NotificationListenerService interface must find exactly that service. The
 * service must also be guarded by the permission to bind a notification listener.
 */
package com.cyrenex.controlcenter.main;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.notification.NotificationListenerService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {

    @Test
    public void systemCanBindItAsNotificationListener() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app, so listeners from other packages never count
        // toward the expected size of one.
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent(NotificationListenerService.SERVICE_INTERFACE).setPackage(app.getPackageName()), PackageManager.GET_META_DATA);
        assertEquals(1, found.size());
        assertEquals(NotificationListener.class.getName(), found.get(0).serviceInfo.name);
        assertEquals(Manifest.permission.BIND_NOTIFICATION_LISTENER_SERVICE, found.get(0).serviceInfo.permission);
    }
}
