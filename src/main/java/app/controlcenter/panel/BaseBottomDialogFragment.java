/*
 * Provides a base dialog fragment that shows a data-bound layout as a full-width panel pinned to
 * the bottom of the screen. A subclass supplies the layout through getLayoutId and receives the
 * inflated binding in onBindingCreated. isDismissibleByUser controls both cancelling by an outside
 * touch and closing with the back key. The style is set in onCreate, the dialog is configured and
 * the view inflated in onCreateView, and the window is sized in onStart, once the dialog exists.
 */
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

import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.cyrenex.controlcenter.R;

public abstract class BaseBottomDialogFragment<T extends ViewDataBinding> extends DialogFragment implements DialogInterface.OnKeyListener
{
	public abstract int getLayoutId();
	public abstract void onBindingCreated(T t);

	public boolean isDismissibleByUser()
	{
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (FragmentManager.isLoggingEnabled(Log.VERBOSE))
		{
			Log.d("FragmentManager", "Setting style and theme for DialogFragment " + this + " to 1, 2131886300");
		}
		setStyle(STYLE_NO_TITLE, R.style.BottomDialog);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// requestFeature only works before the dialog's content is set, and DialogFragment sets it
		// after onCreateView returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		getDialog().setCanceledOnTouchOutside(isDismissibleByUser());
		getDialog().setOnKeyListener(this);

		final int layoutId = getLayoutId();
		final DataBindingComponent dataBindingComponent = DataBindingUtil.getDefaultComponent();

		final T binding = DataBindingUtil.inflate(inflater, layoutId, container, false, dataBindingComponent);
		onBindingCreated(binding);

		return binding.getRoot();
	}

	@Override
	public void onStart()
	{
		super.onStart();

		final Window configureWindow = getDialog().getWindow();
		final WindowManager.LayoutParams configureParams = configureWindow.getAttributes();

		configureParams.dimAmount = 0.2F;
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, giving the full screen width and the height
		// of the content.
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
				this.dismiss();
			}
			// The back key is consumed even when the dialog is not dismissible, so the dialog's
			// default cancel on back never runs.
			return true;
		}

		return false;
	}
}
