/*
 * Builds and runs a slide-in control panel with quick-setting tiles, vertical brightness and
 * media-volume sliders, eight shortcut slots, a music panel and a screen-timeout subpanel, and
 * acts as their listener. The constructor inflates the views, then registers broadcast receivers
 * and content observers that push system changes back into the tiles and sliders. Clicks are
 * dispatched by view id in onClick. Where a permission the app lacks is needed, the panel closes
 * and the matching system screen opens. Closing runs through togglePanel, an exit animation and
 * hidePanel, and the animating flag stops a second exit from starting mid-way.
 */
package app.controlcenter.panel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.android.dx.stock.ProxyBuilder;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.main.ChooseAppSettings;
import com.cyrenex.controlcenter.main.ControlCenterApplication;
import com.cyrenex.controlcenter.permission.PermissionActivity;
import com.cyrenex.controlcenter.task.screenrecord.DefaultScreenRecordActivity;
import com.cyrenex.controlcenter.task.screenrecord.ScreenRecorderService;
import com.cyrenex.controlcenter.view.AirplaneActionView;
import com.cyrenex.controlcenter.view.BluetoothActionView;
import com.cyrenex.controlcenter.view.ConstraintLayoutAnimation;
import com.cyrenex.controlcenter.view.ConstraintLayoutCollapseExpand;
import com.cyrenex.controlcenter.view.HotSpotActionView;
import com.cyrenex.controlcenter.view.ImageViewClickAnimation;
import com.cyrenex.controlcenter.view.MusicPanelLayout;
import com.cyrenex.controlcenter.view.RelativeLayoutClickAnimation;
import com.cyrenex.controlcenter.view.RotateActionView;
import com.cyrenex.controlcenter.view.ScreenTimeoutLayout;
import com.cyrenex.controlcenter.view.SilentActionView;
import com.cyrenex.controlcenter.view.WifiActionView;
import com.cyrenex.controlcenter.view.seekbar.VerticalSeekBar;

import app.common.BlurUtils;
import app.common.core.controls.PanelCallback;
import app.devicestate.BrightnessModeChecker;
import app.devicestate.StateListener;
import app.devicestate.VolumeInfo;
import app.flashlight.FlashlightProvider;
import app.flashlight.FlashlightTask;
import app.settings.observer.BrightnessObserver;
import app.settings.observer.RotationObserver;
import app.settings.observer.SettingsObserver;
import app.model.ToolType;
import app.controlcenter.tasks.ViewFadeInAnimator;
import com.cyrenex.controlcenter.main.util.ActionIcons;
import app.util.AppSignature;
import app.util.NoOpInvocationHandler;
import app.util.SystemHelper;
import app.util.SettingsStore;
import app.view.action.AnimationEndListenerAdapter;
import app.view.action.FlashlightAnimationListener;
import app.view.action.RotateAnimationEnd;
import app.view.action.ScreenCaptureListener;
import app.view.action.ShortcutAnimationListener;
import app.view.action.SilentAnimationEnd;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Serves as its own listener for tile clicks, tool long presses, touches on the main layout and
 * both sliders, and is handed to the music and timeout layouts as their callback host.
 */
