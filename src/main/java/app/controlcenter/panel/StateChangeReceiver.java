/*
 * Keeps the control-center toggle tiles in step with system broadcasts for airplane mode, Wi-Fi,
 * hotspot, Bluetooth, volume, ringer mode and the flashlight. Each toggle branch reads the current
 * state back from the owner's tile view. It then shows that state as full alpha for on and 0.3 for
 * off, or by swapping the icon. Volume and headset changes are handed to the owner's updateVolume.
 */
package app.controlcenter.panel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.cyrenex.controlcenter.R;

import app.flashlight.FlashlightProvider;

public class StateChangeReceiver extends BroadcastReceiver
{
	public final ControlCenterLayout owner;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A null intent is ignored before getAction is called.
		if (intent == null)
		{
			return;
		}

		final String action = intent.getAction();

		if ("android.intent.action.AIRPLANE_MODE".equals(action))
		{
			// Each toggle view may set pressed so that the first broadcast after its own
			// change is ignored once; the flag is then cleared.
			if (this.owner.airplaneActionView.pressed)
			{
				this.owner.airplaneActionView.pressed = false;
			}
			else
			{
				this.owner.airplaneActionView.setAlpha(this.owner.airplaneActionView.isAirplaneModeOn() ? 1.0F : 0.3F);
			}
		}
		else if ("android.net.wifi.WIFI_STATE_CHANGED".equals(action))
		{
			if (this.owner.wifiActionView.pressed)
			{
				this.owner.wifiActionView.pressed = false;
			}
			else
			{
				// Without a WifiManager the tile is shown as off.
				this.owner.wifiActionView.setAlpha((this.owner.wifiActionView.wifiManager != null) && (this.owner.wifiActionView.wifiManager.isWifiEnabled()) ? 1.0F : 0.3F);
			}
		}
		else if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(action))
		{
			// A missing extra reads as 0, which matches no case; any other unlisted state also
			// leaves the tile unchanged.
			int state = intent.getIntExtra("wifi_state", 0);

			// 11: hotspot disabled, 13: hotspot enabled
			switch (state)
			{
				case 11:
					this.owner.hotSpotActionView.updateState(false);
					break;
				case 13:
					this.owner.hotSpotActionView.updateState(true);
					break;
			}
		}
		else if ("android.bluetooth.adapter.action.STATE_CHANGED".equals(action))
		{
			if (this.owner.bluetoothActionView.pressed)
			{
				this.owner.bluetoothActionView.pressed = false;
			}
			else
			{
				this.owner.bluetoothActionView.setAlpha(this.owner.bluetoothActionView.isBluetoothEnabled() ? 1.0F : 0.3F);
			}
		}
		else if (("android.media.VOLUME_CHANGED_ACTION".equals(action)) || ("android.intent.action.HEADSET_PLUG".equals(action)))
		{
			// Both broadcasts lead to the same updateVolume call on the owner.
			this.owner.updateVolume();
		}
		else if ("android.media.RINGER_MODE_CHANGED".equals(action))
		{
			if (this.owner.silentActionView.pressed)
			{
				this.owner.silentActionView.pressed = false;
			}
			else
			{
				// A missing silentController counts as not silent.
				this.owner.silentActionView.setImageResource((this.owner.silentActionView.silentController != null) && (this.owner.silentActionView.silentController.isSilentMode()) ? R.drawable.action_silent_on : R.drawable.action_silent);
			}
		}
		else if ("flash_state_changed_action".endsWith(action))
		{
			if ((this.owner.customActionNames != null) && (this.owner.customActionNames.indexOf("com.cyrenex.flashlight") >= 0))
			{
				// customActionNames and customActionViews share indexes, so the flashlight's
				// position in the name list selects its view.
				int index = this.owner.customActionNames.indexOf("com.cyrenex.flashlight");
				ImageView child = this.owner.customActionViews[index];
				child.setImageResource(FlashlightProvider.instance.isOn() ? R.drawable.action_flash_on : R.drawable.action_flash);
			}
		}
	}

	public StateChangeReceiver(ControlCenterLayout controlCenterLayout)
	{
		this.owner = controlCenterLayout;
	}
}
