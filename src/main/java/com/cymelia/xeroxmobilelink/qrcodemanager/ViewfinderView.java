/*
 * Draws the scanner overlay over the camera preview: a mask color outside CameraManager's screen
 * framing rectangle and a thin vertical laser line down its center whose alpha pulses. It redraws
 * every 80 ms by invalidating only the laser area. Nothing is drawn until the activity has
 * supplied a CameraManager and a framing rectangle exists.
 */
package com.cymelia.xeroxmobilelink.qrcodemanager;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class ViewfinderView extends View 
{
	/**
	 * The view draw scanning screen such as framing scanner(scanning) rect and scanning laser etc. frame rect
	 */

	private static final int[] SCANNER_ALPHA = {0, 64, 128, 192, 255, 192, 128, 64};
	private static final long ANIMATION_DELAY = 80L;

	private CameraManager mCameraManager = null;
	private Paint paint = null;

	int startPosition = 0;
	int endPosition = 0;
	boolean forward = true;

	private final int maskColor;
	private final int laserColor;
	private int scannerAlpha;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Resources resources = getResources();

		maskColor = resources.getColor(R.color.viewfinder_mask);
		laserColor = resources.getColor(R.color.viewfinder_laser);
		
		scannerAlpha = 0;

	}

	public void setCameraManager(CameraManager cameraManager) {
		this.mCameraManager = cameraManager;
	}


	@Override
	public void onDraw(Canvas canvas) {

		if (mCameraManager == null) {
			// not ready yet, early draw before done configuring
			return;
		}

		Rect frame = mCameraManager.getFramingRect();

		if (frame == null) {
			return;
		}


		if((startPosition == 0) && (endPosition == 0))
		{
			startPosition = frame.top;
			endPosition = frame.bottom;
		}

		// The masks also leave frame.right and frame.bottom unpainted: with a frame of (270, 480,
		// 810, 1440), the clear area spans columns 270–810 and rows 480–1440 inclusive.
		int width = canvas.getWidth();
		int height = canvas.getHeight();

		// draw view finder except frame rect

		paint.setColor(maskColor);
		// top
		canvas.drawRect(0, 0, width, frame.top, paint);
		// left
		canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
		// right
		canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
		// bottom
		canvas.drawRect(0, frame.bottom + 1, width, height, paint); 

		// draw laser line
		paint.setColor(laserColor);
		// scannerAlpha steps through the eight entries and wraps, so the line fades 0→255→64 and
		// repeats every 640 ms at the 80 ms redraw rate.
		paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
		scannerAlpha = (scannerAlpha+1) % SCANNER_ALPHA.length;

		int middle = frame.width() / 2 + frame.left;
		// A 3-pixel-wide line inset 30 px at each end: for that frame middle is 540, giving (539,
		// 510, 542, 1410).
		canvas.drawRect(middle - 1, frame.top + 30, middle + 2, frame.bottom - 30, paint);

		postInvalidateDelayed(ANIMATION_DELAY, middle -1, frame.top + 30, middle + 2, frame.bottom - 30);

	}
}
