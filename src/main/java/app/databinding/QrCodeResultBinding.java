/*
 * Binds a scanned QR result to six views and wires their clicks. Each setter records a dirty bit
 * (1 for the controller, 2 for the item, 4 for the first full bind) and asks for a rebind.
 * executeBindings takes and clears those bits under the lock, then updates only the views tied to
 * the bits it saw. The open and copy texts route through ItemClickListener with this binding as
 * host, and the close button uses DismissClickListener.
 */
package app.databinding;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.listener.ItemClickListener;
import app.model.QrItem;
import app.controlcenter.tasks.QrScanReadyCallback;
import app.controlcenter.panel.QrCodeResultFragment;

import com.flyco.roundview.RoundTextView;
import com.cyrenex.controlcenter.R;

public class QrCodeResultBinding extends QrCodeBinding implements ItemClickListener.ActionHost {
    /**
     * Created on the first bind that sees a controller and reused after that, with only its
     * controller field refreshed.
     */
    public DismissClickListener dismissListener;
    /**
     * Pending-change bits read and cleared by executeBindings; the constructor replaces the
     * initial value with 4.
     */
    public long dirtyFlags = -1L;
    public final RoundTextView actionButton;
    /**
     * Uses action code 2, which copies the text.
     */
    public final View.OnClickListener copyClickListener;
    public final LinearLayout rootLayout;
    /**
     * Uses action code 1, which opens the item's intent or searches the web.
     */
    public final View.OnClickListener searchClickListener;
    public final TextView actionView;
    public final TextView secondaryActionView;
    public final TextView subtitleView;
    public final TextView titleView;

    public QrCodeResultBinding(DataBindingComponent bindingComponent, View view) {
        super(bindingComponent, view, 0);
        // Returns the six layout views by index 0 to 5, and the casts below depend on that order.
        Object[] os = mapBindings(bindingComponent, view, 6, null, null);
        rootLayout = (LinearLayout) os[0];
        rootLayout.setTag(null);
        titleView = (TextView) os[1];
        titleView.setTag(null);
        subtitleView = (TextView) os[2];
        subtitleView.setTag(null);
        actionView = (TextView) os[3];
        actionView.setTag(null);
        secondaryActionView = (TextView) os[4];
        secondaryActionView.setTag(null);
        actionButton = (RoundTextView) os[5];
        actionButton.setTag(null);
        // Stores this binding on the root view under the dataBinding id so it can be looked up
        // from the view.
        view.setTag(R.id.dataBinding, this);
        searchClickListener =
                new ItemClickListener(this, 1);
        copyClickListener =
                new ItemClickListener(this, 2);
        // Bit 4 makes the first executeBindings set the texts and all listeners.
        synchronized (this) {
            dirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long flags = 0L;
        synchronized (this) {
            flags = dirtyFlags;
            dirtyFlags = 0L;
        }
        QrCodeResultFragment controller = this.controller;
        QrItem item = this.item;
        String text = null;
        DismissClickListener dismissClickListener = null;
        String title = null;
        Intent intent = null;
        String actionText = null;
        boolean flag = false;
        // Mask 5 means the controller changed or this is the first bind. On a first bind with no
        // controller (flags 4, 4 & 5 = 4), dismissClickListener stays null and the button gets a
        // null listener; a later setController sets bit 1 and attaches it.
        if ((flags & 5L) == 0L || (controller == null)) {
        } else {
            dismissClickListener = dismissListener;
            if (dismissClickListener == null) {
                dismissClickListener = new DismissClickListener();
                dismissListener = dismissClickListener;
            }
            dismissClickListener.controller = controller;
        }
        // Mask 6 means the item changed or this is the first bind. A null item leaves title, text
        // and intent null, so the texts are cleared and the action shows the search label.
        if ((flags & 6L) == 0L) {
        } else {
            if (item != null) {
                intent = item.intent;
                title = item.title;
                text = item.text;
            }
            flag = intent != null;
            if ((flags & 6) != 0L) {
                flags = flags | (flag ? 16L : 8L);
            }
            // An intent gives the open-in-app label and no intent gives search-web, which matches
            // what action 1 does on click.
            if (flag) {
                actionText =
                        actionView.getResources().getString(R.string.qrcode_open_in_app);
            } else {
                actionText =
                        actionView.getResources().getString(R.string.qrcode_search_web);
            }
        }
        if ((flags & 6L) != 0L) {
            TextViewBindingAdapter.setText(titleView, title);
            TextViewBindingAdapter.setText(subtitleView, text);
            TextViewBindingAdapter.setText(actionView, actionText);
        }
        // The two click listeners are final, so they are attached only on the first bind.
        if ((flags & 4L) != 0L) {
            actionView.setOnClickListener(searchClickListener);
            secondaryActionView.setOnClickListener(copyClickListener);
        }
        // After setItem alone the flags are 2 and 2 & 5 = 0, so the button keeps its earlier
        // listener.
        if ((flags & 5L) != 0L) {
            actionButton.setOnClickListener(dismissClickListener);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Stays true while any bit is set, including bit 4 before the first bind.
            if (dirtyFlags != 0L) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void setController(QrCodeResultFragment qrcoderesultfragment) {
        // Bit 1 makes the next bind refresh only the dismiss listener.
        controller = qrcoderesultfragment;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        synchronized (this) {}
        requestRebind();
    }

    @Override
    public void setItem(QrItem qritem) {
        // Bit 2 makes the next bind refresh only the three texts.
        item = qritem;
        synchronized (this) {
            dirtyFlags |= 2L;
        }
        synchronized (this) {}
        requestRebind();
    }

    /**
     * Dismisses the result fragment and, if it has a callback, resumes scanning. controller must
     * be set before any click because it is used without a null check.
     */
    public static class DismissClickListener implements View.OnClickListener {
        public QrCodeResultFragment controller;

        @Override
        public void onClick(View v) {
            QrCodeResultFragment fragment = controller;
            fragment.dismiss();
            QrCodeResultFragment.Callback cb = fragment.callback;
            // The callback is cast to QrScanReadyCallback, so any other Callback type throws
            // ClassCastException.
            if (cb != null) {
                ((QrScanReadyCallback) cb).resumeScanning();
            }
        }
    }
}
