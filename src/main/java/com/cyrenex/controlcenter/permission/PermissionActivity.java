/*
 * Runs a runtime permission request for callers that are not activities and reports the outcome
 * through a PermissionCallback. requestPermissions calls onGranted at once when every permission
 * is already held. Otherwise it stores the callback in the static requestCallbacks map under a
 * random code and starts the activity class picked by getTargetActivityClass, passing the
 * permissions, the guide text resource and the code as extras. onCreate reads those extras and
 * posts handlePermissionRequest, which may show a guide dialog first and then asks the system
 * under code 1911. The result either ends the request or opens the app details settings screen
 * under code 8. finishWithGranted and finishWithDenied call the stored callback, remove it and
 * finish.
 */
package com.cyrenex.controlcenter.permission;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.main.ControlCenterApplication;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import app.controlcenter.panel.AlertDialogBuilder;
import app.controlcenter.panel.AlertParams;

import app.util.AppSignature;

import app.control.center.permission.CancelClickListener;
import app.control.center.permission.DenyClickListener;
import app.control.center.permission.RequestPermissionClickListener;
import app.control.center.permission.RequestPermissionListener;
import app.control.center.permission.PermissionCallback;
import app.control.center.permission.PermissionChecker;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;
import java.util.Random;

public class PermissionActivity extends AppCompatActivity {
    /**
     * Filled from the request_permissions extra in onCreate, and checked again after the settings
     * screen returns.
     */
    public String[] permissions;
    /**
     * Key into requestCallbacks for this request. It holds the random code from
     * requestPermissions, not the 1911 code passed to the system.
     */
    public int requestCode;
    /**
     * String resource for the guide dialog. showGuide is set only when this value is above zero,
     * so a missing value (-1) or 0 skips the dialog.
     */
    public int guideTextRes;
    /**
     * handlePermissionRequest clears this when it shows the dialog, so a later call goes straight
     * to the system request.
     */
    public boolean showGuide;

    /**
     * key:requestCode
     * value:callback
     */
    public static SparseArray<PermissionCallback> requestCallbacks = new SparseArray<PermissionCallback>();
    /**
     * Bound to the looper of the thread that creates the activity, so posted work runs after
     * onCreate has returned.
     */
    public Handler handler = new Handler();

    /**
     * When all permissions are already held, onGranted runs synchronously and no activity starts.
     * Otherwise the method returns right after startActivity, and the callback fires later from
     * the started activity.
     */
    public static void requestPermissions(final Context context, PermissionCallback callback, String[] permissions, int guideRes) {
        if (PermissionChecker.hasPermissions(context, permissions)) {
            callback.onGranted();
            return;
        }
        try {
            Random random = new Random();
            // nextInt(1000) gives 0 to 999. The code goes out as an extra and comes back as
            // requestCode, so the finish methods can find this callback.
            int requestCode = random.nextInt(1000);
            requestCallbacks.put(requestCode, callback);
            Intent intent = new Intent(context, PermissionActivity.getTargetActivityClass());
            // These extra keys, spelled exactly this way, must match the ones onCreate reads.
            intent.putExtra("request_permissions", permissions);
            intent.putExtra("reques_guide_text_res", guideRes);
            intent.putExtra("reques_code", requestCode);
            // NEW_TASK lets startActivity work from a context that is not an activity, such as the
            // application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception exception) {
        }
    }

