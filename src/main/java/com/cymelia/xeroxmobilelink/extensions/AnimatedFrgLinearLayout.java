/*
 * LinearLayout that plays an optional animation when its visibility really changes and, for two
 * specific layout IDs, notifies a listener Activity of show and hide. setActivity must be called
 * before the first visibility change on a view with one of those IDs, since the listener is only
 * assigned there.
 */
package com.cymelia.xeroxmobilelink.extensions;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.cymelia.xeroxmobilelink.R;

public class AnimatedFrgLinearLayout extends LinearLayout {
	 private Animation animationOnShow; 
	 private Animation animationOnHide;
	 private OnMenuSelectListener callback;
	 private Activity activity;
	public AnimatedFrgLinearLayout(Context context) {
		super(context);
	}
	
	public AnimatedFrgLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	public void setAnimationOnShow(Animation animationOnShow) {
		this.animationOnShow = animationOnShow;
	}
	public void setAnimationOnHide(Animation animationOnHide) {
		this.animationOnHide= animationOnHide;
	}
	
	public void setActivity(Activity activity) {
		this.activity = activity;
		// Throws ClassCastException unless the Activity implements OnMenuSelectListener.
		callback  = (OnMenuSelectListener)activity;
	}
	
	@Override 
	public void setVisibility(int visibility) {
		// Repeated calls with the current value skip both animation and callbacks;
		// super.setVisibility still runs at the end either way.
		if(this.getVisibility() != visibility)
	    {
	    	if(visibility == View.VISIBLE) 
	    	{
	    		if(animationOnShow != null)
	    			startAnimation(animationOnShow);
	    		
	    		// Only devicesLayoutNew and accountsLayoutNew trigger callbacks; any other ID just
	    		// animates.
	    		if(this.getId() == R.id.devicesLayoutNew)
	    			callback.onDeviceShow();
	    		else if(this.getId() == R.id.accountsLayoutNew)
	    			callback.onAccountsShow();
	    	}
	    	else if(visibility == View.INVISIBLE || visibility == View.GONE) 
	    	{
	    		if(animationOnHide != null)
	    			startAnimation(animationOnHide);
	    		
	    		if(this.getId() == R.id.devicesLayoutNew)
	    			callback.onDeviceHide();
	    		else if(this.getId() == R.id.accountsLayoutNew)
	    			callback.onAccountsHide();
	    	}
	    }
	    super.setVisibility(visibility);        
	}
	
	public interface OnMenuSelectListener {
	    public void onDeviceShow();
	    public void onDeviceHide();
	    public void onAccountsShow();
	    public void onAccountsHide();
	}
}
