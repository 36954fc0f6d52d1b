package app.controlcenter.panel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class CloseSystemDialogsReceiver extends BroadcastReceiver
{
	public final ControlCenterLayout owner;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			// Only the homekey and recentapps reasons close the panel; other reasons and a missing
			// reason are ignored.
			if (intent.getAction().equals("android.intent.action.CLOSE_SYSTEM_DIALOGS"))
			{
				final String reason = intent.getStringExtra("reason");
				if ((reason != null) && (reason.equals("homekey") || reason.equals("recentapps")))
				{
					// The expanded section is hidden first, then the panel animates out from its
					// current position.
					if ((this.owner.collapseExpandLayout != null) && (this.owner.collapseExpandLayout.getVisibility() == View.VISIBLE))
					{
						this.owner.collapseExpandLayout.setVisibility(View.GONE);
						// The main layout, hidden while the timeout picker was open, must be shown
						// again: a hidden view never plays the slide-out that hides the panel.
						this.owner.mainLayout.setVisibility(View.VISIBLE);
					}
					if (this.owner.getVisibility() == View.VISIBLE)
					{
						this.owner.startPanelAnimation(this.owner.panelPosition);
					}
				}
			}
		}
		catch (Throwable t)
		{
			// Every failure is swallowed, including a null action.
			t.getMessage();
		}
	}

	public CloseSystemDialogsReceiver(ControlCenterLayout controlCenterLayout)
	{
		this.owner = controlCenterLayout;
	}
}
