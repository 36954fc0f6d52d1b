/*
 * Scans QR codes with a ZXing camera view and shows each decoded result in a bottom dialog
 * fragment. The camera and spot scanning start in onStart and stop in onStop and onDestroy. A
 * successful decode can vibrate, then builds a QrItem holding the text, a link-or-text title and,
 * if one resolves, an Intent to open it. After that it stops the camera and shows the dialog. The
 * dialog fragment is created once and reused for later scans.
 */
package com.cyrenex.controlcenter.main;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.cyrenex.controlcenter.R;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import app.databinding.QrCodeBinding;
import app.model.QrItem;
import app.controlcenter.tasks.QrScanReadyCallback;
import app.controlcenter.panel.QrCodeResultFragment;
import app.util.SettingsStore;
import app.util.AppSignature;
import app.util.DisplayUtils;
import app.common.BlurUtils;

import java.util.Locale;

public class QRCodeScanActivity extends AppCompatActivity implements
        QRCodeView.Delegate {
    public static final String TAG = QRCodeScanActivity.class.getSimpleName();
    public ZXingView scanView;
    public QrCodeResultFragment bottomDialog;
    public Vibrator vibrator;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_scan);

        scanView = (ZXingView) findViewById(R.id.zxingview);

        final int width = DisplayUtils.getScreenWidth();
        // The scan box is 0.618 of the screen width; on a 1080 px screen that is 667 px (667.44
        // truncated). The tip text margin is a third of the box's top offset.
        final float ratio = 0.618f;
        scanView.getScanBoxView().setRectWidth((int) (width * ratio));
        final int topOffset = scanView.getScanBoxView().getTopOffset();
        scanView.getScanBoxView().setTipTextMargin(topOffset / 3);

        scanView.setDelegate(this);
    }

    @Override
    public void onDestroy() {
        scanView.stopCamera();
        // Removing the delegate stops any decode result from reaching this destroyed activity.
        scanView.setDelegate(null);
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();

        scanView.startCamera();
        QRCodeView view = scanView;
        // Scanning restarts on every start and the box is shown again, because a successful scan
        // hides it with stopSpotAndHiddenRect.
        view.startSpot();
        View scanBox = view.getScanBoxView();
        if (scanBox != null) {
            scanBox.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStop() {
        scanView.stopCamera();
        super.onStop();

        // dismissAllowingStateLoss is used because the state may already be saved after onStop,
        // and a plain dismiss can throw in that case.
        if (bottomDialog != null) {
            bottomDialog.dismissAllowingStateLoss();
        }
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        Log.i(TAG, "result:" + result);

        QrItem data = null;
        if (SettingsStore.SingletonHolder.INSTANCE.isVibratorEnabled()) {
            if (vibrator == null) {
                vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            }
            // A 38 ms pulse, only when the vibrator setting is on; the service is looked up once
            // and then reused.
            vibrator.vibrate(38);
        }

        if (AppSignature.getSha1().endsWith("38:AA:AF")) {
            if (!TextUtils.isEmpty(result)) {
                data = new QrItem();
                data.text = result;
                final String lowerCase = result.toLowerCase(Locale.ROOT);
                data.title = getString(lowerCase.startsWith("http:")
                        || lowerCase.startsWith("https:") ? R.string.qrcode_type_link : R.string.qrcode_type_text);

                // Two intents are tried in order: the raw text as an action, then ACTION_VIEW on
                // the parsed URI. If both resolve, the second one wins; if neither does, intent is
                // not set.
                Intent intent = new Intent(result);
                PackageManager pm = getPackageManager();
                if (intent.resolveActivity(pm) != null) {
                    data.intent = intent;
                }

                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(result));
                if (intent.resolveActivity(pm) != null) {
                    data.intent = intent;
                }
            }
        } else {
            throw new UnsupportedOperationException();
        }

        if (data != null) {
            scanView.stopCamera();
            scanView.stopSpotAndHiddenRect();
            // Created lazily and reused, so the callback is wired only once.
            if (bottomDialog == null) {
                QrScanReadyCallback callback = new QrScanReadyCallback(this);
                QrCodeResultFragment fragment = new QrCodeResultFragment();
                fragment.callback = callback;
                bottomDialog = fragment;
            }

            QrCodeResultFragment fragment = bottomDialog;
            fragment.result = data;
            // If the fragment already has a binding from an earlier showing, the new item goes
            // straight into it; otherwise only result is set.
            QrCodeBinding binding = fragment.binding;
            if (binding != null) {
                binding.setItem(data);
            }

            // Show the result dialog with the "base_bottom_dialog" tag
            DialogFragment dialog = bottomDialog;
            FragmentManager fragmentManager = getSupportFragmentManager();
            dialog.show(fragmentManager, "base_bottom_dialog");
        } else {
            // For an empty result the camera is not stopped; the user only sees a toast.
            BlurUtils.showToast(R.string.qrcode_no_result, Toast.LENGTH_SHORT);
        }
    }
}
