/*
 * Runs a started service that keeps a small draggable handle window on screen and opens a control
 * panel window from it. onCreate prepares the window manager, the gesture detector, the stored
 * flags, the screen metrics and the window type. onStartCommand then does one of three things: it
 * applies a single setting sent as an intent extra, attaches the handle on the chosen edge, or
 * removes the handle and turns the feature off. Touches on the handle go through onTouch, which
 * either repositions it while isActionSettings is true or lets the gesture detector call
 * switchViews to fade the handle out and reveal the panel. actionParams, actionType and the stored
 * x/y offsets are shared by applyActionLayout, onTouch and onStartCommand, so they must stay in
 * step.
 */
package com.cyrenex.controlcenter.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.view.ConstraintLayoutAnimation;
import com.cyrenex.controlcenter.view.ImageViewClickAnimation;

import androidx.core.view.GestureDetectorCompat;

import app.controlcenter.tasks.HapticFeedbackTask;
import app.controlcenter.tasks.KeepAliveStartTask;
import app.controlcenter.tasks.OverlayCreateTask;
import app.controlcenter.tasks.ActionViewReattachTask;
import app.controlcenter.tasks.ControlViewReattachTask;
import app.controlcenter.panel.ControlCenterLayout;
import app.syrevia.SyreViaHelper;
import app.apps.finder.AppTaskController;
import app.settings.observer.SettingsObserver;
import app.util.DisplayUtils;
import app.util.SettingsStore;
import app.util.AppSignature;
import app.util.SystemHelper;
import app.view.action.ActionAnimationListener;
import app.view.action.ActionContainer;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the touch listener and the action callback of the handle; inflateActionView
 * registers both on the container.
 */
