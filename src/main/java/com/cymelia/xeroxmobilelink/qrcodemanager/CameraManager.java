/*
 * Owns the camera for the QR scanner: the constructor opens it, surfaceCreated configures it, and
 * surfaceChanged starts a preview loop. In that loop each startPreview requests one frame for
 * PreviewCallback, which posts PreviewFrameRunnable on the activity's handler so that startPreview
 * runs again while previewing is true. Screen size, preview size and both centered framing
 * rectangles are computed once and cached. closeCamera stops the loop and releases the camera, so
 * a new instance is needed afterwards.
 */
package com.cymelia.xeroxmobilelink.qrcodemanager;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CameraManager implements SurfaceHolder.Callback{

	
	public static final String QR_CODE = "qr_code";

	private QRcodeScannerActivity mContext=null;

	private Camera mCamera = null;
	private SurfaceHolder holder;

	private Point mScreenResolution = null;
	private Point mCameraResolution = null;

	private Rect mFramingRect = null;

	private Rect mFramingRectInPreview = null;

	private PreviewFrameRunnable mPreviewRunnable=null;
	private PreviewCallback mPreviewCallback=null;
	private boolean previewing;
	private boolean autoFocusSupported=false;
	private boolean hasSurface=false;
	/**
	 * Opens the camera at once, so a failure reaches the caller as an exception; configuration
	 * waits for surfaceCreated because setPreviewDisplay needs a live surface.
	 */
	public CameraManager(QRcodeScannerActivity context,SurfaceView c) throws Exception{

		mContext=context;
		mPreviewRunnable=new PreviewFrameRunnable();
		mPreviewCallback=new PreviewCallback(context,mPreviewRunnable);
		mCamera=getCameraInstance();
		holder = c.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}

	private Camera getCameraInstance() throws Exception{
		Camera c = null;
		try {
			// Camera.open() opens the first back-facing camera and returns null when the device
			// has none; that null is turned into an exception here.
			c = Camera.open(); // attempt to get a Camera instance
			if ( c == null )
			{
				throw new Exception();
			}
		} catch (Exception e) {
			throw e;
		}
		return c;
	}

	/**
	 * Does nothing until the surface exists. A failure is only logged and leaves previewing false,
	 * so PreviewFrameRunnable never restarts the preview.
	 */
	public void initCamera() {
		
		if (hasSurface) {
			try {
				mCamera.setPreviewDisplay(holder);
				getScreenResolution();
				getMaximumPreviewResolution(mCamera);
				setDesiredParameters(mCamera);
				previewing = true;
			} catch ( Exception e) {
				e.printStackTrace();
			}
		}
	}


	private void setDesiredParameters(Camera camera) {
		try {

			Camera.Parameters parameters = camera.getParameters();

			parameters.setPreviewSize(mCameraResolution.x, mCameraResolution.y);

			if (cameraSupportsAutoFocusMode(camera)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				autoFocusSupported=true;
			}
			mCamera.setParameters(parameters);
		}
		catch (Exception e) {
			e.printStackTrace();
		}


	}


	public void startPreview()
	{
		if ( mCamera != null ) {
			// A one-shot callback delivers a single frame, so scanning goes on only when
			// PreviewCallback reposts PreviewFrameRunnable. Each pass also starts a new auto-focus
			// cycle when the camera supports it.
			mCamera.setOneShotPreviewCallback(mPreviewCallback);
			mCamera.startPreview();
			setAutoFocus();
		}
	}

	/**
	 * Clearing previewing and removing the pending runnable keeps a queued rescan from doing
	 * anything. Nulling mCamera turns later startPreview and setAutoFocus calls into no-ops.
	 */
	public void closeCamera()
	{
		previewing=false;
		removeRunnables();
		if ( mCamera != null ) {
			if(autoFocusSupported)
				mCamera.cancelAutoFocus();    
			mCamera.setPreviewCallback(null);
			mCamera.release();
			mCamera = null;
		}
	}


	public void removeRunnables(){
		mContext.getHandler().removeCallbacks(mPreviewRunnable);
	}

	public void setAutoFocus()
	{
		if ( mCamera != null && autoFocusSupported) {
			try {
				mCamera.autoFocus(null);
			} catch ( Exception e ) {
				e.printStackTrace();
			}
		}
	}


	public Point getScreenResolution() {

		if (mScreenResolution == null) {

			WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
			Display display = manager.getDefaultDisplay();
			int width 	= 	display.getWidth();
			int height 	= 	display.getHeight();
			mScreenResolution = new Point(width, height);
		}

		return mScreenResolution;
	}


	private Point getMaximumPreviewResolution(Camera camera) 
	{


		if (mCameraResolution == null) {


			// With sizes 640x480 and 1920x1080, compare(1920x1080, 640x480) sees 307200 < 2073600
			// and returns -1, so 1920x1080 sorts first and is chosen.
			List<Camera.Size> mPreviewSizes=camera.getParameters().getSupportedPreviewSizes();
			// largest preview area first
			Collections.sort(mPreviewSizes, new Comparator<Camera.Size>(){

				@Override
				public int compare(Camera.Size rhs, Camera.Size lhs) 
				{
					int leftArea=lhs.height*lhs.width;
					int rightArea=rhs.height* rhs.width;
					if(leftArea <rightArea)
					{
						return -1;
					}
					else if(leftArea >rightArea)
					{
						return 1;
					}
					else
						return 0;
				}
			});
			mCameraResolution = new Point(mPreviewSizes.get(0).width, mPreviewSizes.get(0).height);

		}

		return mCameraResolution;

	}

	public Rect getFramingRect() {

		// Cached after the first call, so the same rectangle keeps coming back even after
		// closeCamera. It is half the screen in each dimension and centered: a 1080x1920 screen
		// gives (270, 480, 810, 1440).
		if (mFramingRect == null) {


			if (mCamera == null) {
				return null;
			}
			Point screenResolution = getScreenResolution();

			if (screenResolution == null) {
				// Called early, before init even finished
				return null;
			}

			int width = screenResolution.x / 2;

			int height = screenResolution.y / 2;

			int leftOffset = (screenResolution.x - width) / 2;

			int topOffset = (screenResolution.y - height) / 2;

			mFramingRect = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
		}

		return mFramingRect;

	}

	/**
	 * The same half-size centered rectangle, but in preview-frame coordinates for cropping: a
	 * 1920x1080 preview gives (480, 270, 1440, 810). It is null until initCamera has chosen the
	 * preview size.
	 */
	public Rect getFramingRectInPreview() {

		if (mFramingRectInPreview == null) {

			Point cameraResolution = getCameraResolution();
			if (cameraResolution == null) {
				// Called early, before init even finished

				return null;

			}


			int width = cameraResolution.x / 2;

			int height = cameraResolution.y / 2;

			int leftOffset = (cameraResolution.x - width) / 2;

			int topOffset = (cameraResolution.y - height) / 2;


			mFramingRectInPreview = new Rect(leftOffset, topOffset, leftOffset + width, topOffset + height);
		}

		return mFramingRectInPreview;

	}

	public Point getCameraResolution() {

		return mCameraResolution;

	}


	private boolean cameraSupportsAutoFocusMode(Camera camera) {

		return camera.getParameters().getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO);

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface=true;
			initCamera();
		}
		
	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,	int height) {
		startPreview();
	}


	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface=false;
	}



	class PreviewFrameRunnable implements Runnable{

		@Override
		public void run() {

			// Checked so that a runnable firing after closeCamera or a failed initCamera does not
			// restart the preview.
			if(previewing)
			{
				startPreview();
			}

		}
	}

}
