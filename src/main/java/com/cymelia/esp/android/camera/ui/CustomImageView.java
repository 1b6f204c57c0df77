/*
 * Reads the static pitch, roll and orientation from CameraSource on every frame and turns them
 * into a position for a bubble bitmap, drawn over either a round gauge or a straight capsule.
 * onDraw picks the capsule when the device tilts below -20 degrees on the axis that matches the
 * orientation, clamps the position, and checks it with validateCoordinate. When the check fails it
 * redraws the bubble at the last accepted position, kept in oldXCoordinate and oldYCoordinate
 * between frames.
 */
package com.cymelia.esp.android.camera.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.cymelia.esp.android.camera.R;
import com.cymelia.xeroxmobilelink.activities.CameraSource;

/**
 * Draws a bubble level from the static CameraSource.pitchAngle and rollAngle. It uses a round gauge
 * normally and a bar-shaped capsule when the device is tilted steeply.
 */
public class CustomImageView extends ImageView {

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Last accepted bubble position, reused when a new one fails validateCoordinate; both start at
	 * 0.
	 */
	long oldXCoordinate;
	long oldYCoordinate;
	boolean verticalCapsule = false;
	boolean horizontalCapsule = false;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Forced visible on every draw, so hiding the view elsewhere lasts at most one frame.
		setVisibility(View.VISIBLE);

		long pitchAngle = CameraSource.pitchAngle;
		long rollAngle = CameraSource.rollAngle;

		Paint paint = new Paint();
		paint.setColor(Color.DKGRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.reset();
		paint.setColor(0xffffffff);
		paint.setStyle(Paint.Style.FILL);

		RadialGradient shader = new RadialGradient(25, 25, 50, Color.WHITE,
				Color.BLACK, Shader.TileMode.MIRROR);
		LinearGradient shader2 = new LinearGradient(0, 0, 180, 20, Color.GRAY,
				Color.BLACK, Shader.TileMode.CLAMP);

		Paint capsulePaint = new Paint();
		capsulePaint.setStyle(Paint.Style.STROKE);
		capsulePaint.setColor(Color.DKGRAY);

		horizontalCapsule = true;

		// Each degree moves the bubble 2 pixels from 80; pitch 10 gives x = 100, and the clamps
		// below keep it within 0 to 170.
		long xCoordinate = 80 + 2 * pitchAngle;
		long yCoordinate = 80 + 2 * rollAngle;

		// Keep it within the range [0,170]
		xCoordinate = (xCoordinate > 170) ? 170 : xCoordinate;
		yCoordinate = (yCoordinate > 170) ? 170 : yCoordinate;
		xCoordinate = (xCoordinate < 0) ? 0 : xCoordinate;
		yCoordinate = (yCoordinate < 0) ? 0 : yCoordinate;

		verticalCapsule = false;
		horizontalCapsule = true;

		// Orientation 0 or 180 tests roll, other orientations test pitch; either tilt below -20
		// switches to the capsule.
		if ((((CameraSource.orientationDegree) % 180) == 0) && (rollAngle < -20)) {
			verticalCapsule = true;
			horizontalCapsule = false;
		}

		if ((((CameraSource.orientationDegree) % 180) != 0 && (pitchAngle < -20))) {
			verticalCapsule = true;
			horizontalCapsule = false;
		}



		if (verticalCapsule) {
			// vertical capsule
			if (((CameraSource.orientationDegree) % 180) != 0) {
				RectF roundRect = new RectF(10, 84, 190, 116);
				canvas.drawRect(roundRect, capsulePaint);
				paint.reset();
				paint.setColor(0xffffffff);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(2);
				// indicate where the center is
				Path path2 = new Path();
				paint.setColor(0xffffffff);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3);
				path2.moveTo(85, 85);
				path2.lineTo(85, 115);
				canvas.drawPath(path2, paint);
				path2.reset();
				path2.moveTo(115, 85);
				path2.lineTo(115, 115);
				canvas.drawPath(path2, paint);
				// Capsule position is one pixel per degree from 170 with y fixed at 80; pitch -30
				// gives x = 140.
				xCoordinate = pitchAngle + 90 + 80;
				yCoordinate = 80;
			} else {
				RectF roundRect = new RectF(84, 10, 116, 190);
				canvas.drawRect(roundRect, capsulePaint);
				paint.reset();
				Path path2 = new Path();
				paint.setColor(0xffffffff);
				paint.setStyle(Paint.Style.STROKE);
				paint.setStrokeWidth(3);
				path2.moveTo(85, 115);
				path2.lineTo(115, 115);
				canvas.drawPath(path2, paint);
				path2.reset();
				path2.moveTo(85, 85);
				path2.lineTo(115, 85);
				canvas.drawPath(path2, paint);
				// Roll -40 gives y = 130 with x fixed at 80.
				yCoordinate = rollAngle + 90 + 80;
				xCoordinate = 80;
			}

		}

		if (horizontalCapsule) {

			// Draw a gray circle

			paint.setColor(Color.DKGRAY);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
			canvas.drawCircle(100, 100, 90, paint);

			// Gauge part
			paint.reset();
			paint.setColor(0xffffffff);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(2);
			canvas.drawCircle(100, 100, 20, paint);

			// Adds the scaled angle again to the already clamped value; pitch 10 gives 100 above
			// and 120 here.
			xCoordinate = 2 * pitchAngle + xCoordinate;
			yCoordinate = 2 * rollAngle + yCoordinate;

		}

		// Only an upper bound applies here, so gauge values can go negative; pitch -50 gives 0
		// above and -100 here, which validateCoordinate then rejects.
		xCoordinate = (xCoordinate > 150) ? 150 : xCoordinate;
		yCoordinate = (yCoordinate > 150) ? 150 : yCoordinate;

		// Check if the new set of coordinates are possible
		boolean xValidatedCoordinates = validateCoordinate(xCoordinate,
				yCoordinate);
		// On rejection the bubble stays at its previous spot instead of jumping outside the ring.
		if (xValidatedCoordinates) {
			oldXCoordinate = xCoordinate;
			oldYCoordinate = yCoordinate;
		}
			
		else {
			xCoordinate = oldXCoordinate;
			yCoordinate = oldYCoordinate;
		}

		// bubble part
		canvas.drawBitmap(BitmapFactory.decodeResource(getResources(),
				R.drawable.dark_bubble), xCoordinate, yCoordinate, null);

		paint.reset();
		paint.setColor(0xffffffff);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		// Schedules another onDraw, so the level keeps tracking the sensor angles without outside
		// triggers.
		invalidate();

	}

	/**
	 * The check is strict, so a point exactly 90 from the centre is rejected; (150,150) gives 2500
	 * + 2500 = 5000, under 8100, and passes. The same circle is applied in capsule mode.
	 */
	public boolean validateCoordinate(long x, long y) {

		// Validating if pair(x,y) falls within the circle centered at 100,100
		// and radius=90
		return (((x - 100) * (x - 100) + (y - 100) * (y - 100)) < (90 * 90));
	}

}
