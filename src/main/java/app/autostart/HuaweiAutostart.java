/*
 * Detects EMUI from the ro.build.version.emui system property. It opens the phone manager's
 * startup list and protected-apps list by explicit component names and inherits the other screens.
 * getVersionCode doubles as the detection that isAvailable uses.
 */
package app.autostart;

import android.content.Context;
import android.content.Intent;
import android.text.Html;

import androidx.fragment.app.Fragment;

import app.util.SystemProperty;
import com.cyrenex.controlcenter.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Huawei/Honor policy: EMUI's phone manager holds the startup manager and the protected apps.
 */
public final class HuaweiAutostart extends AutostartBase {

    /**
     * 100 plus the EMUI version: "EmotionUI_3.1" gives 131. Unresolved stays -1 and is looked up
     * again on the next call.
     */
    @Override
    public int getVersionCode() {
        if (versionCode == -1) {
            // Major and minor must each be a single digit, directly after an underscore and
            // separated by a dot; the first match wins.
            Matcher m = Pattern.compile("_(\\d)\\.(\\d)").matcher(SystemProperty.getSystemProperty("ro.build.version.emui", ""));
            if (m.find()) {
                versionCode = 100 + Integer.parseInt(m.group(1)) * 10 + Integer.parseInt(m.group(2));
            }
        }
        return versionCode;
    }

    @Override
    public boolean isAvailable() {
        return getVersionCode() != -1;
    }

    @Override
    public boolean openAutostartSettings(Fragment host, Context context, int flags) {
        Intent intent = new Intent();
        // When the phone manager lacks this component, startActivity throws
        // ActivityNotFoundException, which startIntent turns into false.
        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity");
        if (host == null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        messages.put(5, Html.fromHtml(context.getString(R.string.message_autostart_emui)));
        return startIntent(host, context, intent, flags);
    }

    @Override
    public boolean openKeepOpenSettings(Context context) {
        Intent intent = new Intent();
        intent.setClassName("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity");
        // Always a new task, because this screen is started from the context with no host.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        messages.put(4, Html.fromHtml(context.getString(R.string.message_protect_emui)));
        return startIntent(null, context, intent, 0);
    }
}
