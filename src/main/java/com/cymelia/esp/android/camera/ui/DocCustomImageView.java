/*
 * Outlines a quadrilateral whose four corners are read from static CameraSource fields at draw
 * time. The lines run lower-left, upper-left, upper-right, lower-right and back to lower-left.
 */
package com.cymelia.esp.android.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cymelia.xeroxmobilelink.activities.CameraSource;

public class DocCustomImageView extends ImageView {
	
	public DocCustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		System.out.println("Doc custom imageview");

	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		// The outline is green when CameraSource.readyToCapture is set and red otherwise.
		if (CameraSource.readyToCapture) {
			paint.setColor(Color.GREEN);

		} else
			paint.setColor(Color.RED);
		// An LL_x of 0 means no outline is drawn, including when a real corner sits at x = 0.
		if (CameraSource.LL_x != 0) {
			canvas.drawLine(CameraSource.LL_x, CameraSource.LL_y, CameraSource.UL_x, CameraSource.UL_y,
					paint);
			canvas.drawLine(CameraSource.UL_x, CameraSource.UL_y, CameraSource.UR_x, CameraSource.UR_y,
					paint);
			canvas.drawLine(CameraSource.UR_x, CameraSource.UR_y, CameraSource.LR_x, CameraSource.LR_y,
					paint);
			canvas.drawLine(CameraSource.LR_x, CameraSource.LR_y, CameraSource.LL_x, CameraSource.LL_y,
					paint);
		}

	}
}
