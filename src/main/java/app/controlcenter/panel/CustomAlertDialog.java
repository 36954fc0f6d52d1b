/*
 * Replaces the platform alert layout with an inflated custom one and sends the AlertDialog setters
 * for title, icon, message, content and buttons into its views. Button clicks go through
 * DialogButtonClickListener to dismissWithResult. That method calls the caller's listener, then
 * closes the dialog only if dismissGuard, when set, allows it. The plain dismiss() and the
 * fallback in show() also pass through that same guard.
 */
package app.controlcenter.panel;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.cyrenex.controlcenter.R;
import com.cyrenex.controlcenter.main.ControlCenterApplication;

public final class CustomAlertDialog extends AlertDialog implements DialogInterface
{
	/**
	 * Both paddings are read once, when the class loads, through
	 * ControlCenterApplication.instance, so that instance must already exist before the class is
	 * first used.
	 */
	public static final int TITLE_PADDING_BOTTOM = ControlCenterApplication.instance.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.dialog_title_padding_bottom);
	public static final int MESSAGE_PADDING_BOTTOM = ControlCenterApplication.instance.getApplicationContext().getResources().getDimensionPixelSize(R.dimen.dialog_message_padding_bottom);

	public View contentView;
	public final FrameLayout titleContainer;
	public final TextView titleText;
	public final ImageView titleIcon;
	public final ImageView titleDescIcon;
	public final TextView positiveButton;
	public final TextView negativeButton;
	public final FrameLayout contentContainer;
	public final LinearLayout messageLayout;
	public final TextView messageText;
	public final AppCompatCheckBox noPromptCheckBox;
	public final LinearLayout buttonContainer;
	/**
	 * Checked on every close; a false result from check() keeps the dialog open.
	 */
	public Validator dismissGuard;

	public CustomAlertDialog(Context context, int i)
	{
		super(context, i);

		WindowManager.LayoutParams windowParams = getWindow().getAttributes();
		windowParams.dimAmount = 0.4F;
		getWindow().setAttributes(windowParams);

		getWindow().addFlags(2);

		View inflate = LayoutInflater.from(getContext()).inflate(R.layout.custom_alert_dialog_layout, null);
		// -1, -1 is MATCH_PARENT in both directions.
		inflate.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));

		this.titleContainer = (FrameLayout) inflate.findViewById(R.id.title_container);
		this.titleText = (TextView) inflate.findViewById(R.id.title_text);
		this.titleIcon = (ImageView) inflate.findViewById(R.id.title_icon);
		this.titleDescIcon = (ImageView) inflate.findViewById(R.id.title_desc_icon);
		this.positiveButton = (TextView) inflate.findViewById(R.id.btn_positive);
		this.negativeButton = (TextView) inflate.findViewById(R.id.btn_negative);
		this.contentContainer = (FrameLayout) inflate.findViewById(R.id.content_container);
		this.messageLayout = (LinearLayout) inflate.findViewById(R.id.message_layout);
		this.messageText = (TextView) inflate.findViewById(R.id.content);
		this.noPromptCheckBox = (AppCompatCheckBox) inflate.findViewById(R.id.no_promp_checkbox);
		this.buttonContainer = (LinearLayout) inflate.findViewById(R.id.btn_container);

		setView(inflate);
	}

	@Override
	public final void setCustomTitle(View view)
	{
		// All current children of the title container are removed first, so only the given view
		// remains inside it.
		this.titleContainer.removeAllViews();
		this.titleContainer.addView(view);
		this.titleContainer.setVisibility(View.VISIBLE);

		this.titleContainer.setPadding(0, 0, 0, TITLE_PADDING_BOTTOM);
	}

	@Override
	public final void setIcon(int resId)
	{
		this.titleContainer.setVisibility(View.VISIBLE);
		this.titleIcon.setVisibility(View.VISIBLE);
		this.titleIcon.setImageResource(resId);
	}

	@Override
	public final void setIcon(Drawable icon)
	{
		this.titleContainer.setVisibility(View.VISIBLE);
		this.titleIcon.setVisibility(View.VISIBLE);
		this.titleIcon.setImageDrawable(icon);
	}

	@Override
	public final void setTitle(CharSequence title)
	{
		// An empty title keeps the container visible only when an icon is already shown, so
		// setIcon has to be called before setTitle in that case. Example: setTitle("") with both
		// icons hidden hides the container and moves the message padding to the top.
		if ((!TextUtils.isEmpty(title)) || (this.titleIcon.getVisibility() == View.VISIBLE) || (this.titleDescIcon.getVisibility() == View.VISIBLE))
		{
			this.titleContainer.setVisibility(View.VISIBLE);
			this.titleText.setText(title);
			return;
		}
		this.titleContainer.setVisibility(View.GONE);

		this.messageLayout.setPadding(0, MESSAGE_PADDING_BOTTOM, 0, 0);
	}

	@Override
	public final void setContentView(int resId)
	{
		this.setContentView(LayoutInflater.from(this.getContext()).inflate(resId, null));
	}

	@Override
	public final void setContentView(View view)
	{
		this.contentView = view;

		// The supplied view is kept in contentView but shown inside a new match-parent
		// FrameLayout.
		FrameLayout frameLayout = new FrameLayout(getContext());
		frameLayout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
		frameLayout.addView(this.contentView);
		super.setContentView(frameLayout);
	}

	@Override
	public final void setMessage(CharSequence message)
	{
		this.contentContainer.setVisibility(View.VISIBLE);
		this.messageText.setText(message);
	}

	@Override
	public final void setButton(int which, CharSequence text, OnClickListener onClickListener)
	{
		// Only BUTTON_NEGATIVE and BUTTON_POSITIVE are mapped; any other value, such as
		// BUTTON_NEUTRAL, is ignored.
		switch (which)
		{
			case BUTTON_NEGATIVE:
			{
				this.negativeButton.setText(text);
				// The wrapper sends the click to dismissWithResult, so a button click always ends
				// in a guarded dismiss.
				this.negativeButton.setOnClickListener(new DialogButtonClickListener(this, onClickListener, which));
				break;
			}
			case BUTTON_POSITIVE:
			{
				this.positiveButton.setText(text);
				this.positiveButton.setOnClickListener(new DialogButtonClickListener(this, onClickListener, which));
				break;
			}
		}
	}

	public final void hideButton(int i)
	{
		switch (i)
		{
		case BUTTON_NEGATIVE:
			this.negativeButton.setVisibility(View.GONE);
			break;
		case BUTTON_POSITIVE:
			this.positiveButton.setVisibility(View.GONE);
			break;
		}
	}

	public final void show()
	{
		try
		{
			super.show();
		}
		catch (Exception e)
		{
			// If showing fails, a visible positive button is clicked as if by the user, which runs
			// its click handling and the guarded dismiss; otherwise the dialog is dismissed
			// directly.
			if (this.positiveButton.getVisibility() == View.VISIBLE)
			{
				this.positiveButton.callOnClick();
			}
			else
			{
				dismiss();
			}
		}
	}

	@Override
	public final void setOnDismissListener(OnDismissListener onDismissListener)
	{
		super.setOnDismissListener(new DismissListenerWrapper(onDismissListener));
	}

	public final void dismiss()
	{
		// Passes no listener and a which of 0, so only the guard decides.
		dismissWithResult(null, 0);
	}

	public final void dismissWithResult(OnClickListener onClickListener, int i)
	{
		if (onClickListener != null)
		{
			// The listener runs before the guard is checked, so it still runs when the guard then
			// keeps the dialog open.
			onClickListener.onClick(this, i);
		}
		// the guard, when set, decides whether the dialog may close
		if ((this.dismissGuard == null) || (this.dismissGuard.check()))
		{
			super.dismiss();
		}
	}
}
