package com.cymelia.esp.android.camera.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cymelia.esp.android.camera.manager.Camera;

public class DocCustomImageView extends ImageView {
	
	public DocCustomImageView(Context context, AttributeSet attrs) {
		super(context);
		System.out.println("Doc custom imageview");

	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		// The outline is green when Camera.readyToCapture is set and red otherwise.
		if (Camera.readyToCapture) {
			paint.setColor(Color.GREEN);

		} else
			paint.setColor(Color.RED);
		// LL_x of 0 means no corners are known, so nothing is drawn. A real corner at x=0 also
		// hides the outline.
		if (Camera.LL_x != 0) {
			// Draws the closed outline LL, UL, UR, LR and back to LL.
			canvas.drawLine(Camera.LL_x, Camera.LL_y, Camera.UL_x, Camera.UL_y,
					paint);
			canvas.drawLine(Camera.UL_x, Camera.UL_y, Camera.UR_x, Camera.UR_y,
					paint);
			canvas.drawLine(Camera.UR_x, Camera.UR_y, Camera.LR_x, Camera.LR_y,
					paint);
			canvas.drawLine(Camera.LR_x, Camera.LR_y, Camera.LL_x, Camera.LL_y,
					paint);
		}

	}
}
