package com.cymelia.esp.android.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The focus indicator view of the camera screen.
 */
public class FocusRectangle extends View {

    public FocusRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
