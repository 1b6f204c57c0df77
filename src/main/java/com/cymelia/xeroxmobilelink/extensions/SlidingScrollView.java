/*
 * ScrollView that animates on real visibility changes, calling reset() on each animation as it is
 * assigned.
 */
package com.cymelia.xeroxmobilelink.extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ScrollView;

public class SlidingScrollView extends ScrollView {
	 private Animation animationOnShow; 
	 private Animation animationOnHide;
	 
	public SlidingScrollView(Context context) {
		super(context);
	}
	
	public SlidingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	public void setAnimationOnShow(Animation animationOnShow) {
		this.animationOnShow = animationOnShow;
		// Calls reset() without a null check, so this setter needs a non-null animation, unlike
		// setAnimationOnHide.
		animationOnShow.reset(); 
	}
	public void setAnimationOnHide(Animation animationOnHide) {
		this.animationOnHide= animationOnHide;
		if(animationOnHide != null)
			animationOnHide.reset();
	}
	
	@Override 
	public void setVisibility(int visibility) {
		// Same-value calls skip the animation; INVISIBLE and GONE both select the hide animation.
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
