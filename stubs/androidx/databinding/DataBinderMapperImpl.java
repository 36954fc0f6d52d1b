package androidx.databinding;

import android.view.View;

import app.databinding.QrCodeResultBinding;

import com.cyrenex.controlcenter.R;

/**
 * Stand-in for the binder mapper that Data Binding generates for the app's binding layouts: picks
 * the binding class of a layout and checks the layout's root tag.
 */
class DataBinderMapperImpl {
    static ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        Object tag = view.getTag();
        if (layoutId == R.layout.layout_qrcode_result) {
            // A null tag ends in this exception; generated mappers first throw "view must have a
            // tag".
            if ("layout/layout_qrcode_result_0".equals(tag)) {
                return new QrCodeResultBinding(component, view);
            }
            throw new IllegalArgumentException("The tag for layout_qrcode_result is invalid. Received: " + tag);
        }
        return null;
    }
}
