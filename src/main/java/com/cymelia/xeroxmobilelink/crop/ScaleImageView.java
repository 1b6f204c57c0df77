package com.cymelia.xeroxmobilelink.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The zoomable image view of the crop screen.
 */
public class ScaleImageView extends ImageView {

	public ScaleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
