/*
 * Abstract binding base that keeps the result fragment and the scanned item as plain fields.
 * Subclasses assign them in the two setters and read them while binding.
 */
package app.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.model.QrItem;
import app.controlcenter.panel.QrCodeResultFragment;

public abstract class QrCodeBinding extends ViewDataBinding {
    public QrCodeResultFragment controller;

    public QrItem item;

    public QrCodeBinding(Object bindingComponent, View view, int p) {
        super(bindingComponent, view, p);
    }

    public abstract void setItem(QrItem item);

    public abstract void setController(QrCodeResultFragment controller);
}
