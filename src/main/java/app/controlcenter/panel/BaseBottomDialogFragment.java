package app.controlcenter.panel;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.content.DialogInterface;

import androidx.databinding.ViewDataBinding;

import com.cyrenex.controlcenter.R;

import h.m.b.c0;

/**
 * Base class for bottom-anchored dialogs built from a data-binding layout. Subclasses give the
 * layout id and receive the binding.
 */
public abstract class BaseBottomDialogFragment<T extends ViewDataBinding> extends h.m.b.l_2 implements DialogInterface.OnKeyListener
{
	public abstract int getLayoutId();
	public abstract void onBindingCreated(T t);

	/**
	 * Returning false blocks both outside-touch and Back from closing the dialog.
	 */
	public boolean isDismissibleByUser()
	{
		return true;
	}

	@Override
	public void P(Bundle paramBundle)
	{
		super.P(paramBundle);
		if (c0.N(2))
		{
			Log.d("FragmentManager", "Setting style and theme for DialogFragment " + this + " to 1, 2131886300");
		}
		this.k0 = 1;
		this.l0 = R.style.BottomDialog;
	}

	@Override
	public View S(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
	{
		// The window feature must be requested first, because the platform rejects feature
		// requests once content has been added.
		this.r0.getWindow().requestFeature(1);

		this.r0.setCanceledOnTouchOutside(isDismissibleByUser());
		this.r0.setOnKeyListener(this);

		final int layoutId = getLayoutId();
		final h.l.b dataBindingComponent = h.l.d.a;

		// The layout is inflated without attaching it to the parent; the returned root view is
		// attached by the framework.
		final T binding = (T) h.l.d.a(null, paramLayoutInflater.inflate(layoutId, paramViewGroup, false), layoutId);
		onBindingCreated(binding);

		return binding.c_3;
	}

	@Override
	public void g0()
	{
		super.g0();

		final Window configureWindow = this.r0.getWindow();
		// The window attributes are edited as a copy and only take effect through the
		// setAttributes call below.
		final WindowManager.LayoutParams configureParams = configureWindow.getAttributes();

		configureParams.dimAmount = 0.2F;
		// -1 fills the screen width and -2 wraps the content height.
		configureParams.width = -1;
		configureParams.height = -2;
		configureParams.gravity = Gravity.BOTTOM;

		configureWindow.setAttributes(configureParams);
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (isDismissibleByUser())
			{
				this.F0(false, false);
			}
			// Back is always consumed, even when it cannot close the dialog, so the default cancel
			// never runs.
			return true;
		}

		return false;
	}
}
