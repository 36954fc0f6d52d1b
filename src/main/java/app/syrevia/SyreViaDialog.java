/*
 * Dialog form of the tip screen, built with a fixed style and the message to show. onCreate sets
 * the window type, inflates the tip layout, shows the message and wires the tip's close to
 * dismiss. This happens only when the signing certificate's SHA-256 string contains the fixed
 * fragment; otherwise onCreate throws IndexOutOfBoundsException and the dialog never shows.
 */
package app.syrevia;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import app.autostart.AutostartVendor;
import app.util.AppSignature;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.syrevia.TipView;

public final class SyreViaDialog extends Dialog {
    public TipView tipView;
    public CharSequence message;

    public SyreViaDialog(Context context, CharSequence message) {
        super(context, R.style.WeatherTempSettingDialog);
        this.message = message;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((AppSignature.getSha256().contains("43:02:2D"))) {
            Window win = getWindow();
            // Version code 501 uses TYPE_SYSTEM_ERROR and all others use TYPE_SYSTEM_ALERT. This
            // is set in onCreate, which runs during show before the window is added.
            if (AutostartVendor.policy.getVersionCode() == 501) {
                win.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
            } else {
                win.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            }
            setContentView(R.layout.syrevia_activity_layout);
            tipView = (TipView) findViewById(R.id.tipview);
            tipView.descView.setText(message);
            // Closing the tip view dismisses this dialog.
            tipView.closeCallback = new DialogCloseCallback(this);
            return;
        }
        throw new IndexOutOfBoundsException();
    }

    @Override
    public final void dismiss() {
        super.dismiss();
    }
}
