/*
 * Bottom sheet that shows one scanned QR result. It binds itself as the layout's controller,
 * passes in the result if one was set before binding, and reports that the user cannot dismiss it.
 */
package app.controlcenter.panel;

import android.content.ClipboardManager;

import androidx.databinding.ViewDataBinding;

import com.cyrenex.controlcenter.R;

import app.databinding.QrCodeBinding;
import app.model.QrItem;

public class QrCodeResultFragment extends BaseBottomDialogFragment {

    public QrCodeBinding binding;
    public QrItem result;
    public ClipboardManager clipboardManager;
    public Callback callback;

    @Override
    public void onBindingCreated(ViewDataBinding binding) {
        this.binding = (QrCodeBinding) binding;
        this.binding.setController(this);
        // result must be assigned before the binding is created, because a later assignment is not
        // pushed to the layout.
        if (result != null) {
            this.binding.setItem(result);
        }
    }

    @Override
    public boolean isDismissibleByUser() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_qrcode_result;
    }

    public interface Callback {

    }
}