public class ControlCenterService extends KeepAliveService
        implements View.OnTouchListener, ActionContainer.ActionCallback {
    public static final String TAG = ControlCenterService.class.getSimpleName();

    /**
     * Handle container; it is null until first shown and is set back to null when adding it to the
     * window manager fails.
     */
    public ActionContainer actionView;
    public ControlCenterLayout controlView;
    /**
     * Layout of the handle window; it is set to null when the handle is hidden, so the next show
     * builds it again from stored settings.
     */
    public WindowManager.LayoutParams actionParams;
    public WindowManager.LayoutParams controlParams;

    /**
     * Handle edge: 0 is bottom, 1 is left and 2 is right, matching the gravities set in
     * applyActionLayout.
     */
    public int actionType;
    /**
     * When true, a plain touch down opens the panel and flings are ignored; when false, and
     * outside handle settings, a fling toward the screen interior opens it.
     */
    public boolean touchOpenEnabled;
    public boolean lockScreenShown;
    public boolean vibrateEnabled;

    /**
     * Raw touch-down coordinates and the window offset at that moment; a move sets the offset to
     * the start offset plus the finger's travel.
     */
    public float touchDownRawX;
    public float touchDownRawY;
    public int initialParamX;
    public int initialParamY;
    /**
     * Read once in onCreate and used to clamp the handle offset in onTouch.
     */
    public int screenHeight;
    public int screenWidth;
    public int statusBarHeight;

    public WindowManager windowManager;
    public LayoutInflater layoutInflater;
    public Vibrator vibrator;
    public GestureDetectorCompat gestureHelper;

    /**
     * When true, the handle is being positioned from settings: onTouch drags it and the gesture
     * callbacks do not open the panel.
     */
    public boolean isActionSettings = false;
    public Handler handler;

    /**
     * Window type computed by updateWindowType and copied into actionParams and controlParams.
     */
    public int windowType;

    /**
     * Listens to the handle's gestures; the haptic feedback task reaches the service through it.
     */
    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        public final ControlCenterService service = ControlCenterService.this;
    }

    /**
     * With the lock-screen option on, overlay permission granted and an API level below O, the
     * type is TYPE_SYSTEM_ERROR so the handle can appear above the lock screen. Otherwise, levels
     * below N_MR1 without the vendor permission requirement use TYPE_TOAST, O and later use
     * TYPE_APPLICATION_OVERLAY, and every remaining case uses TYPE_SYSTEM_ALERT.
     */
    public final void updateWindowType() {
        if (lockScreenShown && SystemHelper.canDrawOverlays(this)
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        } else {
            windowType = Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1 && !SystemHelper.vendorRequiresOverlayPermission()
                    ? WindowManager.LayoutParams.TYPE_TOAST
                    : Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
    }

    /**
     * Sets gravity, size, window animation and offsets of actionParams for one edge, so
     * actionParams must already exist. The thickness is fixed at 20 dp and the length comes from
     * the stored size setting.
     */
    public final void applyActionLayout(int actionType) {
        int animations, gravity;
        // The arithmetic is integer before the floor: a stored 45 gives 90*45/100 = 40, plus 60 =
        // 100 dp; 0 gives 60 dp and 100 gives 150 dp.
        int percent = (int) (Math.floor(90 * SettingsStore.SingletonHolder.INSTANCE.mmkv.decodeInt(
                "key_action_size_percent", 45) / 100) + 60);
        switch (actionType) {
            case 0: {
                gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                actionParams.height = DisplayUtils.dpToPx(20);
                actionParams.width = DisplayUtils.dpToPx(percent);
                animations = R.style.ActionViewAnimationBottom;
                break;
            }
            case 1:
            case 2: {
                actionParams.height = DisplayUtils.dpToPx(percent);
                actionParams.width = DisplayUtils.dpToPx(20);
                if (actionType == 2) {
                    gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    animations = R.style.ActionViewAnimationRight;
                } else {
                    gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    animations = R.style.ActionViewAnimationLeft;
                }
                break;
            }
            // Any other value sets only right-edge gravity and animation; width and height keep
            // whatever actionParams already holds.
            default: {
                animations = R.style.ActionViewAnimationRight;
                gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                break;
            }
        }
        actionParams.gravity = gravity;
        actionParams.windowAnimations = animations;
        SettingsStore store = SettingsStore.SingletonHolder.INSTANCE;
        // Restores the offset that onTouch saved, measured from the gravity edge; onStartCommand
        // resets these keys to 0 before calling this when the edge changes.
        actionParams.x = store.mmkv.decodeInt("key_action_x_location", 0);
        actionParams.y = store.mmkv.decodeInt("key_action_y_location", 0);
    }

    /**
     * Builds or rebuilds the handle content for an edge and then tints it with the stored color.
     * The first call creates the container and registers this service on it; later calls keep the
     * container, swap its children and pass the new edge to the panel. layoutInflater must already
     * be set, so this runs only after onCreate.
     */
    public final void inflateActionView(int actionType) {
        // the layouts of the action types follow each other
        if (actionView == null) {
            actionView = new ActionContainer(this);
            layoutInflater.inflate(
                    2131492892 + actionType, actionView, true);
            actionView.setOnTouchListener(this);
            actionView.setCallback(this);
        } else {
            actionView.removeAllViews();
            layoutInflater.inflate(
                    2131492892 + actionType, actionView, true);

            // The panel and its main layout open from the same edge as the handle, so both
            // positions follow actionType.
            if (controlView != null) {
                // sync panel positions
                controlView.panelPosition = actionType;
                controlView.mainLayout.position = actionType;
            }
        }

        int mActionColor = SettingsStore.SingletonHolder.INSTANCE.mmkv.decodeInt("key_action_color", 0x9252B163);
        // The layout is inflated into the container, so child 0 is its root, and that root's
        // background receives the color.
        tintBackground(mActionColor, actionView.getChildAt(0).getBackground());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();
        boolean handled = gestureHelper.onTouchEvent(event);
        try {
            if (!isActionSettings) {
                return handled;
            }
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    switch (actionType) {
                        case 0: {
                            initialParamX = actionParams.x;
                            touchDownRawX = event.getRawX();

                            initialParamY = actionParams.y;
                            touchDownRawY = event.getRawY();
                            break;
                        }
                        case 1:
                        case 2: {
                            initialParamY = actionParams.y;
                            touchDownRawY = event.getRawY();
                            break;
                        }
                    }
                    // falls through: the position is clamped and stored on down as well
                }
                case MotionEvent.ACTION_UP: {
                    switch (actionType) {
                        case 0: {
                            // Horizontal offsets stay within half the screen width on either side
                            // of centre: with screenWidth 1080 the range is -540 to 540.
                            if (actionParams.x > screenWidth / 2) {
                                actionParams.x = screenWidth / 2;
                            }

                            if (actionParams.x < (-screenWidth) / 2) {
                                actionParams.x = (-screenWidth) / 2;
                            }
                            break;
                        }
                        case 1:
                        case 2: {
                            // The vertical range leaves out the status bar: screenHeight 2340 and
                            // statusBarHeight 72 give halfHeight 1134, so y stays within -1134 to
                            // 1134.
                            int halfHeight = (screenHeight - statusBarHeight) / 2;

                            if (actionParams.y > halfHeight) {
                                actionParams.y = halfHeight;
                            }

                            if (actionParams.y < -halfHeight) {
                                actionParams.y = -halfHeight;
                            }
                            break;
                        }
                    }

                    // These stored offsets are read back by applyActionLayout when the handle is
                    // rebuilt.
                    SettingsStore.SingletonHolder.INSTANCE.putInt("key_action_x_location",
                            actionParams.x);
                    SettingsStore.SingletonHolder.INSTANCE.putInt("key_action_y_location",
                            actionParams.y);

                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    switch (actionType) {
                        case 0: {
                            // The offset follows the finger from the touch-down snapshot: a start
                            // at x 100 with a 50 px drag to the right gives 150.
                            actionParams.x = initialParamX + (int) (event.getRawX() - touchDownRawX);
                            break;
                        }
                        case 1:
                        case 2: {
                            actionParams.y = initialParamY + (int) (event.getRawY() - touchDownRawY);
                            break;
                        }
                    }

                    // The new offset is applied at once; the stored value is written only on the
                    // next down or up.
                    windowManager.updateViewLayout(actionView, actionParams);
                    break;
                }
            }
            return true;
        } catch (Exception ex) {
            // Any exception while moving or saving leaves the event unhandled instead of ending
            // the service.
            return false;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        this.layoutInflater = LayoutInflater.from(this);

        // A touch down opens the panel only in touch-open mode and a fling opens it otherwise;
        // both are blocked while the handle is being positioned.
        this.gestureHelper = new GestureDetectorCompat(this, new GestureListener() {
            @Override
            public boolean onDown(MotionEvent event) {
                if (!ControlCenterService.this.isActionSettings
                        && ControlCenterService.this.touchOpenEnabled) {
                    switchViews();
                }

                // Vibration runs on every touch down the detector reports, in handle settings too,
                // on a new thread each time; here this is the listener, not the service.
                if (vibrateEnabled) {
                    new Thread(new HapticFeedbackTask(this)).start();
                }
                // Outside handle settings onTouch returns this value, and a view that does not
                // consume the down event receives no later moves, so onFling would never fire.
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                try {
                    if (!(ControlCenterService.this.isActionSettings
                            || ControlCenterService.this.touchOpenEnabled)) {
                        // The distance is measured toward the screen interior: a bottom handle
                        // needs an upward swipe, a left handle a rightward one and the right
                        // (default) handle a leftward one; for example, e1.y 2000 and e2.y 1900
                        // give 100.
                        float swipeDistance;
                        switch (actionType) {
                            case 0: {
                                swipeDistance = e1.getY() - e2.getY();
                                break;
                            }
                            case 1: {
                                swipeDistance = e2.getX() - e1.getX();
                                break;
                            }
                            default: {
                                swipeDistance = e1.getX() - e2.getX();
                                break;
                            }
                        }
                        // Swipes shorter than the system touch slop are ignored.
                        if (swipeDistance >= ViewConfiguration.get(getApplicationContext()).getScaledTouchSlop()) {
                            switchViews();
                            return true;
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                return false;
            }
        });

        // Stored flags are loaded before updateWindowType, because that method reads
        // lockScreenShown.
        this.touchOpenEnabled = SettingsStore.SingletonHolder.INSTANCE.mmkv.decodeBool("key_action_touch_open", false);
        this.lockScreenShown = SettingsStore.SingletonHolder.INSTANCE.isLockScreenOn();
        this.vibrateEnabled = SettingsStore.SingletonHolder.INSTANCE.isVibratorEnabled();
        this.handler = new Handler();

        this.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        updateWindowType();
        // foregroundStarted comes from the inherited keep-alive service, and the start task is
        // posted so it runs after onCreate returns.
        if (!foregroundStarted) {
            new Handler().post(new KeepAliveStartTask(this));
        }

        this.screenHeight = DisplayUtils.getScreenHeight();
        this.screenWidth = DisplayUtils.getScreenWidth();
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // When the system dimension is missing, it falls back to 24 dp from M on and 25 dp before
        // it; at density 3.0 that is 72 or 75 px.
        this.statusBarHeight = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) :
                (int) Math.ceil((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        ? 24 : 25) * getResources().getDisplayMetrics().density);

        // If no calculator or clock app has been chosen yet, AppTaskController starts a task for
        // that target.
        if (TextUtils.isEmpty(SettingsStore.SingletonHolder.INSTANCE.getCalculatorApp())) {
            AppTaskController.InstanceHolder.instance.startTask(
                    AppTaskController.Target.CALCULATOR);
        }

        if (TextUtils.isEmpty(SettingsStore.SingletonHolder.INSTANCE.getClockApp())) {
            AppTaskController.InstanceHolder.instance.startTask(
                    AppTaskController.Target.ALARMCLOCK);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (controlView != null) {
            controlView.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        removeActionView();

        if (isControlViewAttached()) {
            windowManager.removeView(controlView);
        }

        ControlCenterLayout panel = controlView;
        if (panel != null) {
            if (panel.settingsChangeReceiver != null) {
                panel.getContext().unregisterReceiver(panel.settingsChangeReceiver);
                panel.settingsChangeReceiver = null;
            }
            if (panel.systemDialogReceiver != null) {
                panel.getContext().unregisterReceiver(panel.systemDialogReceiver);
                panel.systemDialogReceiver = null;
            }
            SettingsObserver[] observers = panel.settingsObservers;
            if (observers != null) {
                for (SettingsObserver observer : observers) {
                    observer.resolver.unregisterContentObserver(observer);
                }
                panel.settingsObservers = null;
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //We only want to add the control center if the user accepted the permission
        if (lockScreenShown && !SystemHelper.canDrawOverlays(this)) {
            //reset this to false as we don't have the permission to show it
            lockScreenShown = false;
            SettingsStore.SingletonHolder.INSTANCE.putBoolean(
                    "key_action_lock_screen_on", false);
            // The windows are re-added with the type that no longer targets the lock screen.
            refreshWindows();
            // Receivers in this package learn that the lock-screen option was turned off.
            sendStateBroadcast("sp_lock_screen_change", false);
        }

        if (intent != null && !intent.hasExtra("is_show_action")) {
            // a single setting update
            if (intent.hasExtra("is_show_control")) {
                boolean isShowControl = intent.getBooleanExtra("is_show_control", false);
                final int viewMode = isShowControl ? View.VISIBLE : View.GONE;

                // This acts only when the panel's visibility differs from the request, so a
                // repeated request does nothing.
                if (controlView != null && controlView.getVisibility() != viewMode) {
                    if (isShowControl) {
                        switchViews();
                    } else {
                        controlView.startPanelAnimation(-1);
                    }

                }
            } else if (intent.hasExtra("update_action_color")) {
                int mActionColor = intent.getIntExtra(
                        "update_action_color", 0x9252B163);
                SettingsStore.SingletonHolder.INSTANCE.putInt("key_action_color", mActionColor);
                // refuse to go on with a foreign signing certificate
                if (!AppSignature.getSha256().endsWith("AC:BB:E9")) {
                    throw new RuntimeException();
                }
                // The color is already stored, so a handle that is not attached now picks it up
                // later in inflateActionView.
                if (isActionViewAttached()) {
                    tintBackground(mActionColor, actionView.getChildAt(0).getBackground());
                }
            } else if (intent.hasExtra("update_action_percent")) {
                int percent = intent.getIntExtra(
                        "update_action_percent", 45);
                SettingsStore.SingletonHolder.INSTANCE.putInt(
                        "key_action_size_percent", percent);

                if (isActionViewAttached()) {
                    // Same formula as in applyActionLayout, so 45 gives 100 dp; only the long side
                    // changes and the 20 dp thickness stays.
                    percent = (int) (Math.floor(90 * percent / 100) + 60);

                    switch (actionType) {
                        case 1:
                        case 2: {
                            actionParams.height = DisplayUtils.dpToPx(percent);
                            break;
                        }
                        case 0: {
                            actionParams.width = DisplayUtils.dpToPx(percent);
                            break;
                        }
                    }

                    windowManager.updateViewLayout(actionView, actionParams);
                }
            } else if (intent.hasExtra("is_touch_open")) {
                touchOpenEnabled = intent.getBooleanExtra("is_touch_open", false);
                SettingsStore.SingletonHolder.INSTANCE.putBoolean("key_action_touch_open", touchOpenEnabled);
            } else if (intent.hasExtra("is_lock_screen_show")) {
                lockScreenShown = intent.getBooleanExtra("is_lock_screen_show", false);
                SettingsStore.SingletonHolder.INSTANCE.putBoolean("key_action_lock_screen_on", lockScreenShown);
                // Reattaches the windows with the type that updateWindowType now derives.
                refreshWindows();
            } else if (intent.hasExtra("is_vibrator")) {
                vibrateEnabled = intent.getBooleanExtra("is_vibrator", true);
                SettingsStore.SingletonHolder.INSTANCE.putBoolean("key_action_vibrator", vibrateEnabled);
            } else if (intent.hasExtra("is_show_notification")) {
                boolean show = intent.getBooleanExtra("is_show_notification", true);
                SettingsStore.SingletonHolder.INSTANCE.putBoolean("key_action_show_notification", show);
                // The notification is shown only while the feature is enabled and the option is
                // on; otherwise it is stopped.
                if (SettingsStore.SingletonHolder.INSTANCE.isStatusEnabled() && show) {
                    startForegroundNotification();
                } else {
                    stopForegroundNotification();
                }
            } else if (intent.hasExtra("update_control_background")) {
                if (controlView != null) {
                    controlView.new WallpaperLoadTask().execute();
                }
            } else if (intent.hasExtra("is_action_settings")) {
                // Switches onTouch and the gesture callbacks between dragging the handle and
                // opening the panel.
                isActionSettings = intent.getBooleanExtra("is_action_settings", false);
            } else if (intent.hasExtra("update_action_apps")) {
                ArrayList<String> strings = intent.getStringArrayListExtra("update_action_apps");
                if (controlView != null) {
                    controlView.setCustomActions(strings);
                }
            } else if (intent.hasExtra("update_action_record_status")) {
                if (controlView != null) {
                    boolean recording = intent.getBooleanExtra("update_action_record_status", false);
                    List<String> apps = controlView.customActionNames;
                    // Icons are looked up by the action's position, so customActionViews must be
                    // in the same order as customActionNames.
                    if (apps != null && apps.size() > 0) {
                        // find the record action among the panel's actions
                        int index = -1;
                        for (int i = 0; i < controlView.customActionNames.size(); i++) {
                            if ("com.cyrenex.record".equals(controlView.customActionNames.get(i))) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1) {
                            ImageViewClickAnimation icon = controlView.customActionViews[index];
                            ((LayerDrawable) icon.getDrawable())
                                    .setDrawableByLayerId(R.id.layer_icon,
                                            controlView.getResources()
                                                    .getDrawable(recording ? R.drawable.ic_record_icon : R.drawable.ic_record));
                            if (recording) {
                                icon.recordAnimation.setAnimationListener(new ActionAnimationListener(icon));
                                icon.startAnimation(icon.recordAnimationSet);
                            } else {
                                icon.recordAnimation.setAnimationListener(null);
                                icon.recordAnimation.cancel();
                                icon.recordAnimationSet.cancel();
                            }
                            icon.setTag(Boolean.valueOf(recording));
                        }
                    }
                }
            }
        } else if ((intent == null && SettingsStore.SingletonHolder.INSTANCE.isStatusEnabled())
                || (intent != null && intent.getBooleanExtra("is_show_action", false))) {
            // An intent may choose the edge and defaults to right (2); a null intent uses the
            // stored edge.
            int showActionType = intent != null ? intent.getIntExtra(
                    "show_action_type", 2)
                    : SettingsStore.SingletonHolder.INSTANCE.getActionType();

            if (!isActionViewAttached()) {
                // The params survive a removal by refreshWindows, so only a first show, or a show
                // after hiding, builds them anew.
                if (actionParams == null) {
                    // actionType is stored before the layout is applied, so onTouch and the fling
                    // logic use the same edge.
                    actionType = showActionType;
                    SettingsStore.SingletonHolder.INSTANCE.putInt(
                            "key_action_type", showActionType);

                    actionParams = new WindowManager.LayoutParams();
                    actionParams.format = PixelFormat.TRANSLUCENT;
                    applyActionLayout(showActionType);

                    actionParams.type = windowType;
                    // The handle never takes focus, and touches outside it reach the windows
                    // below.
                    actionParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                    inflateActionView(showActionType);
                }

                if (actionView != null && actionView.getParent() == null) {
                    // On failure both are cleared so the next show starts from scratch;
                    // addViewSafely has already turned the feature off.
                    if (!addViewSafely(actionView, actionParams)) {
                        actionView = null;
                        actionParams = null;
                    }
                }

                if (!isControlViewAttached()) {
                    // Creation of the panel is posted so it runs after this call returns.
                    handler.post(new OverlayCreateTask(this));
                }
            } else {
                if (actionType != showActionType) {
                    actionType = showActionType;
                    SettingsStore.SingletonHolder.INSTANCE.putInt("key_action_type", showActionType);
                    // Offsets from the old edge do not fit the new one, so they are reset before
                    // applyActionLayout reads them.
                    SettingsStore.SingletonHolder.INSTANCE.putInt("key_action_x_location", 0);
                    SettingsStore.SingletonHolder.INSTANCE.putInt("key_action_y_location", 0);

                    applyActionLayout(showActionType);
                    // The window layout is updated first, and then inflateActionView swaps the
                    // content and passes the new edge to the panel.
                    windowManager.updateViewLayout(actionView, actionParams);
                    inflateActionView(showActionType);
                }
            }

            // Both show paths end by showing the foreground notification and storing the enabled
            // flag.
            startForegroundNotification();
            SettingsStore.SingletonHolder.INSTANCE.setStatusEnabled(true);
        } else {
            removeActionView();
            // Cleared so that the next show rebuilds the params from stored settings.
            actionParams = null;

            stopForegroundNotification();
            SettingsStore.SingletonHolder.INSTANCE.setStatusEnabled(false);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                sendStateBroadcast("action_stop_service", true);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started; binding returns no interface.
        return null;
    }

    /**
     * Does nothing if the handle is not attached; actionView itself is kept for reuse.
     */
    public final void removeActionView() {
        if (isActionViewAttached()) {
            windowManager.removeView(actionView);
        }
    }

    /**
     * Fades the handle out over 150 ms and hides it when the fade ends. If the panel is attached
     * and gone, it is made visible and faded to full alpha over the medium animation time. The
     * main layout gets the panel's edge before it becomes visible, so it enters from the handle's
     * side.
     */
    public final void switchViews() {
        if (isActionViewAttached()) {
            actionView.animate().alpha(0.0f)
                    .setDuration(150)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            actionView.setVisibility(View.GONE);
                        }
                    }).start();
        }

        if (isControlViewAttached() && controlView.getVisibility() == View.GONE) {
            ControlCenterLayout panel = controlView;
            panel.setVisibility(View.VISIBLE);
            panel.animate().alpha(1.0f)
                    .setDuration(panel.getResources().getInteger(android.R.integer.config_mediumAnimTime))
                    .start();
            ConstraintLayoutAnimation mainLayout = panel.mainLayout;
            if (mainLayout != null && mainLayout.getVisibility() == View.GONE) {
                mainLayout.position = panel.panelPosition;
                mainLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A view added through WindowManager has a parent until it is removed, so a null parent means
     * it is not on screen.
     */
    public final boolean isActionViewAttached() {
        return actionView != null && actionView.getParent() != null;
    }

    public final boolean isControlViewAttached() {
        return controlView != null && controlView.getParent() != null;
    }

    /**
     * The extra key equals the action name, and the broadcast reaches only this package and
     * receivers that hold the named permission.
     */
    public final void sendStateBroadcast(String action, boolean isEnabled) {
        Intent state = new Intent(action);
        state.putExtra(action, isEnabled);
        state.setPackage(getPackageName());

        sendBroadcast(state, "com.cyrenex.controlcenter.spchange");
    }

    /**
     * Returns true only when addView succeeds. A null view or window manager returns false with no
     * side effects. An exception also stops the notification, stores the feature as off and
     * broadcasts the stop.
     */
    public boolean addViewSafely(View view,
                                 WindowManager.LayoutParams params) {
        if (view != null && windowManager != null) {
            try {
                windowManager.addView(view, params);
                return true;
            } catch (Exception e) {
                // adding the view failed -> disable the service
                stopForegroundNotification();
                SettingsStore.SingletonHolder.INSTANCE.setStatusEnabled(false);
                sendStateBroadcast("action_stop_service", true);
                SyreViaHelper.startKeepOpen(null, ControlCenterService.this, 0);
            }
        }
        return false;
    }

    /**
     * Tints the background drawable with the given color.
     */
    public static void tintBackground(int color, Drawable background) {
        try {
            // mutate gives this drawable its own state, so other views built from the same
            // resource keep their color. A gradient also gets a 1 px stroke in the same color,
            // other drawable types are left unchanged, and any error is only logged.
            if (background instanceof ShapeDrawable) {
                ((ShapeDrawable) background.mutate()).getPaint().setColor(color);
            } else if (background instanceof GradientDrawable) {
                GradientDrawable gradientDrawable = (GradientDrawable) background.mutate();
                gradientDrawable.setColor(color);
                gradientDrawable.setStroke(1, color);
            } else if (background instanceof ColorDrawable) {
                ((ColorDrawable) background.mutate()).setColor(color);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Reattaches the windows after the window type changes, since a window that is already added
     * cannot take a new type through updateViewLayout. Nothing happens unless the handle is
     * attached with params, and the panel is handled only in that case too. Removal happens now,
     * while re-adding is posted to the handler so it runs after this call.
     */
    public final void refreshWindows() {
        updateWindowType();
        if (isActionViewAttached() && actionParams != null) {
            actionParams.type = windowType;

            removeActionView();
            handler.post(new ActionViewReattachTask(this));

            if (isControlViewAttached() && controlParams != null) {
                if (isControlViewAttached()) {
                    windowManager.removeView(controlView);
                }
                controlParams.type = windowType;
                handler.post(new ControlViewReattachTask(this));
            }
        }
    }
}
