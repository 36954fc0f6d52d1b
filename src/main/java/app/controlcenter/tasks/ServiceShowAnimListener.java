/*
 * Makes the service's action view visible as soon as its show animation starts, so the fade is
 * seen rather than running on a hidden view.
 */
package app.controlcenter.tasks;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.cyrenex.controlcenter.main.ControlCenterService;

public class ServiceShowAnimListener extends AnimatorListenerAdapter
{
    public final ControlCenterService service;
    
    public ServiceShowAnimListener(final ControlCenterService service) {
        super();
        this.service = service;
    }
    
    public void onAnimationStart(final Animator animator) {
        // 0 is View.VISIBLE.
        this.service.actionView.setVisibility(0);
    }
}