public class ControlCenterLayout extends RelativeLayout implements
        View.OnClickListener, View.OnLongClickListener, View.OnTouchListener, StateListener, PanelCallback,
        VerticalSeekBar.OnSeekBarChangeListener {

    /**
     * Package names or built-in action keys for the shortcut slots, in display order, where entry
     * i drives customActionViews[i]. setCustomActions may replace it with null, and onClick checks
     * for that before indexing.
     */
    public List<String> customActionNames = new ArrayList<>();
    /**
     * Orientation the views were last inflated for; onConfigurationChanged rebuilds only when the
     * new orientation differs from this one.
     */
    public int orientation;
    /**
     * Last brightness on the slider's 0..255 scale, set from the system in updateBrightness and
     * from the slider in onProgressChanged.
     */
    public int brightnessLevel;
    public SettingsObserver[] settingsObservers;
    /**
     * True from the start of an exit animation until hidePanel's fade ends. startPanelAnimation
     * ignores calls while it is set, so repeated back presses or taps cannot restart the exit.
     * onConfigurationChanged clears it.
     */
    public boolean animating = false;
    /**
     * Tracks whether the view is in a window; WallpaperLoadTask checks it before applying the
     * loaded background.
     */
    public boolean attachedToWindow = false;
    public Vibrator vibrator;
    public BrightnessModeChecker brightnessHelper;
    public VolumeInfo volumeHelper;
    public BroadcastReceiver systemDialogReceiver;
    public BroadcastReceiver settingsChangeReceiver;
    /**
     * mainLayout is the panel body that slides in and out. collapseExpandLayout is the expanded
     * screen-timeout subpanel that is shown in its place.
     */
    public ConstraintLayoutAnimation mainLayout;
    public ConstraintLayoutCollapseExpand collapseExpandLayout;
    /**
     * Passed to ScreenCaptureListener when a capture is requested; nothing in this class changes
     * it from 0.
     */
    public int windowType = 0;
    public AppCompatImageView volumeIcon;
    public AppCompatImageView brightnessIcon;
    public VerticalSeekBar volumeSeekBar;
    public VerticalSeekBar brightnessSeekBar;
    public RotateActionView rotateActionView;
    public SilentActionView silentActionView;
    public AirplaneActionView airplaneActionView;
    public HotSpotActionView hotSpotActionView;
    public WifiActionView wifiActionView;
    public BluetoothActionView bluetoothActionView;
    public ImageViewClickAnimation[] customActionViews;
    public MusicPanelLayout musicPanelLayout;
    public ScreenTimeoutLayout screenTimeoutLayout;
    public RelativeLayoutClickAnimation timeoutActionView;


    /**
     * 控制面板位置： 0 上 1：左 2 右
     */
    public int panelPosition = 2;

    /**
     * Exit animations, one per panel position plus a fade for any other position value. All of
     * them share animationListener, so each one ends in hidePanel.
     */
    public Animation slideLeftOutAnimation;
    public Animation slideRightOutAnimation;
    public Animation slideDownAnimation;
    public Animation fadeOutAnimation;

    /**
     * Optional hook that is told to fade its overlay whenever the panel starts closing; every use
     * is guarded by a null check.
     */
    public ViewFadeInAnimator panelListener;

    /**
     * initViews runs first because it creates customActionViews, which the slot loop below reads,
     * and the tiles that the observers and receivers update.
     */
    public ControlCenterLayout(Context context, int panelPosition) {
        super(context);
        this.panelPosition = panelPosition;
        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        initViews();
        brightnessHelper = new BrightnessModeChecker(getContext());
        volumeHelper = new VolumeInfo(getContext());
        systemDialogReceiver = new CloseSystemDialogsReceiver(this);

        getContext().registerReceiver(systemDialogReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // One receiver covers airplane mode, Wi-Fi, hotspot, Bluetooth, volume, ringer, headset
        // and the app's own flashlight action, so all of these state changes arrive through
        // StateChangeReceiver.
        settingsChangeReceiver = new StateChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.AIRPLANE_MODE");
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        filter.addAction("android.media.VOLUME_CHANGED_ACTION");
        filter.addAction("android.media.RINGER_MODE_CHANGED");
        filter.addAction("flash_state_changed_action");
        filter.addAction("android.intent.action.HEADSET_PLUG");
        getContext().registerReceiver(settingsChangeReceiver, filter);

        // Each observer is registered for every URI it reports, using its own descendant flag.
        // They keep the brightness slider and the rotation tile in step with the system; the
        // rotation tile skips the change it made itself (pressed).
        settingsObservers = new SettingsObserver[]{
                new BrightnessObserver(getContext()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        // Re-reads brightness so that a change made elsewhere, or by auto mode,
                        // moves the slider and icon.
                        updateBrightness();
                    }
                },
                new RotationObserver(getContext()) {
                    @Override
                    public void onChange(boolean selfChange) {
                        if (rotateActionView.pressed) {
                            rotateActionView.pressed = false;
                        } else {
                            rotateActionView.onAttachedToWindow();
                        }
                    }
                },};
        int i = 0;
        for (int len = settingsObservers.length; i < len; i++) {
            SettingsObserver settingsObserver = settingsObservers[i];
            Uri[] uris = settingsObserver.getUris();
            boolean notifyForDescendants = settingsObserver.isEnabled();
            for (Uri uri : uris) {
                settingsObserver.resolver.registerContentObserver(uri, notifyForDescendants, settingsObserver);
            }
        }

        // Empty slots are skipped, so stored slots are packed to the front. For example, slots 0
        // and 2 set with slot 1 empty give a list of two, shown on views 0 and 1, with the other
        // six views hidden.
        for (int slot = 0; slot < customActionViews.length; slot++) {
            String action = SettingsStore.SingletonHolder.INSTANCE.getCustomChooseApp(slot);
            if (!TextUtils.isEmpty(action)) {
                customActionNames.add(action);
            }
        }
        // Applied even when the list is empty, so every unused slot view is hidden.
        setCustomActions(customActionNames);
    }

    /**
     * Starts the whole-view fade at once with a 100 ms duration and skips the slide-out. It is
     * used before launching another screen. Unlike startPanelAnimation, it neither checks nor sets
     * animating.
     */
    public final void closePanelAndHide() {
        this.hidePanel(100L);
        if (panelListener != null) {
            panelListener.fadeInOverlay();
        }

    }

    /**
     * Opens the system page where the user lets this package modify system settings.
     * FLAG_ACTIVITY_NEW_TASK is added because the context is not necessarily an Activity. If no
     * activity handles the intent, a toast reports it.
     */
    public final void openWriteSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getContext().getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Throwable e) {
            BlurUtils.showToast(R.string.application_not_found, 0);
        }
    }

    /**
     * Below Android M this permission is granted at install, so true is returned without checking.
     */
    @SuppressLint({"NewApi"})
    public final boolean canWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.System.canWrite(getContext());
        }
        return true;
    }

    /**
     * Stores the list and maps entry i onto slot view i. A non-empty name shows its icon, while a
     * missing, empty or out-of-range entry hides the view with GONE. A null list hides all eight
     * views.
     */
    public final void setCustomActions(List<String> actions) {
        customActionNames = actions;
        for (int i = 0; i < customActionViews.length; i++) {
            String packageName = "";
            if (i < (actions != null ? actions.size() : 0)) {
                packageName = (String) actions.get(i);
            }
            if (!TextUtils.isEmpty(packageName)) {
                final Drawable icon = ActionIcons.getActionIcon(packageName, false);
                customActionViews[i].setImageDrawable(icon);
                customActionViews[i].setVisibility(View.VISIBLE);
            } else {
                customActionViews[i].setVisibility(View.GONE);
            }
        }
    }

    /**
     * Slides the main layout out toward its edge: 0 slides down, 1 left, 2 right, and any other
     * value fades instead. The animation's listener sets animating on start and calls
     * hidePanel(200) on end, so this method only starts the sequence. While animating is set, it
     * returns at once.
     */
    public final void startPanelAnimation(int panelPosition) {
        if (animating) {
            return;
        }
        Animation slideOutAnimation = fadeOutAnimation;
        ConstraintLayoutAnimation animationLayout = mainLayout;
        switch (panelPosition) {
            case 0:
                slideOutAnimation = slideDownAnimation;
                animationLayout = mainLayout;
                break;
            case 1:
                slideOutAnimation = slideLeftOutAnimation;
                animationLayout = mainLayout;
                break;
            case 2:
                slideOutAnimation = slideRightOutAnimation;
                animationLayout = mainLayout;
                break;
            default:
                break;

        }
        animationLayout.startAnimation(slideOutAnimation);
    }

    /**
     * Back on key-down closes the panel, or collapses the timeout subpanel. The event is still
     * passed on to the superclass.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            togglePanel();
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * When the timeout subpanel is open, the first close request collapses it and shows the main
     * layout again with position 3, the same state that clicking the expanded layout produces. The
     * panel animates out only when the subpanel is closed.
     */
    public final void togglePanel() {
        if (collapseExpandLayout.getVisibility() == View.VISIBLE) {
            collapseExpandLayout.toggle();
            mainLayout.position = 3;
            mainLayout.setVisibility(View.VISIBLE);
        } else {
            startPanelAnimation(panelPosition);
        }
    }

    @Override
    public void setVisibility(final int visibility) {
        super.setVisibility(visibility);

    }


    /**
     * Rebuilds the whole view tree. It clears existing children, inflates control_layout into this
     * view, starts loading the wallpaper background, then looks up each tile and wires it to this
     * instance. It is called from the constructor and again on orientation change, so every field
     * set here is replaced with new view objects.
     */
    public final void initViews() {
        removeAllViews();
        orientation = getResources().getConfiguration().orientation;
        int layoutRes = R.layout.control_layout;

        LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
        // The wallpaper loads off the main thread and is applied in onPostExecute only if the view
        // is attached by then.
        AsyncTask task = new WallpaperLoadTask();
        task.execute(new Void[0]);


        // The eight slot views are found by offsetting from action_custom_0, which requires the
        // eight ids to be consecutive. onClick derives the slot index the same way.
        customActionViews = new ImageViewClickAnimation[8];
        for (int i = 0; i < 8; i++) {
            customActionViews[i] = findViewById(R.id.action_custom_0 + i);
            customActionViews[i].setOnClickListener(this);
        }
        silentActionView = findViewById(R.id.action_silent);
        silentActionView.setOnClickListener(this);
        rotateActionView = findViewById(R.id.action_rotate);
        rotateActionView.setOnClickListener(this);
        airplaneActionView = findViewById(R.id.airplane_action);
        airplaneActionView.setOnClickListener(this);
        hotSpotActionView = findViewById(R.id.hotspot_action);
        hotSpotActionView.setOnClickListener(this);
        wifiActionView = findViewById(R.id.wifi_action);
        wifiActionView.setOnClickListener(this);
        bluetoothActionView = findViewById(R.id.bluetooth_action);
        bluetoothActionView.setOnClickListener(this);
        brightnessIcon = findViewById(R.id.icon_brightness);
        volumeIcon = findViewById(R.id.icon_volume);
        brightnessSeekBar = findViewById(R.id.seekbar_brightness);
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        volumeSeekBar = findViewById(R.id.seekbar_volume);
        volumeSeekBar.setOnSeekBarChangeListener(this);
        musicPanelLayout = findViewById(R.id.music_control_panel);
        musicPanelLayout.actionListener = this;

        // A long press on a tool tile opens the chooser of its app.
        for (int id : new int[]{R.id.action_calculator, R.id.action_camera, R.id.action_clock}) {
            findViewById(id).setOnLongClickListener(this);
        }
        // Clicking the expanded timeout layout collapses it again; see the layout_timeout_expanded
        // case in onClick.
        collapseExpandLayout = findViewById(R.id.layout_timeout_expanded);
        collapseExpandLayout.setOnClickListener(this);
        // Signing certificate check
        String shaKeyStr = AppSignature.getSha256();
        String debugKey = "99:D7:87:7C:";
        boolean isDebugKey = shaKeyStr.contains(debugKey);
        if (!isDebugKey) {
            throw new NullPointerException();
        }
        timeoutActionView = findViewById(R.id.action_time_out);
        timeoutActionView.setOnClickListener(this);
        screenTimeoutLayout = findViewById(R.id.screen_timeout_layout);
        screenTimeoutLayout.callbackHost = this;
        mainLayout = findViewById(R.id.main_layout_control);
        // The main layout keeps the panel position. togglePanel and the timeout tile set it to 3
        // while the subpanel is involved, and hidePanel restores panelPosition.
        mainLayout.position = panelPosition;
        // Touches on the main layout come to onTouch, where lifting the finger closes the panel.
        mainLayout.setOnTouchListener(this);
        slideLeftOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.control_view_slide_left_out);
        slideLeftOutAnimation.setAnimationListener(animationListener);
        slideRightOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.control_view_slide_right_out);
        slideRightOutAnimation.setAnimationListener(animationListener);
        slideDownAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.control_view_slide_down);
        slideDownAnimation.setAnimationListener(animationListener);
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out_0);
        fadeOutAnimation.setAnimationListener(animationListener);
    }

    /**
     * Shared by the four exit animations. On start it marks the panel busy and fades the overlay
     * in; on end it hides the panel with a 200 ms fade.
     */
    public Animation.AnimationListener animationListener = new AnimationEndListenerAdapter() {

        @Override
        public void onAnimationStart(Animation animation) {
            animating = true;
            if (panelListener != null) {
                panelListener.fadeInOverlay();
            }
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            hidePanel(200L);
        }
    };


    /**
     * Finishes a close. It restores mainLayout.position to panelPosition, hides the main layout at
     * once, then fades this whole view to alpha 0 over the given duration in ms. Only when the
     * fade ends does the view become GONE and animating clear. The listener removes itself first,
     * so later animate() calls on this view do not run it again.
     */
    public void hidePanel(long duration) {
        mainLayout.position = panelPosition;
        mainLayout.setVisibility(GONE);
        final ViewPropertyAnimator viewPropertyAnimator = animate().alpha(0.0F).setDuration(duration);
        viewPropertyAnimator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                viewPropertyAnimator.setListener(null);
                setVisibility(GONE);
                animating = false;
            }
        }).start();
    }

    /**
     * Picks one of four icons by bands of the 0..255 level: below 60, 60..129, 130..179, and 180
     * and up. A level of 127 shows ic_brightness_1.
     */
    public final void updateBrightnessIcon(int value) {
        if (value < 60) {
            brightnessIcon.setImageResource(R.drawable.ic_brightness_0);
        } else if (value < 130) {
            brightnessIcon.setImageResource(R.drawable.ic_brightness_1);
        } else if (value < 180) {
            brightnessIcon.setImageResource(R.drawable.ic_brightness_2);
        } else {
            brightnessIcon.setImageResource(R.drawable.ic_brightness);
        }
    }

    /**
     * In auto mode the slider shows the auto-brightness adjustment rather than the actual level;
     * in manual mode it shows screen_brightness directly. A failed read falls back to 0 in manual
     * mode, or to an adjustment of 0 in auto mode.
     */
    public void updateBrightness() {
        BrightnessModeChecker checker = brightnessHelper;
        int level;
        if (checker.isAutoBrightness()) {
            float adjustment;
            try {
                adjustment = Settings.System.getFloat(checker.context.getContentResolver(), "screen_auto_brightness_adj");
            } catch (Exception e) {
                e.printStackTrace();
                adjustment = 0.0F;
            }
            // map the auto adjustment range [-1, 1] onto [0, 255]
            level = (int) ((adjustment + 1.0F) / 2.0F * 255.0F);
        } else {
            try {
                level = Settings.System.getInt(checker.context.getContentResolver(), "screen_brightness");
            } catch (Exception e) {
                e.printStackTrace();
                level = 0;
            }
        }
        // Worked example: an auto adjustment of 0 gives (0+1)/2*255 = 127.5, truncated to 127,
        // while -1 gives 0 and 1 gives 255. Both modes therefore land on the slider's 0..255
        // scale.
        brightnessLevel = level;
        updateBrightnessIcon(level);
        brightnessSeekBar.setProgress(brightnessLevel);
    }

    /**
     * Does nothing while volumeHelper is null. Otherwise it maps the 0..255 level onto five icons:
     * below 20 shows muted, then further bands start at 60, 130 and 180.
     */
    public final void updateVolumeIcon(int value) {
        if (volumeHelper == null) {
            return;
        }
        if (value < 20) {
            volumeIcon.setImageResource(R.drawable.ic_volume_mute);
        } else if (value < 60) {
            volumeIcon.setImageResource(R.drawable.ic_volume_0);
        } else if (value < 130) {
            volumeIcon.setImageResource(R.drawable.ic_volume_1);
        } else if (value < 180) {
            volumeIcon.setImageResource(R.drawable.ic_volume_2);
        } else {
            volumeIcon.setImageResource(R.drawable.ic_volume);
        }
    }

    /**
     * Converts the music stream's volume to the slider's 0..255 scale. With maxVolume 15 and a
     * current volume of 7, 255/15 = 17 and 17*7 = 119, which picks ic_volume_1. A missing
     * AudioManager is read as volume 0.
     */
    public void updateVolume() {
        AudioManager audioManager = volumeHelper.audioManager;
        float currentVolume = audioManager != null ? audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) : 0;
        int value = (int) ((255.0f / volumeHelper.maxVolume) * currentVolume);
        updateVolumeIcon(value);
        volumeSeekBar.setProgress(value);

    }

    /**
     * Refreshes both sliders each time the panel is attached, so they reflect changes made while
     * it was detached. Any failure is only logged, so attaching still completes.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        try {
            updateBrightness();
            updateVolume();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Only an orientation change triggers the rebuild. New views are inflated for the new
     * configuration, the shortcut icons are reapplied to them, the enter animation replays if the
     * panel is showing, and both sliders are reloaded because they are new objects.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        animating = false;
        if (orientation != newConfig.orientation) {
            initViews();
            setCustomActions(customActionNames);
            if (getVisibility() == View.VISIBLE) {
                mainLayout.startEnterAnimation(0);
            }
            updateBrightness();
            updateVolume();
        }
    }

    /**
     * Clears attachedToWindow so that a late wallpaper load is ignored, then fades alpha to 0.
     */
    @Override
    public void onDetachedFromWindow() {
        attachedToWindow = false;
        animate().alpha(0.0F).setDuration(200L).start();
        super.onDetachedFromWindow();
    }

    /**
     * Long press on a tool tile. Optional vibration runs on its own thread, the panel closes, and
     * the chooser for the tool's app opens. The panel is closed before the id is checked, so an
     * unexpected view still closes it. The event is never reported as consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        if (SettingsStore.SingletonHolder.INSTANCE.isVibratorEnabled()) {
            new Thread(new VibrateRunnable(this)).start();
        }
        closePanelAndHide();
        ToolType type;
        switch (view.getId()) {
            case R.id.action_calculator:
                type = ToolType.CALCULATOR_TYPE;
                break;
            case R.id.action_camera:
                type = ToolType.CAMERA_TYPE;
                break;
            case R.id.action_clock:
                type = ToolType.CLOCK_TYPE;
                break;
            default:
                return false;
        }
        ChooseAppSettings.start(getContext(), type);
        return false;
    }

    /**
     * Dispatches on the clicked view's id. A tile that changes a protected setting first checks
     * the needed permission. When it is missing, the tile closes the panel and opens the system
     * screen where it can be granted.
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            // A true result from setAirplaneMode ends here. A false one closes the panel and opens
            // the airplane settings screen instead, and any error shows the not-found toast.
            case R.id.airplane_action:
                try {
                    final AirplaneActionView airplaneView = this.airplaneActionView;
                    boolean on = airplaneView.setAirplaneMode(!airplaneView.isAirplaneModeOn());
                    if (on) {
                        return;
                    }
                    closePanelAndHide();
                    Intent intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                } catch (Throwable e) {
                    BlurUtils.showToast(R.string.application_not_found, 0);
                }
                return;
            case R.id.wifi_action:
                // Before API 29 the tile switches Wi-Fi directly through WifiManager. From API 29
                // on it closes the panel and opens the system Wi-Fi settings panel.
                if (Build.VERSION.SDK_INT < 29) {
                    WifiActionView wifiView = this.wifiActionView;
                    // isWifiOpen is the target state, the opposite of the current one, and the
                    // view fades to match it. A tile without a readable state does nothing.
                    boolean isWifiOpen = wifiView.wifiManager != null && !wifiView.wifiManager.isWifiEnabled();
                    WifiManager wifiManager = wifiView.wifiManager;
                    if (wifiManager != null) {
                        try {
                            wifiManager.setWifiEnabled(isWifiOpen);
                            wifiView.pressed = true;
                            (isWifiOpen ? wifiView.animate().setDuration(300L).alpha(1.0F)
                                    : wifiView.animate().setDuration(300L).alpha(0.3F)).start();
                        } catch (Exception e) {
                        }
                    }
                } else {
                    closePanelAndHide();
                    Intent intent = new Intent("android.settings.panel.action.WIFI");
                    SystemHelper.startActivitySafely(getContext(), intent, 1);
                }
                return;
            case R.id.bluetooth_action:
                // Signing certificate check
                if (!AppSignature.getSha1().contains("4D:E9:CC:")) {
                    throw new ClassCastException();
                }
                // Bluetooth: isOpen is the target state. If enable() throws, the method returns
                // without animating or marking the tile pressed. A null adapter leaves the tile
                // untouched.
                BluetoothActionView bluetoothView = this.bluetoothActionView;
                boolean isOpen = !bluetoothView.isBluetoothEnabled();
                BluetoothAdapter adapter = bluetoothView.adapter;
                if (adapter != null) {
                    if (isOpen) {
                        try {
                            adapter.enable();
                            bluetoothView.animate().setDuration(300L).alpha(1.0F).start();
                        } catch (Throwable e) {
                            return;
                        }
                    } else {
                        adapter.disable();
                        bluetoothView.animate().setDuration(300L).alpha(0.3F).start();
                    }
                    bluetoothView.pressed = true;
                }
                return;
            case R.id.action_custom_0:
            case R.id.action_custom_1:
            case R.id.action_custom_2:
            case R.id.action_custom_3:
            case R.id.action_custom_4:
            case R.id.action_custom_5:
            case R.id.action_custom_6:
            case R.id.action_custom_7:
                // Slot index comes from the id offset. The size check skips slots beyond the
                // stored list, and only views of type ImageViewClickAnimation are handled.
                int index = view.getId() - R.id.action_custom_0;
                if (customActionNames != null && index < customActionNames.size()) {
                    if ((view instanceof ImageViewClickAnimation)) {
                        ImageViewClickAnimation imageViewClickAnimation = (ImageViewClickAnimation) view;
                        final String name = customActionNames.get(index);
                        // Capture and record close the panel before acting. The other branches
                        // either hide the control center themselves or leave it open.
                        if ("com.cyrenex.capture".equals(name) || "com.cyrenex.record".equals(name)) {
                            closePanelAndHide();
                        }

                        // A name outside the built-in action packages is treated as an app
                        // package: the app is launched and the control center hidden. Built-in
                        // names are matched below, and an unmatched built-in name runs as a
                        // shortcut through ShortcutAnimationListener.
                        if (!Arrays.asList(ActionIcons.getActionPackages()).contains(name)) {
                            ImageViewClickAnimation.launchApp(imageViewClickAnimation.getContext(), name, null);
                            ImageViewClickAnimation.hideControlCenter(imageViewClickAnimation.context);
                        } else if ("com.cyrenex.flashlight".equals(name)) {
                            // Flashlight: turnOn is the opposite of the current state.
                            // FlashlightTask switches the light in the background, while the
                            // tile's fade-in animation passes the new state to its listener.
                            boolean turnOn = !FlashlightProvider.instance.isOn();
                            new FlashlightTask().execute(turnOn);
                            imageViewClickAnimation.fadeInAnimation.setAnimationListener(new FlashlightAnimationListener(imageViewClickAnimation, turnOn));
                            imageViewClickAnimation.startAnimation(imageViewClickAnimation.fadeInAnimation);
                        } else if ("com.cyrenex.capture".equals(name)) {
                            // Capture first requests storage write permission;
                            // ScreenCaptureListener is given the tile and windowType.
                            PermissionActivity.requestPermissions(imageViewClickAnimation.getContext(),
                                    new ScreenCaptureListener(imageViewClickAnimation, windowType),
                                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},
                                    R.string.screen_capture_permission_prompt);
                        } else if ("com.cyrenex.record".equals(name)) {
                            // Record toggles on the tile's tag: a Boolean true means a recording
                            // is running, and a missing tag counts as not started.
                            Boolean started = false;
                            Object tag = imageViewClickAnimation.getTag();
                            if (tag != null) {
                                started = (Boolean) tag;
                            }

                            Context context = imageViewClickAnimation.getContext();
                            if (started) {
                                // Stopping sends stop_record to ScreenRecorderService. On API 26
                                // and later it is sent through startForegroundService, and nothing
                                // is sent when the context is null.
                                final Intent intent = new Intent(context, ScreenRecorderService.class);
                                intent.putExtra("stop_record", true);
                                if (context != null) {
                                    if (Build.VERSION.SDK_INT >= 26) {
                                        context.startForegroundService(intent);
                                    } else {
                                        context.startService(intent);
                                    }
                                }
                            } else {
                                // Starting opens DefaultScreenRecordActivity.
                                // FLAG_ACTIVITY_NEW_TASK is added when the context is not an
                                // Activity, as Android requires for activity starts from such
                                // contexts.
                                Intent intent = new Intent(context, DefaultScreenRecordActivity.class);
                                if (!(context instanceof Activity)) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                SystemHelper.startActivitySafely(context, intent, 0);
                            }
                        } else {
                            // Other built-in shortcuts, like the silent and rotate tiles, attach
                            // their listener to the fade-in animation and start the fade-out one.
                            imageViewClickAnimation.fadeInAnimation.setAnimationListener(new ShortcutAnimationListener(imageViewClickAnimation, name));
                            imageViewClickAnimation.startAnimation(imageViewClickAnimation.fadeOutAnimation);
                        }

                    }
                }
                return;
            // Screen timeout needs write-settings access. With it, the timeout subpanel expands,
            // the main layout hides and its position becomes 3. togglePanel or a click on the
            // expanded layout undoes this.
            case R.id.action_time_out:
                if (canWriteSettings()) {
                    collapseExpandLayout.toggle();
                    mainLayout.position = 3;
                    mainLayout.setVisibility(GONE);
                } else {
                    closePanelAndHide();
                    openWriteSettings();
                }
                return;
            case R.id.action_silent:
                // From API 23 the code requires notification policy access before switching silent
                // mode; without it, the panel closes and the access settings screen opens.
                // Otherwise the target state, the opposite of the current one, goes to
                // SilentAnimationEnd on the fade-in animation, and the fade-out starts.
                if (Build.VERSION.SDK_INT >= 23) {
                    NotificationManager manager = (NotificationManager) silentActionView.silentController.context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    if (manager.isNotificationPolicyAccessGranted()) {
                        SilentActionView silentView = this.silentActionView;
                        boolean silentModeOn = silentView.silentController.isSilentMode();
                        SilentAnimationEnd silentAnimationEnd = new SilentAnimationEnd(silentView, !silentModeOn);
                        silentView.fadeInAnimation.setAnimationListener(silentAnimationEnd);
                        silentView.startAnimation(silentView.fadeOutAnimation);
                    } else {
                        closePanelAndHide();
                        try {
                            Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                        } catch (Throwable e) {
                            BlurUtils.showToast(R.string.application_not_found, 0);

                        }

                    }
                } else {
                    SilentActionView silentView = this.silentActionView;
                    boolean silentModeOn = silentView.silentController.isSilentMode();
                    SilentAnimationEnd silentAnimationEnd = new SilentAnimationEnd(silentView, !silentModeOn);
                    silentView.fadeInAnimation.setAnimationListener(silentAnimationEnd);
                    silentView.startAnimation(silentView.fadeOutAnimation);
                }
                return;
            // Rotation writes a system setting, so write access is checked first.
            // RotateAnimationEnd receives the current auto-rotate state, not its opposite.
            case R.id.action_rotate:
                if (canWriteSettings()) {
                    RotateActionView rotateView = this.rotateActionView;
                    boolean rotateOn = rotateView.isAutoRotateEnabled();
                    RotateAnimationEnd rotateAnimationEnd = new RotateAnimationEnd(rotateView, rotateOn);
                    rotateView.fadeInAnimation.setAnimationListener(rotateAnimationEnd);
                    rotateView.startAnimation(rotateView.fadeOutAnimation);
                    return;
                }
                closePanelAndHide();
                openWriteSettings();
                return;
            // Hotspot: the tile's enabled flag selects stopping, otherwise starting. API 26 and
            // later use ConnectivityManager tethering methods through reflection; older versions
            // call WifiManager's setWifiApEnabled. Failures are only logged, and the tile is not
            // updated here; onVisibilityChanged refreshes it the next time the panel shows.
            case R.id.hotspot_action:
                if (canWriteSettings()) {
                    if (hotSpotActionView.enabled) {
                        if (Build.VERSION.SDK_INT >= 26) {
                            Context context = ControlCenterApplication.instance;

                            // The dexmaker cache property is pointed at the app cache for this
                            // call. Afterward it is restored only when a previous value existed,
                            // so a property that was unset stays set.
                            String oldDexCache =
                                    System.getProperty("dexmaker.dexcache");
                            System.setProperty("dexmaker.dexcache", context.getCacheDir().getPath());
                            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                            try {
                                // Any exception from the reflective stopTethering call, including
                                // a missing method, is logged and the click still returns
                                // normally.
                                manager.getClass().getDeclaredMethod("stopTethering", int.class)
                                        .invoke(manager, 0);
                            } catch (Exception e) {
                                Log.e("WifiApUtils", "关闭热点失败");
                                e.printStackTrace();
                            }
                            if (oldDexCache != null)
                                System.setProperty("dexmaker.dexcache", oldDexCache);

                        } else {
                            String TAG = "WifiApUtils";
                            Log.i(TAG, "into closeWifiAp（） 关闭一个Wifi 热点！");
                            WifiManager wifiManager = (WifiManager) ControlCenterApplication.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

                            // Stopping on older versions reuses the current AP configuration and
                            // passes false. Nothing happens if the hotspot is already reported
                            // off.
                            if (BlurUtils.isWifiApEnabled()) {
                                Method method;

                                try {
                                    method = wifiManager.getClass().getMethod("getWifiApConfiguration");
                                    method.setAccessible(true);
                                    WifiConfiguration config = (WifiConfiguration) method.invoke(wifiManager);
                                    Method setWifiConfigMethod;
                                    setWifiConfigMethod = wifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
                                    ((Boolean) setWifiConfigMethod.invoke(wifiManager, config, false)).booleanValue();
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                }
                            }
                            Log.i(TAG, "out closeWifiAp（） 关闭一个Wifi 热点！");
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= 26) {
                            Context context = ControlCenterApplication.instance;

                            String oldDexCache =
                                    System.getProperty("dexmaker.dexcache");
                            // ProxyBuilder below generates its proxy class at runtime and uses
                            // this property as its cache directory. The property is restored
                            // afterward under the same rule as in the stopping branch.
                            System.setProperty("dexmaker.dexcache", context.getCacheDir().getPath());
                            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                            try {
                                Class callbackClass =
                                        Class.forName("android.net.ConnectivityManager$OnStartTetheringCallback");
                                Method startTethering =
                                        manager.getClass().getDeclaredMethod("startTethering", int.class, boolean.class, callbackClass);
                                // the callback is an abstract class, so a generated proxy instance is passed
                                ProxyBuilder proxyBuilder = ProxyBuilder.forClass(callbackClass);
                                proxyBuilder.handler(new NoOpInvocationHandler());
                                Object object = proxyBuilder.build();
                                // The proxy stands in for the abstract callback parameter. Results
                                // of the tethering request are not observed in this method.
                                startTethering.invoke(manager, 0, false, object);
                            } catch (Exception e) {
                                Log.e("WifiApUtils", "打开热点失败:" + e);
                                e.printStackTrace();
                            }
                            if (oldDexCache != null)
                                System.setProperty("dexmaker.dexcache", oldDexCache);

                        } else {
                            // Below API 26 a full AP configuration is built and enabled directly.
                            // The default key is a random UUID with its four dashes removed,
                            // leaving 32 hex characters, and it is replaced along with the SSID
                            // when the current configuration can be read.
                            String TAG = "WifiApUtils";
                            String ssid = "Control_Center";
                            String password = UUID.randomUUID().toString().replace("-", "");
                            final WifiManager wifiManager = (WifiManager) ControlCenterApplication.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            try {
                                // The current hotspot SSID and key replace the defaults. If
                                // reading them fails, the default SSID and a random key stay.
                                Method getWifiApConfig = wifiManager.getClass().getMethod("getWifiApConfiguration");
                                getWifiApConfig.setAccessible(true);
                                final WifiConfiguration currentConfig = (WifiConfiguration) getWifiApConfig.invoke(wifiManager);
                                for (final Field field : currentConfig.getClass().getFields()) {
                                    if (field.getName().equals("SSID")) {
                                        ssid = field.get(currentConfig).toString();
                                    } else if (field.getName().equals("preSharedKey")) {
                                        password = field.get(currentConfig).toString();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();

                            }
                            Log.i("hotspot", "ssid:" + ssid);
                            final WifiConfiguration blankConfig = new WifiConfiguration();
                            blankConfig.allowedAuthAlgorithms.clear();
                            blankConfig.allowedGroupCiphers.clear();
                            blankConfig.allowedKeyManagement.clear();
                            blankConfig.allowedPairwiseCiphers.clear();
                            blankConfig.allowedProtocols.clear();
                            // The AP configuration takes the SSID and key found above. Its bit
                            // sets are cleared and then given the auth, cipher and key-management
                            // bits set below.
                            final WifiConfiguration apConfig = new WifiConfiguration();
                            apConfig.allowedAuthAlgorithms.clear();
                            apConfig.allowedGroupCiphers.clear();
                            apConfig.allowedKeyManagement.clear();
                            apConfig.allowedPairwiseCiphers.clear();
                            apConfig.allowedProtocols.clear();
                            apConfig.SSID = ssid;
                            apConfig.preSharedKey = password;
                            apConfig.hiddenSSID = false;
                            apConfig.allowedAuthAlgorithms.set(0);
                            apConfig.allowedGroupCiphers.set(2);
                            Log.e(TAG, "是否小米:" + BlurUtils.isXiaomi());
                            apConfig.allowedKeyManagement.set(BlurUtils.isXiaomi() ? 6 : 4);
                            apConfig.allowedPairwiseCiphers.set(1);
                            apConfig.allowedGroupCiphers.set(3);
                            apConfig.allowedPairwiseCiphers.set(2);
                            apConfig.status = 2;
                            final WifiManager apWifiManager = (WifiManager) ControlCenterApplication.instance.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                            // Wi-Fi client mode is switched off first if it is on, before the
                            // hotspot is enabled.
                            if (apWifiManager.isWifiEnabled()) {
                                apWifiManager.setWifiEnabled(false);
                            }
                            Log.i(TAG, "into startWifiAp（） 启动一个Wifi 热点！");
                            // Each reflection failure is logged separately and none is rethrown,
                            // so the click always returns normally.
                            try {
                                ((Boolean) apWifiManager.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, Boolean.TYPE).invoke(apWifiManager, apConfig, true)).booleanValue();
                            } catch (final IllegalArgumentException e) {
                                e.printStackTrace();
                                Log.d(TAG, "stratWifiAp() IllegalArgumentException e");
                            } catch (final IllegalAccessException e) {
                                e.printStackTrace();
                                Log.d(TAG, "stratWifiAp() IllegalAccessException e");
                            } catch (final InvocationTargetException e) {
                                e.printStackTrace();
                                Log.d(TAG, "stratWifiAp() InvocationTargetException e");
                            } catch (final SecurityException e) {
                                e.printStackTrace();
                                Log.d(TAG, "stratWifiAp() SecurityException e");
                            } catch (final NoSuchMethodException e) {
                                e.printStackTrace();
                                Log.d(TAG, "stratWifiAp() NoSuchMethodException e");
                            }
                            Log.i(TAG, "out startWifiAp（） 启动一个Wifi 热点！");
                        }

                    }
                } else {
                    closePanelAndHide();
                    openWriteSettings();
                }
                return;
            // Tapping the expanded timeout layout collapses it and brings the main layout back,
            // mirroring togglePanel's first branch.
            case R.id.layout_timeout_expanded:
                collapseExpandLayout.toggle();
                mainLayout.position = 3;
                mainLayout.setVisibility(VISIBLE);
                return;

            default:
                return;

        }
    }

    /**
     * A drag on the brightness slider sets the system brightness (without write-settings access
     * the panel closes and that screen opens); one on the volume slider sets the media volume.
     * Both use the sliders' 0..255 scale.
     */
    @Override
    public void onProgressChanged(VerticalSeekBar seekBar, int progress) {
        if (seekBar == brightnessSeekBar) {
            // Checked on every change, so the first drag without access closes the panel and opens
            // the settings screen.
            if (!canWriteSettings()) {
                closePanelAndHide();
                openWriteSettings();
                return;
            }
            brightnessHelper.setBrightness(progress);
            brightnessLevel = progress;
            updateBrightnessIcon(progress);
        } else if (volumeHelper.audioManager != null) {
            // Worked example with maxVolume 15: progress 119 gives 119*15/255 = 1785/255 = 7 in
            // integer division, the inverse of updateVolume. Flags of 0 mean no system volume UI
            // is shown.
            volumeHelper.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress * volumeHelper.maxVolume / 255, 0);
            updateVolumeIcon(progress);
        }
    }

    /**
     * Only a finger lift on the main layout closes the panel. Every path returns false, leaving
     * the event unconsumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                togglePanel();
                break;
            default:
                return false;
        }
        return false;
    }

    /**
     * A lift delivered to this view itself also calls togglePanel, and default touch handling then
     * continues.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            togglePanel();
        }
        return super.onTouchEvent(event);
    }

    /**
     * Each time this view becomes visible, the hotspot tile is set from
     * BlurUtils.isWifiApEnabled(). This also picks up changes made by the hotspot click.
     */
    @Override
    public void onVisibilityChanged(View view, int i) {
        super.onVisibilityChanged(view, i);
        if (i == View.VISIBLE) {
            hotSpotActionView.updateState(BlurUtils.isWifiApEnabled());
        }
    }


    /**
     * Loads the default background bitmap off the UI thread. A null bitmap or a detached view
     * leaves the background unchanged.
     */
    public class WallpaperLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {

        @Override
        public BitmapDrawable doInBackground(Void... params) {
            final Bitmap background = SystemHelper.loadDefaultBackground();
            if (background != null) {
                return new BitmapDrawable(getContext().getResources(), background);
            }
            return null;
        }

        @Override
        public void onPostExecute(final BitmapDrawable bitmapDrawable) {
            if (attachedToWindow && bitmapDrawable != null) {
                setBackground(bitmapDrawable);
            }
        }
    }
}