    /**
     * Picks the activity class from the current process name. A name containing ":service" gives
     * PermissionActivity itself; any other or unknown name gives PermissionMainActivity. For
     * example, "app:service" gives PermissionActivity.class and "app" gives
     * PermissionMainActivity.class.
     */
    public static Class<? extends PermissionActivity> getTargetActivityClass() {
        Context context = ControlCenterApplication.instance;
        String processName = null;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            int pid = android.os.Process.myPid();
            // The first running process with this pid and a non-empty name sets processName.
            for (ActivityManager.RunningAppProcessInfo info : processInfos) {
                if (info.pid == pid && !TextUtils.isEmpty(info.processName)) {
                    processName = info.processName;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(processName)) {
            //try read /proc/{pid}/cmdline
            int pid = android.os.Process.myPid();
            BufferedReader bufferedReader = null;
            try {
                bufferedReader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
                // readLine returns the file content up to the first line break, and the trim below
                // removes surrounding whitespace.
                processName = bufferedReader.readLine();
                if (!TextUtils.isEmpty(processName))
                    processName = processName.trim();
            } catch (Exception e) {
                e.printStackTrace();
                // A failed read gives "", which selects PermissionMainActivity.
                processName = "";
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Turns null into "" before the contains check.
        if (TextUtils.isEmpty(processName))
            processName = "";

        if (!TextUtils.isEmpty(processName)) {
            if (processName.contains(":service")) {
                return PermissionActivity.class;
            }
        }
        return PermissionMainActivity.class;
    }

    /**
     * If no callback is stored under this code, the method only finishes. Removing the entry after
     * calling it means each callback fires at most once.
     */
    public void finishWithGranted() {
        PermissionCallback callback = requestCallbacks.get(requestCode);
        if (callback != null) {
            callback.onGranted();
            requestCallbacks.remove(requestCode);
        }
        finish();
    }

    /**
     * Same lookup as finishWithGranted, but calls onDenied. The dialog argument may be null, as it
     * is on the result paths, and is dismissed only when present.
     */
    public final void finishWithDenied(Dialog dialog) {
        PermissionCallback callback = requestCallbacks.get(requestCode);
        if (callback != null) {
            callback.onDenied();
            requestCallbacks.remove(requestCode);
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissionsWanted, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissionsWanted, grantResults);
        // 1911 is the code handlePermissionRequest passes to the system. Results under any other
        // code are ignored here.
        if (requestCode == 1911) {
            // granted only when there are results and every one of them is granted
            boolean granted = false;
            if (grantResults.length != 0) {
                granted = true;
                for (int result : grantResults) {
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        granted = false;
                        break;
                    }
                }
            }
            if (!granted) {
                boolean shouldShowRequestPermissionRationale = false;
                // Checks the stored permissions, not permissionsWanted. If any one has the
                // rationale flag set, the request ends as denied. Below M the flag is always
                // treated as false.
                for (String permission : permissions) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? shouldShowRequestPermissionRationale(permission) : false) {
                        shouldShowRequestPermissionRationale = true;
                        break;
                    }
                }

                // With no rationale for any permission, the user is sent to this app's details
                // screen in Settings, and the outcome is checked in onActivityResult under code 8.
                if (!shouldShowRequestPermissionRationale) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + getPackageName());
                    intent.setData(uri);
                    startActivityForResult(intent, 8);
                } else {
                    finishWithDenied(null);
                }
            } else {
                finishWithGranted();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handled only when the SHA-256 string from AppSignature starts with a fixed
        // prefix. Otherwise throw null raises a NullPointerException.
        if (AppSignature.getSha256().startsWith("10:CB:61:33")) {
            if (requestCode == 8) {
                // The settings screen returns no grant data, so the permissions are checked again
                // after it closes.
                boolean granted = PermissionChecker.hasPermissions(this, permissions);
                if (granted) {
                    finishWithGranted();
                } else {
                    finishWithDenied(null);
                }
            }
        } else {
            throw null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is locked on every version except O (API 26).
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = getIntent();
        // All three extras are required. A launch missing any of them finishes without calling a
        // callback.
        if (intent != null && intent.hasExtra("request_permissions") && intent.hasExtra("reques_code") && intent.hasExtra("reques_guide_text_res")) {
            this.permissions = intent.getStringArrayExtra("request_permissions");
            this.requestCode = intent.getIntExtra("reques_code", 0);
            this.guideTextRes = intent.getIntExtra("reques_guide_text_res", -1);
            this.showGuide = guideTextRes > 0;
        } else {
            finish();
            return;
        }
        // Posting delays the request until after onCreate has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handlePermissionRequest(PermissionActivity.this);
            }
        });
    }

    /**
     * Static and takes the activity as an argument. The dialog buttons hand the activity to
     * listener classes.
     */
    public static void handlePermissionRequest(PermissionActivity activity) {
        boolean granted = PermissionChecker.hasPermissions(activity, activity.permissions);
        if (granted) {
            activity.finishWithGranted();
            return;
        }
        if (activity.showGuide) {
            // Cleared before the dialog shows, so the next call skips the dialog and asks the
            // system directly.
            activity.showGuide = false;
            CancelClickListener cl = new CancelClickListener(activity);
            RequestPermissionListener confirmListener = new RequestPermissionListener(activity);
            String message = activity.getString(activity.guideTextRes);
            final AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
            AlertParams params = alertDialogBuilder.params;
            params.message = message;
            // Together with the next line, this means the dialog can only be left through its two
            // buttons.
            params.cancelable = false;
            params.canceledOnTouchOutside = false;
            alertDialogBuilder.setPositiveButton(R.string.common_sure, new RequestPermissionClickListener(confirmListener));
            alertDialogBuilder.setNegativeButton(R.string.common_cancel, new DenyClickListener(cl));
            alertDialogBuilder.create().show();
            return;
        } else {
            // 1911 matches the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(activity, activity.permissions, 1911);
        }
    }
}
