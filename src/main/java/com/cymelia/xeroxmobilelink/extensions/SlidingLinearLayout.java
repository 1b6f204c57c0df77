/*
 * LinearLayout whose setVisibility starts a configured show animation on becoming VISIBLE and a
 * hide animation on becoming INVISIBLE or GONE, then delegates to LinearLayout.
 */
package com.cymelia.xeroxmobilelink.extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class SlidingLinearLayout extends LinearLayout {
	 private Animation animationOnShow; 
	 private Animation animationOnHide;
	 
	public SlidingLinearLayout(Context context) {
		super(context);
	}
	
	public SlidingLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	public void setAnimationOnShow(Animation animationOnShow) {
		this.animationOnShow = animationOnShow;
	}
	public void setAnimationOnHide(Animation animationOnHide) {
		this.animationOnHide= animationOnHide;
	}
	
	@Override 
	public void setVisibility(int visibility) {
		// No animation when the value is unchanged, so setVisibility(VISIBLE) on an already
		// visible layout does not replay the slide.
		if(this.getVisibility() != visibility)
	    {
	    	if(visibility == View.VISIBLE) 
	    	{
	    		if(animationOnShow != null)
	    			startAnimation(animationOnShow);
	    	}
	    	else if(visibility == View.INVISIBLE || visibility == View.GONE) 
	    	{
	    		if(animationOnHide != null)
	    			startAnimation(animationOnHide);
	    	}
	    }
	    // Runs after startAnimation, so the change is applied whether or not an animation exists.
	    super.setVisibility(visibility);        
	}
}
