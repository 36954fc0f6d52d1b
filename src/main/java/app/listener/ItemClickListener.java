/*
 * Click handler shared by the result binding's text views; the action code picks the behaviour.
 * Code 1 opens the item's intent or a web search for its text, and code 2 copies the text to the
 * clipboard and resumes scanning. The fragment and item are read from the host binding at click
 * time, so the latest values set on the binding apply. A click before a controller is set, or with
 * any other code, does nothing.
 */
package app.listener;

import android.app.SearchManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.common.BlurUtils;
import app.databinding.QrCodeBinding;
import app.databinding.QrCodeResultBinding;
import app.model.QrItem;
import app.controlcenter.tasks.QrScanReadyCallback;
import app.controlcenter.panel.QrCodeResultFragment;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.main.ControlCenterApplication;

import java.util.Objects;

public final class ItemClickListener implements android.view.View.OnClickListener {
    public final ActionHost host;
    /**
     * 1 means open or search and 2 means copy; other values are ignored.
     */
    public final int action;

    /**
     * Marker interface with no methods. onClick casts the host to QrCodeResultBinding, so any
     * other implementation throws ClassCastException on click.
     */
    public interface ActionHost {
    }

    public ItemClickListener(ActionHost host, int action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        QrCodeBinding qrcodebinding = (QrCodeResultBinding) host;
        Objects.requireNonNull(qrcodebinding);
        boolean hasController = true;
        if (action != 1) {
            if (action == 2) {
                QrCodeResultFragment qrcoderesultfragment = qrcodebinding.controller;
                QrItem qritem = qrcodebinding.item;
                if (qrcoderesultfragment == null) {
                    hasController = false;
                }
                if (hasController) {
                    // The clipboard manager is fetched from the application once and cached on the
                    // fragment for later copies.
                    if (qrcoderesultfragment.clipboardManager == null) {
                        qrcoderesultfragment.clipboardManager = (ClipboardManager) ControlCenterApplication.instance.getSystemService(Context.CLIPBOARD_SERVICE);
                    }
                    ClipData newPlainText = ClipData.newPlainText("QRCode", qritem.text);
                    qrcoderesultfragment.clipboardManager.setPrimaryClip(newPlainText);
                    qrcoderesultfragment.dismiss();
                    QrCodeResultFragment.Callback callback = qrcoderesultfragment.callback;
                    // Unlike action 1, a copy resumes scanning after dismissing.
                    if (callback != null) ((QrScanReadyCallback) callback).resumeScanning();
                    return;
                }
                return;
            }
        } else {
            QrCodeResultFragment qrcoderesultfragment = qrcodebinding.controller;
            QrItem qritem = qrcodebinding.item;
            if (qrcoderesultfragment == null) {
                hasController = false;
            }
            if (hasController) {
                Objects.requireNonNull(qrcoderesultfragment);
                try {
                    Intent intent = qritem.intent;
                    // Without an app intent, a web search is built from the text; for example,
                    // item text "hello" searches for "hello".
                    if (intent == null) {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_WEB_SEARCH);
                        intent.putExtra(SearchManager.QUERY, qritem.text);
                    }
                    qrcoderesultfragment.startActivity(intent);
                } catch (Exception e) {
                    BlurUtils.showToast(R.string.background_settings_error, 0);
                }
                qrcoderesultfragment.dismiss();
                return;
            }
            return;
        }
    }
}
