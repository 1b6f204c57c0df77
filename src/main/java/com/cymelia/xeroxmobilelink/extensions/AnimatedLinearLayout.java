/*
 * LinearLayout that starts a show or hide animation whenever its visibility actually changes,
 * before applying the new visibility. Either animation may be left null, which simply skips it.
 */
package com.cymelia.xeroxmobilelink.extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class AnimatedLinearLayout extends LinearLayout {
	 private Animation animationOnShow; 
	 private Animation animationOnHide;
	 
	public AnimatedLinearLayout(Context context) {
		super(context);
	}
	
	public AnimatedLinearLayout(Context context, AttributeSet attrs) {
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
		// Only a real change animates; setting VISIBLE on a visible view does nothing beyond
		// super. INVISIBLE and GONE both count as hide.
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
	    super.setVisibility(visibility);        
	}
}
